/*
 * Pull-side stream channel that opens a PullOpenSession, exchanges XML commands with the peer and
 * starts a play session once authentication allows. Construction creates the pull session and a
 * ListenInfoSession and makes the pull session the task scheduler; onStart queues
 * PullSessionStartTask on it, which sends player types, then auth, then calls startPlayback. Auth
 * comes either up front through setAuth or, when a listener is set and the pull session opened
 * with auth, after the listener receives the auth id and calls setAuth. Once a play session
 * starts, it becomes the scheduler.
 */
package prirono.streamapi;

import prirono.Session2;
import prirono.StreamRequestListener;
import prirono.SyncTSComponent;
import prirono.TaskQueue;
import prirono.client.ExchangeSession;
import prirono.client.ProtocolConstants;
import prirono.client.XmlNodeHandler;
import prirono.client.problem.Problems;
import prirono.collections.util.HashMap;
import prirono.collections.util.MapCollection;
import prirono.osa2.listeners.ReceiverListener;
import prirono.util.Formatting;
import prirono.util.xml.XmlNode;

public final class PullSession extends BaseStreamChannel implements XmlNodeHandler, ProtocolConstants
{

  private   String authInfo, authHash;
  private   StreamController playSession;
  public    boolean playRequested = false;
  public    boolean opened = false;
  public    StreamRequestListener listener = null;
  /**
   * While true, isActive returns false, which holds back playback until setAuth clears it.
   */
  private   boolean waitingForAuth = false;
  public    boolean closing = false;
  public    Runnable onStarted = null;

  /** Maps player names to the descriptors of the supported players. */
  private final HashMap players = new HashMap();

  private int idCounter = 0;

  private final CommandHandler handler;

  private final String sessionId;

  protected final PullOpenSession pull;
  
  protected final ListenInfoSession control;

  protected void handleMessage(final XmlNode info)
  {
    final String cmd = info.getAttribute("cmd", "");
    // The peer asks which players we support; the reply lists every registered StreamRequest.
    if (cmd.equals("reqplayertype")) { sendPlayerTypes(); }
    else
    if (cmd.equals("selplayertype"))
    {
      final String playerName = info.getAttribute("player", (String)null);
      // A player name that is not registered gives a protocol failure listing the known names.
      final StreamRequest descriptor = (StreamRequest)players.get(playerName);
      if (descriptor == null)
      {
        notifyProblem(Problems.protoFailure(
          "Cmd selplayertype reported player value " + playerName + ". We know only " + Formatting.formatCollectionComma(players.keys())));
      }
      else
      {
        // Each capability flag is true only when its attribute equals "true" ignoring case; a
        // missing attribute counts as false.
        control.setPlayerInfo(descriptor, info.getAttribute("nativeseek", "false").equalsIgnoreCase("true"),
          info.getAttribute("osaseek", "false").equalsIgnoreCase("true"), info.getAttribute("cuepoints", "false").equalsIgnoreCase("true"));
      }
    }
    else
    if (cmd.equals("reqvalidateplayer"))
    {
      final String tagId = info.getAttribute("tid", (String)null);
      final String nonce = info.getAttribute("nonce", (String)null);
      // Without both tid and nonce no reply is sent and, because of the return, the handler never
      // sees the command.
      if ((tagId == null || nonce == null))
      {
        notifyProblem(Problems.protoFailure(
          "Cmd reqvalidateplayer is missing required attribute. tid: " + tagId + ", nonce:" + nonce));
        return;
      }
      else
      {
        final XmlNode rep = new XmlNode("e").setAttribute("cmd", "dovalidateplayer");
        rep.setAttribute("tid", tagId);
        rep.setAttribute("method", this.handler.authMethod());
        rep.setAttribute("value", this.handler.computeValue(nonce));
        // The reply carries the handler's auth method and a value computed from the nonce; the
        // handler still receives the command afterwards.
        send(rep);
      }
      handler.handleCommand(cmd, info);
    }
    else handler.handleCommand(cmd, info);
  }

  /** Reports a failure of a finished session unless it was cancelled. */
  private void handleCompletion(final Session2 res)
  {
    // Cancelled sessions and sessions that ended without failure report nothing; a failure whose
    // error is a Problem is passed on as is, and any other error is reported under code 40029.
    if (!res.isCancelled())
    {
      if (res.isFailed())
      {
        if (res.getError() instanceof prirono.client.problem.Problem) notifyProblem((prirono.client.problem.Problem)res.getError());
        else reportCode(40029, res.getError());
      }
    }
  }

  private void startPlayback()
  {
    flushPending();
    // Active with a play session set but not yet started; onStarted is not run on this path.
    if (isActive() && playSession != null && !playSession.isStarted())
    {
      playSession.start(this);
      // From here on, tasks go to the play session.
      setScheduler(playSession);
      if (!control.isStarted())
        requestAuth();
    }
    else if (isActive() && playRequested && !control.isStarted())
    {
      // Reached when there is no unstarted play session but play was requested and control has not
      // started, so only auth is requested before onStarted runs.
      requestAuth();
      if (onStarted != null) 
        onStarted.run();
    }
    else
    {
      // Any other state only logs why nothing was played and then runs onStarted.
      final String s = "toPlay==null: " + (playSession == null);
      final String s1 = "pull.isRunning():" + isRunning() + ", isOpen:" + pull.isOpen() + ", waitingForAuthOld:" + waitingForAuth;
      log("No need to play since: " + s1 + ", " + (playSession != null ? s + ", playing.isStarted(): " + playSession.isStarted() : s), 0x0f);
      if (onStarted != null) 
        onStarted.run();
    }
  }

