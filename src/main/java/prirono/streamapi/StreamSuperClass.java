package prirono.streamapi;

import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;
import prirono.osa2.listeners.StatusChangedListener;

/** <h2>Provide simple status handling for engine classes. </h2>
  *
  * 
  */
public abstract class StreamSuperClass
{
  /**
   * Codes 3 and 4 have no constant here. Tasks in this package pass them as literal bytes.
   */
  public final static byte STATUS_UNINITIALIZED = 0;
  public final static byte STATUS_INITIALIZING = 1;
  public final static byte STATUS_READY = 2;
  public final static byte STATUS_CLOSED = 5;
  
  private StatusChangedListener statusListener;
  
  /** Access engine object to delegate thread-safe call to. */
  protected abstract StreamSession getEngine();
  
  /** Handle status - default 'uninitialized'. */
  private byte status = STATUS_UNINITIALIZED;
  /**
   * An expected value of -1 means the change is allowed from any status.
   */
  protected final void setStatus(final byte status) { transitionStatus((byte)-1, status); }
  
  /** Lock to ensure thread-safety. */
  private final Object lock = new Object();
  
  /**
   * The check and the update happen under one lock. The listener is called after the lock is
   * released, so the lock is never held during the callback.
   */
  private void compareAndSetStatus(final byte expected, final byte newStatus)
  {
    byte oldStatus = -1;
    StatusChangedListener toNotify = null;
    synchronized (lock) 
    {
      // An equal new status changes nothing and sends no notification.
      if (((expected == -1) || (expected == status)) && (status != newStatus)) 
      { 
        oldStatus = this.status; this.status = newStatus; toNotify = statusListener; 
      }
    }
    // oldStatus stays -1 when no transition happened, so no notification is sent.
    if ((toNotify != null) && (oldStatus != -1)) { toNotify.statusChanged(oldStatus, newStatus); }
  }
  
  /** Constructor does nothing. */
  protected StreamSuperClass() { }
  
  private void storeStatusListener(final StatusChangedListener l)
  {
    // This shares the lock with status changes, so a change notifies the listener stored at that
    // moment.
    synchronized (lock) { statusListener = l; }
  }
  
  /** Set a listener to receive status updates whenever those occur. */
  public final void setStatusChangedListener(final StatusChangedListener l) { storeStatusListener(l); }
  
  protected final void transitionStatus(final byte expected, final byte newStatus) { compareAndSetStatus(expected, newStatus); }
  
  /** Tell the system to close down. */
  public final void close(final Runnable onClose) { getEngine().component.scheduleThreadSafe(new CloseEngineTask(this, onClose)); }
  
  /** Get the status. 
    *
    * @return A byte showing stream status. 
    */
  public byte getStatus() { synchronized (lock) { return status; } }
  
  /**
   * <h2>Install a problem listener.</h2>
   * 
   * <p>The listener is set on the engine's component. </p>
   */
  protected void setProblemListener(final ProblemListener listener)
  {
    // This only schedules the change; the listener takes effect when the component runs the task.
    getEngine().component.scheduleThreadSafe(new SetEngineProblemListenerTask(this, listener));
  }
  
  /** Set a listener to receive progress reports. */
  public final void setProgressListener(final ProgressListener listener)
  {
    getEngine().component.scheduleThreadSafe(new SetEngineProgressListenerTask(this, listener));
  }
  
}
