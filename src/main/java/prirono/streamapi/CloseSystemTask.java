/*
 * Shuts down a PrironoSystem2 core by logging and then handing the core three close requests in
 * sequence: a log-shutdown task, the caller's optional callback (skipped when null), and the
 * STOP_CALLED error code.
 */
package prirono.streamapi;

import prirono.ErrorCode;
import prirono.client.problem.Problems;

public class CloseSystemTask implements Runnable
{
  final PrironoSystem2 session;
  private final Runnable onClose;

  public void run()
  {
    session.core.log("Closing Prirono system object", 0x0f, "oswrap");
    session.core.close(new ShutdownLogTask(this));
    if (onClose != null){ session.core.close(onClose); }
    session.core.close(ErrorCode.STOP_CALLED.withCause(Problems.userStop()));
  }

  static PrironoSystem2 sessionOf(final CloseSystemTask _class){ return _class.session; }

  CloseSystemTask(final PrironoSystem2 session, final Runnable onClose)
  {
    this.session = session;
    this.onClose = onClose;
  }
}
