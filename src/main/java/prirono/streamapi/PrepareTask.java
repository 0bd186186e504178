/*
 * Logs and then forwards host, port, expiry time and info string unchanged to the core's
 * prepareConnection, so the preparation runs on the thread executing this task.
 */
package prirono.streamapi;

public class PrepareTask implements Runnable
{
  final PrironoSystem2 session;
  private final String host;
  private final int port;
  private final long expiretime;
  private final String info;

  PrepareTask(final PrironoSystem2 session, final String host, final int port, final long expiretime, final String info)
  {
    this.session = session;
    this.host = host;
    this.port = port;
    this.expiretime = expiretime;
    this.info = info;
  }

  public void run()
  {
    session.core.log("Calling special prepare method.", 0x0f, "oswrap");
    session.core.prepareConnection(host, port, expiretime, info);
  }
}
