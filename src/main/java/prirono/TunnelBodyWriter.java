/*
 * When the writer finishes, it starts a TunnelThread toward the owner's peer on the same buffer,
 * registers that thread as a listener, and then runs the onDone callback.
 */
package prirono;

/** Writes the body and, once finished, starts a tunnel thread for the peer.
 */
public final class TunnelBodyWriter extends AbstractChunkedWriter {
  final Tunnel owner;
  @Override
  protected void onFinished() {
    TunnelThread tt = 
      new TunnelThread(
        Tunnel.peerOf(owner), 
        buffer, 
        false
      );
    // The thread is added as a listener before it starts.
    addListener(tt);
    tt.start();
    onDone.run();
  }
  private Runnable onDone;
  
  public TunnelBodyWriter(Tunnel owner, prirono.util.OctoBuffer data, 
    SocketEndpoint socket, Runnable onDone, boolean chunked
  ) {
    super(data, socket, chunked);
    this.owner = owner;
    this.onDone = onDone;
  }
  @Override
  public String toString() {
    return "TunnelBodyWriter";
  }
}
