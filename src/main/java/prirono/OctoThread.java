/*
 * Logical named threads that run their body on pooled PoolThread workers, one pool per priority
 * from 1 to 10. Each instance gets a unique numbered name and inherits a context name from the
 * thread that builds it: the creator's shared context holder if the creator is an OctoThread,
 * otherwise the part of the Java thread name before its first space. start moves state from 0 to 1
 * and binds a worker, whose Java thread name becomes the context and name joined by a slash.
 * Static lookups map the current Java thread back to its OctoThread, either through the running
 * PoolThread's task or a registry map under its own lock.
 */
package prirono;

import prirono.collections.StackTraces;
import prirono.collections.util.HashMap;
import prirono.platform.PlatformRegistry;
import prirono.util.CharArrayBuilder;
import prirono.util.Counter;

/**
 * Named thread that runs on a pooled PoolThread worker, inheriting its context name from the
 * creating thread.
 */
public class OctoThread {
	private static final PriorityPool[] priorityLevels;
	static final Counter ids;
	private static final HashMap threadMap;
	private static final Monitor registryLock;

	static {
		// Eleven slots so the index equals the priority; slot 0 stays null, which describeThreads
		// skips.
		priorityLevels = new PriorityPool[11];
		for (int i = 1; i <= 10; i++) {
			priorityLevels[i] = new PriorityPool(i);
		}
		ids = new Counter();
		threadMap = new HashMap();
		registryLock = Monitor.forObject("javaToOctoThread");
		// This assignment survives because the field declared below has no initializer of its own.
		uncaughtHandler = new ThreadErrorHandler();
	}
	private static ThreadErrorHandler uncaughtHandler;
	private Thread javaThread;
	private PoolThread worker;
	private final Monitor lock = Monitor.forObject(this);

	/**
	 * 0 means not started, 1 means started, and 2 is set by markSleeping; describeState reports a
	 * stack trace only in state 1.
	 */
	private int state = 0;

	public final String getName() {
		synchronized (lock) {
			return name;
		}
	}

	private String name;

	public final String getContextName() {
		synchronized (lock) {
			return context.value;
		}
	}

	public final StringHolder getContext() {
		synchronized (lock) {
			return context;
		}
	}

	private StringHolder context;
	private final int priority;
	private final String idSuffix;

	/**
	 * Needs a worker, so it can only follow start; waiters on this thread's lock are woken after
	 * the state changes.
	 */
	final void markSleeping() {
		synchronized (lock) {
			worker.setName("Sleeping OctoThread");
			state = 2;
			lock.signalAll();
		}
	}

	public static void sleepMillis(final long millis) {
		if (millis < 0) {
			Assert.require(false, "Negative sleep parameter");
		} else if (millis == 0) {
			// A zero wait returns without calling the platform.
			return;
		}
		PlatformRegistry.getPlatform().sleepMillis((int) millis);
	}

	/**
	 * A new holder replaces the old one rather than changing it, so threads that inherited the old
	 * holder keep their context name.
	 */
	public final void setContextName(final String newContextName) {
		synchronized (lock) {
			context = new StringHolder(newContextName);
			if (worker != null) {
				worker.setName(fullName());
			}
		}
	}

	public final void start() {
		synchronized (lock) {
			if (state != 0) {
				throw new IllegalThreadStateException();
			}
			state = 1;
			// assignTask may refuse a worker, so workers are fetched from this priority's pool
			// until one accepts.
			for (;;) {
				worker = priorityLevels[priority].acquireWorker();
				if (worker.assignTask(this, fullName())) {
					break;
				}
			}
		}
	}

	/**
	 * For example, context "main" and name "io-7" give "main/io-7"; with no context value the name
	 * is used alone.
	 */
	private String fullName() {
		if (context == null || context.value == null) {
			return name;
		} else {
			return context.value + "/" + name;
		}
	}

	public OctoThread(final String name, final int priority) {
		if (priority < Thread.MIN_PRIORITY || priority > Thread.MAX_PRIORITY) {
			Assert.expect(false, "Thread priority out of range: " + priority);
		}
		// The suffix comes from the shared counter, so two threads built with the same name still
		// get different full names.
		idSuffix = "-" + ids.add(1);
		this.name = name + idSuffix;
		this.priority = priority;
		final Thread thr = Thread.currentThread();
		final OctoThread parent = OctoThread.threadFor(thr);
		if (parent != null) {
			context = parent.getContext();
		} else {
			// For example, a Java thread named "main worker" gives context "main"; a name with no
			// space, or one starting with a space, is used whole.
			final String thrName = thr.getName();
			final int spacePos = thrName.indexOf(' ');
			final String posParent = spacePos > 0 ? thrName.substring(0, spacePos) : thrName;
			context = new StringHolder(posParent);
		}
	}

	public final void reportError(Throwable t) {
		uncaughtHandler.handle(this, t);
	}

	public static OctoThread current() {
		return OctoThread.threadFor(Thread.currentThread());
	}

	public static String currentName() {
		final OctoThread ot = OctoThread.current();
		// Threads that are not OctoThreads report "defbr" as their context.
		return ot != null ? ot.getContextName() : "defbr";
	}

	public static String currentThreadName() {
		final Thread t = Thread.currentThread();
		final OctoThread ot = OctoThread.threadFor(t);
		return ot != null ? ot.getName() : t.getName();
	}

	/**
	 * Pool workers answer directly with their current task; other Java threads are looked up in
	 * the registry map and yield null when absent.
	 */
	private static OctoThread threadFor(final Thread t) {
		if (t instanceof PoolThread) {
			return ((PoolThread) t).getTask();
		}
		synchronized (registryLock) {
			OctoThread ot = (OctoThread) threadMap.get(t);
			if (ot == null) {
				ot = null;
			}
			return ot;
		}
	}

	/**
	 * Reports a stack only while state is 1, using the worker if one is bound and the Java thread
	 * otherwise; any other state gives "NOT RUNNING".
	 */
	public final String describeState() {
		synchronized (lock) {
			if (state == 1) {
				if (worker == null) {
					return StackTraces.describe(javaThread);
				} else {
					return StackTraces.describe(worker);
				}
			}
		}
		return "NOT RUNNING";
	}

	public static String describeThreads() {
		final CharArrayBuilder sb = new CharArrayBuilder();
		for (int i = 0; i < priorityLevels.length; i++) {
			if (priorityLevels[i] != null) {
				sb.append(priorityLevels[i].describe());
			}
		}
		return sb.toString();
	}

	/**
	 * Zero returns at once; a positive value sleeps for that many milliseconds.
	 */
	public static void yieldFor(final int millisSpent) {
		if (millisSpent < 0) {
			Assert.require(false, "prirono.lang.OctoThread.java(OctoThread.java:414)");
		} else if (millisSpent > 0) {
			PlatformRegistry.getPlatform().sleepMillis(millisSpent);
		}
	}

	@Override
	public final String toString() {
		return "OctoThread " + name;
	}

	private ThreadBody handler;

	/**
	 * The handler is set only by the constructor that takes a ThreadBody.
	 */
	public void runHandler() throws Throwable {
		handler.execute();
	}

	public OctoThread(String name) {
		// Priority 5 is the default.
		this(name, 5);
	}

	public OctoThread(String threadName, ThreadBody handler) {
		this(threadName);
		this.handler = handler;
	}
}
