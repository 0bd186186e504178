/*
 * Reacts to a play session closing: only when it is still the player's current play session is the
 * status moved from 4 back to STATUS_READY and any problem passed on; closes of replaced sessions
 * are only logged.
 */
package prirono.streamapi;

public class PlaySessionClosedTask implements Runnable
{
  final StreamPlayer2 session;
  private final StreamController playSession;

  public void run()
  {
    final prirono.client.problem.Problem problem = prirono.client.problem.Problem.fromCall(this.playSession, false);
    if (this.playSession == StreamPlayer2.getPlaySession(session))
    {
      session.log("Play session closed down (without pull session closed). Problem was " + problem, 0x0f, "stmpl");
      // transitionStatus changes the status only if it is currently 4, so a player already in
      // another state keeps that state and no listener fires.
      StreamPlayer2.getOwner(session).transitionStatus((byte)4, StreamSuperClass.STATUS_READY);
      // A normal close (no problem) reports nothing to the user.
      if (problem != null) session.notifyProblem(problem);
    }
    else session.log("Non-active play session closed down (we hold back problem from user). Problem was " + problem, 0x0f, "stmpl");
  }

  PlaySessionClosedTask(final StreamPlayer2 session, final StreamController playSession)
  {
    this.session = session;
    this.playSession = playSession;
  }
}
