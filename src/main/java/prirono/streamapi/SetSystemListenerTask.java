/*
 * Replaces the core's system listener when run, storing it without a null check, so the new
 * listener takes effect only once the task executes.
 */
package prirono.streamapi;

import prirono.osa2.listeners.PrironoSystemListener;

public class SetSystemListenerTask implements Runnable
{
  final PrironoSystem2 session;
  private final PrironoSystemListener listener;

  public void run()
  {
    session.core.systemListener = listener;
  }

  SetSystemListenerTask(final PrironoSystem2 session, final PrironoSystemListener listener)
  {
    this.session = session;
    this.listener = listener;
  }
}
