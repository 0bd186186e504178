package prirono.streamapi;

import prirono.Session2;
import prirono.ValueListener;
import prirono.client.ExchangeSession;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;

/**
 * Base class of the sessions of one stream. It attaches channel sessions and
 * makes a new one when the current one is closed.
 */
public abstract class StreamSession extends Session2 {

  protected ProgressListener progressListener;
  protected ProblemListener problemListener;

  private BaseStreamChannel currentSession;
  /**
   * Set while progress other than 1000 has been forwarded. finishPending then sends 1000 once.
   */
  private boolean needsNotify = false;

  private final Runnable sessionTask = new NewSessionTask(this);
  private long lastInitTime = 0L;
  private final ValueListener statusCallback = new StreamStatusCallback(this);

  /**
   * Shared by all instances and only ever incremented.
   */
  private static int instanceCount = 0;

  protected final SystemCore system;
  protected final String instanceId;
  protected final String streamName;
  private final StreamSuperClass superClass;
  protected final String fullName;

  private void notifyProgress(final int progress) {
    final ProgressListener tmp = progressListener;
    if (tmp != null) {
      tmp.gotProgress(progress);
    }
  }

  protected StreamSession(final String streamName, final SystemCore system, final StreamSuperClass superInstance) {
    super(system.component);
    this.system = system;
    this.instanceId = nextInstanceId();
    this.streamName = streamName;
    this.superClass = superInstance;
    // Example: random id 1A2B, instance 3 and name main give "1A2B-3,main".
    fullName = system.randomId + "-" + instanceId + "," + system.instanceName;
    addListener(new QosSessionTask(this));
  }


  public final void notifyProblem(final prirono.client.problem.Problem p) {
    final ProblemListener tmp = problemListener;
    if (tmp != null) {
      tmp.gotProblem(new Problem(p));
    }
  }

/**
 * Returns the millisecs until the scheduled new session task runs.
 * A -1 means that no such task is scheduled.
 * @return
 */
  protected final long getRemainingMillis() {
    // Returns -1 when no retry task is pending.
    return component.isScheduled(sessionTask) ? component.getDeadline(sessionTask) - component.now() : -1;
  }


  protected final void startNewSession() {
    if (!needsNewSession()) {
      return;
    }
    system.log("Making new session.", 15, "stmsup");
    superClass.setStatus((byte) 1);
    prirono.client.problem.Problem p = prirono.client.problem.Problem.fromCall(createSessionObject(), false);
    if (p != null && !p.hasItem("connect")) {
      currentSession = createSessionObject();
      onStreamReady(system.createSession(streamName));
    }
  }

  protected void finishPending() {
    // The flag is cleared first, so 1000 is sent at most once per pending run.
    if (needsNotify) {
      needsNotify = false;
      notifyProgress(1000);
    }
  }

  protected final void attachConnection(final BaseStreamChannel session) {
    system.log("Setting new sockec connection. And making new PullSession. ", 15, "stmsup");
    // The same status callback is shared by every channel of this stream.
    session.statusCallback = statusCallback;
    system.log("Getting new pull session ... ", 15, "stmsup");
    session.setScheduler(system.getScheduler());
    addTask(session);
    session.addListener(new ChannelCallback(this, session));
  }

/**
 * If a new session was requested less than 10 seconds ago,
 * schedule for 10 seconds after the last session request.
 */
  protected final void scheduleNewSession() {
    // New sessions are spaced at least 10 s apart, and lastInitTime changes only when one starts
    // now. Example: 4000 ms since the last start schedules the task 6000 ms later.
    if (needsNewSession()) {
      this.superClass.setStatus((byte) 1);
      final long currentTime = System.currentTimeMillis();
      final long millisSinceRequest = currentTime - lastInitTime;
      if (millisSinceRequest >= 10000L) {
        logToSystem("Making new session now since it is more than 10 secs since we last internally initialized.", 15, "stmsup");
        lastInitTime = currentTime;
        startNewSession();
      } else {
        logToSystem("Making new session in a " + (10000L - millisSinceRequest) + " millis, since it is only " + millisSinceRequest + " millis since we last internally initialized.", 15, "stmsup");
        this.component.scheduleAfter(10000L - millisSinceRequest, sessionTask);
      }
    }
  }

/**
 * Returns the channel session that currently serves the stream.
 * @return
 */
  protected final BaseStreamChannel getCurrentSession() {
    return currentSession;
  }

  protected abstract BaseStreamChannel createSessionObject();

/**
 * Called with the exchange session that the system made for this stream.
 * @param session
 */
  protected abstract void onStreamReady(ExchangeSession session);

  @Override
  protected final void onStarted() {
    // Registers the stream with the system. A null session means no factory yet, and notifyOpened
    // supplies it later.
    superClass.setStatus((byte) 1);
    final ExchangeSession session = system.addStream(this);
    if (session != null) {
      onStreamReady(session);
    }
  }

/**
 * Notifies the listener of progress.
 * @param value
 */
  static void forwardProgress(final StreamSession streamSession, final int value) {
    streamSession.notifyProgress(value);
  }

/**
 * Starts this session if it is not started yet. Returns true only when it is
 * started, the current channel session is closed and a session factory is set.
 */
  private boolean needsNewSession() {
    // Starts an unstarted session as a side effect and returns false for that call.
    if (isClosed()) {
      return false;
    } else if (!isStarted()) {
      start();
      return false;
    } else {
      if (createSessionObject() == null || !createSessionObject().isClosed() || !system.isFactorySet()) {
        return false;
      }
    }
    return true;
  }

  protected static String nextInstanceId() {
    // Pre-increment, so the first id is "1".
    return "" + ++instanceCount;
  }

  static boolean checkNeedsSession(final StreamSession streamSession) {
    return streamSession.needsNewSession();
  }

  protected final void logToSystem(final String msg, final int level, final String section) {    
    system.log(msg, level, section);
  }

  static StreamSuperClass getSuperClass(final StreamSession streamSession) {
    return streamSession.superClass;
  }

  static void setNeedsNotify(final StreamSession streamSession, final boolean b) {
    streamSession.needsNotify = b;
  }


}
