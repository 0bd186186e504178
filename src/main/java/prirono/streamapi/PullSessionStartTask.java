/*
 * Runs after the pull session starts: when it is ready, player types are sent and playback starts,
 * except that an auth-requiring open with a listener first marks auth as pending and gives the
 * listener the auth id; when not ready, the pull session's outcome is reported as a completion.
 */
package prirono.streamapi;

public class PullSessionStartTask implements Runnable
{
  final PullSession session;

  public void run()
  {
    if (!session.isOpen())
    {
      if (session.pull.isReady())
      {
        PullSession.sendPlayerTypesOf(session);
        if (session.listener != null)
        {
          if (session.pull.isOpenWithAuth())
          {
            PullSession.setWaitingForAuthOf(session, true);
            session.listener.accept(session.pull.getAuthId());
          }
          else PullSession.startPlaybackOf(session);
        }
        else
        {
          PullSession.sendAuthOptionsOf(session);
          PullSession.startPlaybackOf(session);
        }
      }
      else PullSession.forwardCompletion(session, session.pull);
    }
  }

  PullSessionStartTask(final PullSession session)
  {
    this.session = session;
  }
}
