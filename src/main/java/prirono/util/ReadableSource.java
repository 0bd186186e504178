package prirono.util;

/**
 * Source of values read one at a time.
 */

public interface ReadableSource {

  /**
   * Each call consumes one value.
   */
  int read2() throws ProtocolException;

  boolean isExhausted();

}//INTERFACE
