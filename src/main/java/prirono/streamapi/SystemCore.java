/*
 * Holds the listeners, a ConnectionManager, the session factory, the registered stream sessions
 * and the queued player requests. open starts a connection, and setSessionFactory stores the
 * factory and then calls notifyOpened. Only when the core is both opened and has a factory does
 * notifyOpened tell the system listener and give each registered stream an exchange session. A
 * stream registered before the factory is set gets null from addStream and receives its session
 * later. prepareConnection separately sends a prepare-only HTTP request.
 */
package prirono.streamapi;

import prirono.ConnectHandle;
import prirono.HttpRequestHeader;
import prirono.Log2;
import prirono.NetAddress;
import prirono.OctoAddress;
import prirono.OctoURL;
import prirono.Session2;
import prirono.SyncTSComponent;
import prirono.TaskQueue;
import prirono.TcpSocketAddress;
import prirono.Uri;
import prirono.client.ExchangeSession;
import prirono.client.SessionFactory;
import prirono.client.problem.Problems;
import prirono.collections.util.CircularList;
import prirono.collections.util.HashSet;
import prirono.collections.util.MapCollection;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.PrironoSystemListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;
import prirono.util.ByteCodec;
import prirono.util.OctoBuffer;
import prirono.util.ProtocolException;
import prirono.util.TaskScheduler;

/**
 * The core of an PrironoSystem: holds the listeners, the connection, the
 * session factory and the stream sessions.
 */
public final class SystemCore extends Session2 {

  /**
   * Null until setSessionFactory. While it is unset, createSession returns null.
   */
  private SessionFactory factory;
  protected ProblemListener problemListener;
  protected ProgressListener progressListener;

  /**
   * Holds the requests queued by addPlayer; getStreams copies them out.
   */
  private final CircularList pending = new CircularList();
  protected PrironoSystemListener systemListener;

  private String statusText = null;

  /**
   * Set only by open with a non-null launcher. notifyOpened checks it.
   */
  private boolean opened = false;
  private ConnectionManager connection;

  private String sessionName;

  protected final String instanceName;

  protected final String randomId;
  private final String systemId;

  /**
   * Sessions registered by addStream, which notifyOpened walks.
   */
  private HashSet streams = new HashSet();

  /**
   * Null when maxTS is 1 or less.
   */
  private final TaskScheduler scheduler;

  public boolean isFactorySet() {
    return this.factory != null;
  }

  public SystemCore(final SyncTSComponent component, final String instanceName, final int maxTS) {
    super(component);
    if (maxTS > 1) {
      scheduler = new TaskScheduler(component, maxTS);
    } else {
      scheduler = null;
    }
    // A null name, or one containing any character that is not a letter or digit, becomes "".
    if (isValidName(instanceName)) {
      this.instanceName = instanceName;
    } else {
      this.instanceName = "";
    }
    randomId = Long.toHexString((long) (2.68435456E08 + ByteCodec.random.nextDouble() * -2.68435457E08)).toUpperCase();
    systemId = "os-" + randomId;
  }

  /**
   * A null launcher shuts the core down with an error. An existing connected manager is kept as it
   * is. Otherwise a new manager is added as a task, given its callback, and told to connect.
   */
  public void open(final PrironoLauncher launcher) {
    if (launcher == null) {
      log("Open socket called with null argument", 15, systemId);
      shutdown(Problems.interruptedError("Wrong open method called on PrironoSystem"), true);
    } else {
      opened = true;
      if (this.connection != null && connection.isConnected()) {
        log("Open socket called but we already had a connection, so we do nothing. ", 15, systemId);
      } else {
        log("Open socket called", 15, systemId);
        connection = new ConnectionManager(component, launcher, this);
        addTask(connection);
        connection.setOpenCallback(new OpenCallback(this, connection));
        // This copies the current listener reference, so setting a listener on the core later does
        // not reach this manager.
        connection.progressListener = progressListener;
        connection.connect();
      }
    }
  }

