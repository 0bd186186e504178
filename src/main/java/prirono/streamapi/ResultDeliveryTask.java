/*
 * Delivers a probe outcome: a finished probe reports its result to the callback; an unfinished one
 * reports a status snapshot with the stored status only while the channel is open, and otherwise
 * nothing is reported.
 */
package prirono.streamapi;

public class ResultDeliveryTask implements Runnable
{
  final BaseStreamChannel session;
  private final ProbeSession result;
  private final ProbeReporter callback;
  private final byte status;

  ResultDeliveryTask(final BaseStreamChannel session, final ProbeSession result, final ProbeReporter callback, final byte status)
  {
    this.session = session;
    this.result = result;
    this.callback = callback;
    this.status = status;
  }

  public void run()
  {
    if (result.isDone()) { callback.report(result.getProbeResult()); }
    else if (session.isOpen()) { SessionStatus.reportSession(session, null, status, callback); }
  }
}
