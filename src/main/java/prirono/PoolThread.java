package prirono;

/**
 * Thread that is reused to run one {@link OctoThread} task after another.
 */
public final class PoolThread extends Thread {
	private OctoThread task;
	private long startedAt;
	private boolean keepAlive=true;

	private final Monitor lock=Monitor.forObject(this);
	private final ThreadPool pool;
	public long getStartedAt() {
		return startedAt;
	}

	/** 0: waiting for a task, 1: working on a task, 2: cancelled */
	private int state;
	
	/**
	 * Runs tasks until released or idle for 30 seconds without a task, and always removes itself
	 * from the pool on exit.
	 */
	@Override
	public void run() {
		try{
		  startedAt=prirono.platform.PlatformRegistry.getPlatform().currentTime();
	      try{
			  prirono.platform.PlatformRegistry.getPlatform().setThreadRunning(true);
                }catch(Throwable t){
		      System.err.println("In octothread (0): "+Throwables.describe(t));
	          }
		while (true) {
			synchronized (lock) {
				// The wait is skipped when a task was assigned before the lock was taken, so an
				// early notify is not lost.
				if (state==0)
					try {
						lock.wait(30000);
					} catch (InterruptedException e) {
						System.err.println("Unexpected interrupt in OctoThread: "+e);
					}
				// A timeout or release() leaves state other than 1; setting 2 makes any later
				// assignTask return false instead of handing work to an ending thread.
				if (state!=1) {
					state=2;
					return;
				}
			}
			try {
				task.runHandler();
			} catch (Throwable t) {
				// Unwraps initializer errors so the log and the report show the underlying cause.
				if (t instanceof ExceptionInInitializerError)
					t=t.getCause();
				Log2.logThrowable(t,"Caught on toplevel in reusablethread "+OctoThread.currentThreadName(),5, "octothread");
				task.reportError(t);
			}
			if (interrupted())
				Log2.logWithDetail("Terminated OctoThread was in interrupted state", null, 5, "octothread");
			task.markSleeping();
			// State returns to 0 before recycling, since assignTask expects a waiting thread once
			// the pool hands it out again.
			synchronized (lock) {
				task=null;
				state=0;
			}
			if (keepAlive)
				pool.recycle(this);
			else
				release();
		}
		}catch(Throwable t){
			System.err.println("In octothread (1): "+Throwables.describe(t));
		}finally{
            try{
			  prirono.platform.PlatformRegistry.getPlatform().setThreadRunning(false);
                }catch(Throwable t){
		      System.err.println("In octothread (2): "+Throwables.describe(t));
	          }

			pool.remove(this);
		}
	}

	/**
	 * @param name
	 *            not used
	 * @return false if the task can not be assigned because this thread was cancelled
	 */
	boolean assignTask(OctoThread task, String name) {
		synchronized (lock) {
			if (state==2)
				return false;
			if (state!=0)
				Assert.check(false, "Not in waiting state");
			this.task=task;
			state=1;
			lock.notify();
			return true;
		}
	}

	/**
	 * Cancels this thread so it ends instead of waiting for another task. It
	 * must not be working on a task when this is called.
	 */
	void release() {
		synchronized (lock) {
			if (state==1)
				Assert.check(false, "prirono.lang.ReuseableThread.java(ReuseableThread.java:100)");
			state=2;
			lock.notify();
		}
	}

	OctoThread getTask() {
		synchronized (lock) {
			return task;
		}
	}

	PoolThread(ThreadPool pool) {
		this.pool=pool;
		setPriority(pool.getPriority());
		setDaemon(true);
		this.state=0;
	}

}
