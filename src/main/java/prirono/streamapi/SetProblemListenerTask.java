/*
 * Replaces the core's problem listener when run, storing it without a null check, so the new
 * listener takes effect only once the task executes.
 */
package prirono.streamapi;

import prirono.osa2.listeners.ProblemListener;

public class SetProblemListenerTask implements Runnable
{
  final PrironoSystem2 session;
  private final ProblemListener listener;

  public void run()
  {
    session.core.problemListener = listener;
  }

  SetProblemListenerTask(final PrironoSystem2 session, final ProblemListener listener)
  {
    this.session = session;
    this.listener = listener;
  }
}
