/*
 * Runs once a connection's prefix has been read. An incomplete read, a prefix other than the
 * owner's expected value, or a failed buffer read closes the socket and reports failure to the
 * owner; a matching prefix passes the socket to owner.accept.
 */
package prirono;

/** Checks the prefix read from a new connection and hands the connection on to the owner.
 */
public class PrefixReader implements Runnable {
  final SocksHandler owner;
  @Override
  public void run() { 
    if (!connection.isComplete()) {
      socket.close();
      SocksHandler.fail(owner, connection,"readprefix");
      return;
    }
    try {
      // The prefix is read from the start of the buffered data as a short and compared with the
      // expected value.
      short type = connection.buffer().readShort2();
      if (
        type != SocksHandler.expectedPrefix(owner)
      ) {
        Log2.log(
          "Aborting "+socket+": sent prefix "+SocksHandler.expectedPrefix(owner)+", but received "+type,
          15, "socksys"
        );
        socket.close();
        SocksHandler.failWithCode(owner, 40104);
        return;
      }
      owner.accept(socket);
      return;
    } catch (prirono.util.ByteArrayException ax) {
      Log2.log(ax, "This can't happen", 5, "socksys");
      socket.close();
      SocksHandler.failWithCode(owner, 40025);
      return;
    }
  }
  private final PrefixedConnection connection;
  private final Connection socket;

  PrefixReader(
    SocksHandler owner,
    PrefixedConnection connection, Connection socket
  ) {
    this.owner = owner;
    this.connection = connection;
    this.socket = socket;
  }

}
