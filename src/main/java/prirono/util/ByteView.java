/*
 * Declares indexed read access to a range of a byte array, with copy methods, a reader factory and
 * a shared EMPTY instance.
 */
package prirono.util;

public interface ByteView extends ByteSequence, ByteVisitor, Measurable {
  ByteView EMPTY = new OctoBuffer(new byte[1], 0, 0);
  int length();
  boolean isReadOnly();
  boolean isEmpty();
  int offset();
  byte[] array();
  long longLength();
  byte byteAt(int n);
  int copyTo(byte dest[], int offset);
  byte[] toByteArray();
  int intAt(int n);
  int writeTo(byte[] b, int offset);
  int end();
  ByteReader readerAt(int n);
}
