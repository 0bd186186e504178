/*
 * Logs the initialize call, stores the getInfo flag on the player's session and then starts
 * playback, so the flag is already set when playback begins.
 */
package prirono.streamapi;

public class InitializeTask implements Runnable
{
  final Player session;
  private final boolean withInfo;

  public void run()
  {
    Player.sessionOf(session).log("User called initialize. with getInfo: " + withInfo, 0x0f, "stmplw");
    Player.sessionOf(session).getInfo = withInfo;
    Player.sessionOf(session).startPlayback();
  }

  InitializeTask(final Player session, final boolean withInfo)
  {
    this.session = session;
    this.withInfo = withInfo;
  }
}
