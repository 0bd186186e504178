/*
 * Queues posted runnables and runs them when a wait makes the scheduler active; isActive treats
 * mode 10005 as inactive.
 */
package prirono;

public class TimeoutScheduler extends SchedulerBase implements Scheduler {
  public TimeoutScheduler(SyncTSComponent component) {
    super(component);
    // Field initializers run right after super(), so runnables already exists when it is attached
    // here.
    this.attach(runnables);
    mode = 10005;
  }
  
  @Override
  public final void post(Runnable runnable) {
    component.ensureThread();
    runnables.register(runnable);
  }
  
  
  private final RunnableSet runnables = new RunnableSet();

  public final void waitDefault() {
    if (mode == 10005) waitFor(10000);
  }

  /** Runs the posted runnables when this call makes the scheduler active.
   */
  @Override
  protected final int waitFor(int timeout) {
    final boolean wasActive = isActive();
    timeout = super.waitFor(timeout);
    // Only a change from inactive to active during this wait runs the queued runnables.
    if (!wasActive && isActive()) {
      runnables.run();
    }
    return timeout;
  }
  
  @Override
  public final boolean isActive() {
    return mode != 10005;
  }

}
