/*
 * Only writes a log line saying no octotime thumbnail URL can be returned without listen info.
 */
package prirono.streamapi;

public class OctotimeThumbnailMissingTask implements Runnable
{
  final Player session;

  public void run()
  {
    Player.sessionOf(session).log("Could not return thumbnail url for octotime as we have no listeninfo yet.", 0x0f, "stmplw");
  }

  OctotimeThumbnailMissingTask(final Player session)
  {
    this.session = session;
  }
}
