/*
 * Callback that receives one header as a name and value, and may reject it with ProtocolException.
 */
package prirono;

public interface HeaderVisitor {
  public void visit(String name, String value) throws prirono.util.ProtocolException;
}
