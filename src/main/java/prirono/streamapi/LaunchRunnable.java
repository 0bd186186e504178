/*
 * Opens the owner system's core with the stored launcher when run, so the open happens on the
 * thread that executes this task.
 */
package prirono.streamapi;

import prirono.osa2.listeners.PrironoLauncher;

public class LaunchRunnable implements Runnable
{
  final PrironoSystem2 owner;
  private final PrironoLauncher launcher;

  public void run()
  {
    owner.core.open(launcher);
  }

  LaunchRunnable(final PrironoSystem2 owner, final PrironoLauncher launcher)
  {
    this.owner = owner;
    this.launcher = launcher;
  }
}
