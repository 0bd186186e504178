/*
 * Replaces the core's progress listener when run, storing it without a null check, so the new
 * listener takes effect only once the task executes.
 */
package prirono.streamapi;

import prirono.osa2.listeners.ProgressListener;

public class SetProgressListenerTask implements Runnable
{
  final PrironoSystem2 session;
  private final ProgressListener listener;

  public void run()
  {
    session.core.progressListener = listener;
  }

  SetProgressListenerTask(final PrironoSystem2 session, final ProgressListener listener)
  {
    this.session = session;
    this.listener = listener;
  }
}