  public PullSession(
    final SyncTSComponent comp,
    final ExchangeSession session,
    final CommandHandler handler, 
    final String path, 
    final String host, 
    final StreamRequest[] supportedPlayers, 
    final String file,
    final MapCollection linkOptions,
    final HashMap extraOptions,
    final String category)
  {
    super(path, comp, session, category, "PullSession " + session.toString());
    this.handler = handler;
    // The session id is built from the path alone, with no options.
    this.sessionId = buildUrl(path, (MapCollection)null);
    this.pull = new PullOpenSession(this, this.sessionId, host, file);
    this.pull.addLinkOptions(linkOptions);
    this.pull.addExtraOptions(extraOptions);
    // Tasks go to the pull session until startPlayback switches the scheduler to the play session.
    this.setScheduler(this.pull);
    this.control = new ListenInfoSession(this, handler, handler, handler);
    for (int i=0; i < supportedPlayers.length; i++) { this.players.put(supportedPlayers[i].name, supportedPlayers[i]); }
  }

  /** Store the auth info and send it once the session allows it. */
  public void setAuth(final String authInfo, final String authHash)
  {
        
    // With a listener the values are used only once the pull session has stopped opening; while it
    // is opening they are logged and discarded, not stored.
    if (listener != null) 
    {
      if (pull.isOpening())
      {
        log("Someone is asking us to set auth info, but we are still waiting for isopen. ", 0x0f);
      }
      else
      {
        this.authHash = authHash; this.authInfo = authInfo;
        sendAuthOptions();
        // Clearing the flag before startPlayback lets isActive become true there.
        waitingForAuth = false;
        startPlayback();
      }
    }
    else
    {
      // Without a listener the values are always stored; they are sent now only if the pull
      // session is ready, otherwise PullSessionStartTask sends them later.
      this.authHash = authHash; this.authInfo = authInfo;
      if (pull.isReady())
      {
        log("Someone is asked us to (re-)set auth after session is open - we do that. ", 0x0f);
        sendAuthOptions();
      }
    }
  }
  private void sendPlayerTypes()
  {
     if (players.isEmpty()) { return; }
     final XmlNode rep = new XmlNode("e").setAttribute("cmd", "playertype");
     final Object[] descs = players.values();
     for (int i=0; i < descs.length; i++) { rep.addChild(((StreamRequest)descs[i]).describe()); }
     send(rep);
  }
  protected void onStart()
  {
    log(toString() + "Starting pull session", 0x0f);
    pull.scheduleThreadSafe(new PullSessionStartTask(this));
    pull.start();
  }

  protected StreamController getPlaySession() { return playSession; }

  public void setPlaySession(final StreamController pc)
  {
    this.playSession = pc;
    startPlayback();
  }

  private void sendAuthOptions()
  {
    // Both values are needed; if either is null nothing is sent.
    if ((this.authHash == null) || (this.authInfo == null)) { return; }
    final XmlNode req = new XmlNode("e");
    req.setAttribute("cmd", "setoptions");
    req.setAttribute("authinfo", this.authInfo);
    req.setAttribute("authhash", this.authHash);
    send(req);
  }

  protected void configureReceiver(final String latestTimestamp, final long realLive, final long realLatency, final ReceiverListener receiverListener)
  {
    this.handler.setWindow(realLive);
    this.handler.configure(latestTimestamp, realLatency, receiverListener);
  }

  public String toString() { return "PullSes(" + sessionId + ") "; }
  /**
   * Pre-increments, so ids start at 1 and rise by one per call.
   */
  protected int nextId() { this.idCounter++; return this.idCounter; }

  protected void onStreamRequest(final boolean ignored, final SessionStatus req, final ProbeReporter reporter)
  {
    final StreamController playSession = getPlaySession();
    // Without a play session the reporter gets a freshly built not-started status; otherwise the
    // request and this channel's transport go to the play session.
    if (playSession == null)
    {
      final SessionStatus status = new SessionStatus(getOwnerName(), (byte)0);
      status.update("Not started. ", 0, "Main session is open, but no play-session has not been set up. ", true);
      reporter.report(status);
    }
    else playSession.onStreamRequest(ignored, transport, req, reporter);
  }

  private void requestAuth()
  {
    // Auth is requested through the control session's executor; RequestAuthTask calls the
    // handler's requestAuth with that control session.
    control.execute(new RequestAuthTask(this));
  }
  
  public boolean isActive() { return isRunning() && pull.isReady() && !waitingForAuth; }
  
  /**
   * These static accessors let the task classes of this package reach the private members and
   * methods.
   */
  final static void forwardCompletion(final PullSession session, final Session2 aim){ session.handleCompletion(aim); }
  
  final static CommandHandler commandsOf(final PullSession session){ return session.handler; }
  
  final static void sendAuthOptionsOf(final PullSession session){ session.sendAuthOptions(); }
  
  final static void setWaitingForAuthOf(final PullSession session, final boolean arg){ session.waitingForAuth = arg; }
  
  final static void startPlaybackOf(final PullSession session){ session.startPlayback(); }
  
  protected boolean isCurrentPlaySession(final StreamController candidate) { return playSession == candidate; }

  static void sendPlayerTypesOf(final PullSession session)
  {
    session.sendPlayerTypes();
  }

}
