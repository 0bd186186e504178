/*
 * Public handle for a pushed stream: it owns a PusherSession created on the system's core and
 * forwards each setter, initialize and status request as a task scheduled thread-safe on that
 * session's component, so the work runs there rather than on the caller's thread. getOctolink
 * reads the session field directly, without scheduling.
 */
package prirono.streamapi;

import prirono.osa2.listeners.PushStatusListener;

public final class StreamPusher extends StreamSuperClass
{
  private final PusherSession session;
  private final String name;
  
  protected StreamSession getEngine() { return session; }
  
  public void setOctolinkOption(final String key, final String value)
  {
    this.session.component.scheduleThreadSafe(new SetOctolinkOptionTask(this, key, value));
  }

  
  protected StreamPusher(final String path, final String host, final String token, final PrironoSystem2 system)
  {
    super();
    this.session = new PusherSession(system.core, path, host, token, this);
    // The name joins "STMPUSH", the session's instance id and the path with hyphens; for example,
    // id 7 and path "a" give "STMPUSH-7-a".
    this.name = "STMPUSH" + "-" + session.instanceId + "-" + path;
  }
  
  public String getOctolink() { return session.octolink; }

  public void setMediaSourceUrlOption(final String key, final String value)
  {
    this.session.component.scheduleThreadSafe(new SetMediaSourceUrlTask(this, key, value));
  }
  
  public void initialize()
  {
    this.getEngine().component.scheduleThreadSafe(new PusherInitializeTask(this));
  }
  
  static PusherSession sessionOf(final StreamPusher _class){ return _class.session; }
  
  @Override public String toString() { return name; }

  /** 
   * Ask the pusher for status. 
   * 
   * <p>The request is scheduled on the session's component. 
   */
  public void requestPushStatus(final PushStatusListener listener2)
  {
    session.component.scheduleThreadSafe(new PushStatusRequestTask(this, listener2));
  }
  
}
