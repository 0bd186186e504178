/*
 * Session listener set up by ConnectTask: when run, it takes the task out of the limiter's lists
 * and drains the limiter so that a waiting task can start.
 */
package prirono;

public class LimiterReleaseTask implements Runnable {
	final ConnectTask task;
	
	LimiterReleaseTask(ConnectTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		synchronized (TcpConnectorLimiter.getLock(ConnectTask.getLimiter(task))
				) {
			// The three removals are XORed, so the result is true when an odd number of lists held
			// the task; the check fails when none did.
			boolean removed = TcpConnectorLimiter.getStarted(ConnectTask.getLimiter(task)).remove(task)
					^ TcpConnectorLimiter.getPending(ConnectTask.getLimiter(task)).remove(task)
					^ TcpConnectorLimiter.getRunning(ConnectTask.getLimiter(task)).remove(task);
			if (!removed)
				Assert.require(false, "prirono.socket3.stream.tcp.TCPConnectLimiter.java(TCPConnectLimiter.java:128)"); //$NON-NLS-1$
		}
		ConnectTask.getSession(task).getComponent().isQueued(ConnectTask.getReleaseRunnable(task));
		// Passing null means no submitted task is singled out for the delay log.
		TcpConnectorLimiter.drainWith(ConnectTask.getLimiter(task), null);
	}
	
}
