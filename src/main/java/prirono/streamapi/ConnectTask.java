/*
 * Captures every argument for adding a player and, when run, passes them unchanged to the session
 * core's addPlayer, so that call happens on whatever thread executes this task rather than on the
 * caller's.
 */
package prirono.streamapi;

public class ConnectTask implements Runnable
{
  final PrironoSystem2 session;
  private final String stream;
  private final String host;
  private final String position;
  private final String login;
  private final boolean hasNumerics;
  private final boolean treat;

  public void run()
  {
    session.core.addPlayer(stream, host, position, login, hasNumerics, treat);
  }

  ConnectTask(final PrironoSystem2 session, final String stream, final String host, final String position, final String login, final boolean hasNumerics, final boolean treat)
  {
    this.session = session;
    this.stream = stream;
    this.host = host;
    this.position = position;
    this.login = login;
    this.hasNumerics = hasNumerics;
    this.treat = treat;
  }
}
