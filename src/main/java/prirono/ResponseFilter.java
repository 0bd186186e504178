/*
 * Address property that applies only to TcpSocketAddress connection methods.
 */
package prirono;

public class ResponseFilter extends AddressProperty {
  ResponseFilter(String n, int c) {
    super(n, c);
  }

  @Override
  public boolean appliesTo(ConnectionMethod method) {
    return (method instanceof TcpSocketAddress);
  }
}
