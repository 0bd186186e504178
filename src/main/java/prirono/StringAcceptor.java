/*
 * Single-method callback that takes a String.
 */
package prirono;

public interface StringAcceptor {
  public void accept(String s);
}