  /**
   * Builds a prepare-only HTTP request for /ms2/&lt;from port&gt;/&lt;auth&gt;
   * and connects to the given host and port.
   */
  protected void prepareConnection(String prepareHost, int prepareToPort, long prepareFromPort, String prepareAuth) {

    NetAddress addr;
    Uri url;
    try {
      addr = new NetAddress(new OctoAddress(prepareHost), prepareToPort);
      url = new Uri("/ms2/" + prepareFromPort + "/" + prepareAuth);
    } catch (ProtocolException e) {
      log("Could not construct prepare URL from provided arguments: " + e, 15, "josa2");
      return;
    }
    url.setParameter("prepareonly", "true");
    final OctoURL root = new OctoURL("HTTP", addr, url);
    final HttpRequestHeader request = new HttpRequestHeader();
    request.setUrl(root);
    final OctoBuffer requestBuffer = request.toBuffer();
    final ConnectHandle ch = new TcpSocketAddress(addr).startFor(component);
    log("Prepare socket starting to connect to " + addr, 15, "josa2");
    ch.setCallback(new ConnectCallback(this, ch, requestBuffer));
  }

  /**
   * open itself does not call this. Setting the factory before open, or opening without a factory,
   * returns here without action.
   */
  public void notifyOpened() {
    if (!opened || factory == null) {
      return;
    }
    log("Opening the PrironoSystem; Calling connect listener and initializing any StreamPlayers. ", 15, systemId);
    log(" - doing open.", 15, systemId);
    if (systemListener != null) {
      systemListener.onConnect(sessionName);
    }
    // Each call gives every registered stream a new session from the factory.
    Object objs[] = streams.keys();
    for (int i = 0; i < objs.length; i++) {
      final StreamSession stream = (StreamSession)objs[i];
      stream.onStreamReady(createSession(stream.streamName));
    }
  }

  /**
   * With createNew, the core closes with p, or with an interrupted error when p is null. The
   * problem listener is told only when p is non-null.
   */
  protected void shutdown(final prirono.client.problem.Problem p, boolean createNew) {
    if (p == null) {
      if (createNew) {
        close(Problems.interruptedError("No problem to shut down with."));
      }
    } else {
      if (createNew) {
        close(p);
      }
      if (problemListener!=null) {
        problemListener.gotProblem(new Problem(p));
      }
    }
  }


  /**
   * Registers a new stream session and returns its exchange session,
   * or null while no session factory is set.
   * @param stream
   */
  protected ExchangeSession addStream(final StreamSession stream) {
    // The stream is registered and given its callback before the session is made, so it receives a
    // session later in notifyOpened even if this returns null.
    streams.add(stream);
    addTask(stream);
    stream.addListener(new SessionCallback(this, stream));
    return createSession(stream.streamName);
  }


  /**
   * With obj "os-X" and s "Open socket called", the logged text is "os-X: Open socket called"
   * under "josa2".
   */
  protected void log(final String s, final int level, final String obj) {
    Log2.log(obj + ": " + s, level, "josa2");
  }


  private boolean isValidName(final String name) {
    if (name != null) {
      for (int i = 0; i < name.length(); i++) {
        final char c = name.charAt(i);
        // The three ranges accept the digits 0 to 9, A to Z and a to z. For example, "cam_1" fails
        // because of '_'.
        if ((c > '/' && c < ':') || (c > '@' && c < '[') || (c > '`' && c <= 'z')) {
          continue;
        }
        return false;
      }
      return true;
    }
    return false;
  }

  static boolean attachSession(final SystemCore systemCore, final TaskQueue taskQueue) {
    return systemCore.addTask(taskQueue);
  }


  protected void addPlayer(final String id, final String version, final String contentId, final String contentName, boolean highPriority, final boolean shoutcast) {
    log("User adding player " + version + ", id: " + id + ", version: " + contentId, 15, systemId);
    final StreamRequest request = new StreamRequest(id, version, contentId, contentName, highPriority, shoutcast);
    // The request is only queued here; getStreams reads it later.
    pending.append2(request);
  }

  protected ExchangeSession createSession(final String streamName) {
    return isFactorySet()? factory.create(streamName, MapCollection.EMPTY):null;
  }

  /**
   * notifyOpened runs right after the factory and name are stored.
   */
  public void setSessionFactory(final SessionFactory factory, final String name) {
    log("Setting session factory. ", 15, systemId);
    this.factory = factory;
    this.sessionName = name;
    notifyOpened();
  }

  static String getSystemId(final SystemCore systemCore) {
    return systemCore.systemId;
  }

  protected StreamRequest[] getStreams() {
    // The array is sized to the current count, and pending is not cleared.
    final StreamRequest[] ret = new StreamRequest[pending.size()];
    pending.keys(ret);
    return ret;
  }

  static HashSet streamMap(final SystemCore systemCore) {
    return systemCore.streams;
  }

  public TaskScheduler getScheduler() {
    return scheduler;
  }

  protected String getStatusText() {
    return statusText;
  }

}
