/*
 * Asks the pull session's command handler to request auth, passing the channel's control session.
 */
package prirono.streamapi;

public class RequestAuthTask implements Runnable
{
  final PullSession session;

  public void run()
  {
    PullSession.commandsOf(session).requestAuth(session.control);
  }

  RequestAuthTask(final PullSession session)
  {
    this.session = session;
  }
}
