/*
 * Limits how many ConnectTasks are in progress at once. Tasks move from pending to started under
 * one monitor; drain starts pending tasks while started plus running stays below the limit, and
 * otherwise moves started tasks to running and releases them. LimiterReleaseTask removes a
 * finished task from its list and drains again.
 */
package prirono;

import prirono.collections.util.CircularList;

public final class TcpConnectorLimiter {
	public void submit(ComponentRef component, Runnable task) {
		ConnectTask submitted = new ConnectTask(this, component, task);
		synchronized (lock) {
			// Added under the lock but drained after it is released, since drain takes the lock
			// itself on each pass.
			pending.add(submitted);
		}
		drain(submitted);
	}
	private final CircularList pending = new CircularList();
	private final CircularList started = new CircularList();
	private final CircularList running = new CircularList();
	private final Monitor lock = Monitor.forObject("tcpcon");
	private int limit;

	public TcpConnectorLimiter(int limit) {
		this.limit = limit;
	}

	static CircularList getRunning(TcpConnectorLimiter limiter) {
		return limiter.running;
	}

	static CircularList getPending(TcpConnectorLimiter limiter) {
		return limiter.pending;
	}

	static CircularList getStarted(TcpConnectorLimiter limiter) {
		return limiter.started;
	}

	static void drainWith(TcpConnectorLimiter limiter, ConnectTask submitted) {
		limiter.drain(submitted);
	}

	static Monitor getLock(TcpConnectorLimiter limiter) {
		return limiter.lock;
	}

	private void drain(ConnectTask submitted) {
		do {
			ConnectTask startMe = null;
			ConnectTask releaseMe = null;
			synchronized (lock) {
				if (!pending.isEmpty()) {
					// Example with limit 2: started 2, running 0, pending 1 moves one started task
					// to running and releases it; the next pass has started 1, running 1, pending
					// 1, so 1 - 1 is not positive and drain returns.
					if (started.size() + running.size() >= limit) {
						if (pending.size() - running.size() > 0 && !started.isEmpty()) {
							releaseMe = (ConnectTask) started.removeFirst();
							running.add(releaseMe);
						}
					} else {
						startMe = (ConnectTask) pending.removeFirst();
						started.add(startMe);
					}
				}
			}
			// The chosen action runs after leaving the lock, and the loop repeats until a pass
			// finds nothing to do.
			if (startMe != null) {
				// Clearing submitted stops the "delays start" log for a task that has just
				// started; any other started task is logged as a delayed start.
				if (submitted == startMe)
					submitted = null;
				else
					Log2.log("TcpConnectorLimiter starts delayed " //$NON-NLS-1$
							+ ConnectTask.getSession(startMe),
							15,
							"TCPConLimt"); //$NON-NLS-1$
				startMe.runConnect();
			} else if (releaseMe != null) {
				releaseMe.release();
			} else {
				if (submitted != null)
					Log2.log("TcpConnectorLimiter delays start of " //$NON-NLS-1$
							+ ConnectTask.getSession(submitted),
							15,
							"TCPConLimt"); //$NON-NLS-1$
				return;
			}
		} while (true);
	}

}
