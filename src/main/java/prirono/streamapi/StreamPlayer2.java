/*
 * Player-side stream session that collects parameters, authorization, validation settings and
 * listeners, and when the stream is ready builds a PullSession from them and attaches it as the
 * connection. Play requests create StreamController play sessions, each with its own QosStatistic,
 * and hand them to the pull session if one exists. Most session callbacks are forwarded to the
 * matching public listener field, and only logged when that field is null. ID3 tags from the
 * stream become stream signals that are echoed to the play session and passed to the signal
 * listener. Flags and listeners read in onStreamReady must be set before it runs to affect the new
 * pull session.
 */
package prirono.streamapi;

import java.security.SecureRandom;
import java.util.Random;

import prirono.DigestFactory;
import prirono.ErrorCode;
import prirono.HmacHasher;
import prirono.ID3v2Tag;
import prirono.Id3TextFrame;
import prirono.Log2;
import prirono.SessionHook;
import prirono.client.ExchangeSession;
import prirono.client.ProtocolConstants;
import prirono.client.problem.Problem;
import prirono.client.problem.Problems;
import prirono.collections.util.CircularList;
import prirono.collections.util.HashMap;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.PlaybackStartListener;
import prirono.osa2.listeners.ReceiverListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.osa2.listeners.StreamInfoListener;
import prirono.osa2.listeners.StreamSignalListener;
import prirono.osa2.listeners.TimeInfoListener;
import prirono.osa2.listeners.UMetaDataListener;
import prirono.osa2.listeners.UrlDetails;
import prirono.util.ByteArrayBuffer;
import prirono.util.ByteArrayException;
import prirono.util.OctoBuffer;
import prirono.util.ProtocolException;
import prirono.util.StringCodec;
import prirono.util.xml.XmlNodeView;

public final class StreamPlayer2 extends StreamSession implements PullSessionListener {
  /**
   * parameters handed to every new play session
   */
  private final HashMap sessionParams = new HashMap();
  
  /**
   * Passed to every PullSession created in onStreamReady, together with playParams.
   */
  private final HashMap pullParams = new HashMap();
  /**
   * Passed to the PullSession in onStreamReady; filled through putPlayParam.
   */
  private final HashMap playParams = new HashMap();
  
  private final SessionHook sessionHook = new StreamPlayerHook(this);
  
  /**
   * Current play session; replaced by newPlaySession, cleared by abortPlay when not running, and
   * possibly rebuilt in onStreamReady.
   */
  private StreamController playSession;
  /**
   * null until onStreamReady succeeds.
   */
  private PullSession pullSession;
  private ListenInfoSession sessionHandler;
  
  private String validationMethod;
  private String validationValue;
  
  private String authInfo;
  private String authHash;
  
  /**
   * Last reported duration; -1 until a known duration arrives.
   */
  private long duration = -1L;
  
  public final String playerId;
  private final Player owner;
  
  public boolean reportsUpdates = false;
  
  public StreamSignalListener streamSignalListener;
  public PlaybackStartListener streamListener;
  public TimeInfoListener timeInfoListener;
  public UMetaDataListener umetaDataListener;
  public MultiStreamInfoListener multiStreamInfoListener;
  public StreamInfoListener streamInfoListener;
  public StreamConfigurationListener streamConfigurationListener;
  
  /**
   * Handed to each new QosStatistic as its sendingqosimage choice; null leaves that attribute out.
   */
  private Boolean streamStartFlag = null;
  
  /**
   * Does nothing once closed. A null authHash raises problem 2413 and keeps the earlier values; a
   * null authInfo is stored as "". An existing pull session gets the values right away, and later
   * ones get them in onStreamReady.
   */
  protected void setAuthorization(String authInfo, String authHash) {
    
    if (closed()) {
      return;
    }
    
    if (authHash == null) {
      logToSystem(
          "Could not set authorization, since the provided authHash was null!. ",
          5, "stmpl");
      notifyProblem(Problems
          .withCode(
              2413,
              "authHash argument to StreamPlayer.setAuthorization(authInfo,authHash) was null."));
      return;
    }
    
    this.authInfo = (authInfo == null) ? "" : authInfo;
    this.authHash = authHash;
    
    // Only an existing pull session needs this call; a later one receives the stored values in
    // onStreamReady.
    if (pullSession != null) {
      logToSystem("Setting auth on already available session. ", 15,
          "stmpl");
      pullSession.setAuth(this.authInfo, this.authHash);
    }
  }
  
  /**
   * Builds a token from an HMAC, keyed with the protocol secret, over 20 random salt bytes
   * followed by the bytes of val in the platform charset. The salt, mac and random filler are
   * packed into one array and encoded with StringCodec. Returns an empty string if the hasher
   * cannot be created.
   */
  private String computeValidation(String val) {
    Random rand = new SecureRandom();
    String res = "";
    byte[] perm = null;
    byte[] mac = null;
    byte[] combo = null;
    HmacHasher hasher;
    try {
      hasher = HmacHasher.create(
          ProtocolConstants.PM_OPEN_APP_VALIDATE_SECRET.length,
          new ByteArrayBuffer(ProtocolConstants.PM_OPEN_APP_VALIDATE_SECRET));
    } catch (ByteArrayException e) {
      return res;
    }
    
    perm = new byte[20];
    
    // Fresh random salt for each call, so the same val yields a different token every time.
    rand.nextBytes(perm);
    hasher.update(perm);
    
    hasher.update(val.getBytes());
    mac = hasher.doFinal();
    
    int rp = rand.nextInt(256);
    // rp is 0..255 and plen is 1..4; example rp 77 gives 77/8 = 9, 9 % 4 = 1, plen 2. Since rp
    // itself is stored in combo[1], plen can be recomputed from the token.
    int plen = 1 + (rp / 8) % 4;
    // Leading filler length, 1..3.
    byte i = (byte) (rand.nextInt(3) + 1);
    
    // One byte for combo[0], i bytes before the salt and plen bytes on each side of the mac.
    byte[] rnd = new byte[i + 1 + plen * 2];
    
    rand.nextBytes(rnd);
    
    // random filler bytes are placed around the salt and the mac
    combo = new byte[rnd.length + 40 + 1];
    // Layout: filler byte, rp, i filler, 20 salt bytes, plen filler, mac, plen filler. Example i
    // 2, plen 2: rnd is 7 bytes, combo 48, salt at 4..23, filler 24..25, mac from 26, last two
    // bytes filler.
    combo[0] = rnd[0];
    combo[1] = (byte) rp;
    System.arraycopy(rnd, 1, combo, 2, i);
    System.arraycopy(perm, 0, combo, 2 + i, perm.length);
    System.arraycopy(rnd, 1 + i, combo, 2 + i + perm.length, plen);
    System.arraycopy(mac, 0, combo, 2 + i + perm.length + plen, mac.length);
    System.arraycopy(rnd, 1 + i + plen, combo, 2 + i + perm.length + plen
        + mac.length, plen);
    
    res = StringCodec.encodeToken(combo);
    
    return res;
  }
  
  /**
   * Parses a 0CSS text made of records "key&value&\n&"; every record, including the last, must end
   * with the terminator or a ProtocolException is thrown. Frames completed before the error are
   * already in ll. Example: "0CTY&a&\n&0CPD&p&\n&" yields one Id3Signal with type a, payload p,
   * and null callback and xml.
   */
  private static void parseCombinedSignal(CircularList ll, String string)
      throws ProtocolException {
    String id = null;
    String ctype = null;
    String payload = null;
    String xmlSource = null;
    String[] ids = { "0CTY", "0CCB", "0CPD", "0CXL" };
    
    String tmp = string;
    
    while (tmp.length() != 0) {
      String keyword = null;
      String value = null;
      
      // Records are split on the three-character terminator first, then on the first '&', so a
      // value may itself contain '&'.
      int sepIdx = tmp.indexOf("&\n&");
      
      if (sepIdx == -1) {
        throw new ProtocolException(
            "Didn't get expected terminator &\n& in 0CSS " + tmp);
      }
      
      String sub = tmp.substring(0, sepIdx);
      
      tmp = tmp.substring(sepIdx + "&\n&".length());
      
      sepIdx = sub.indexOf("&");
      
      if (sepIdx == -1) {
        throw new ProtocolException(
            "Didn't get expected key-value separator& in 0CSS + " + sub);
      }
      
      keyword = sub.substring(0, sepIdx);
      value = sub.substring(sepIdx + "&".length());
      
      // A type key starts a new frame: the previous one is flushed and the other fields cleared.
      // Fields given before the first type key are dropped here, since the flush with a null id
      // adds nothing.
      if (keyword.equals(ids[0])) {
        addId3Frame(ll, id, ctype, payload, xmlSource);
        payload = null;
        ctype = null;
        xmlSource = null;
        
        id = value;
      } else if (keyword.equals(ids[1])) {
        ctype = value;
      } else if (keyword.equals(ids[2])) {
        payload = value;
      } else if (keyword.equals(ids[3])) {
        xmlSource = value;
      } else {
        Log2.log("Got unknown key " + keyword + " in 0CSS frame with value "
            + value, 20, "stmpl");
      }
    }
    
    // Flushes the last frame, which has no following type key.
    addId3Frame(ll, id, ctype, payload, xmlSource);
  }
  
  /**
   * Adds a signal only when both type and payload are present; a frame missing either is logged
   * and skipped.
   */
  private static void addId3Frame(CircularList frames, String id, String ctype,
      String payload, String xmlSource) {
    
    Log2.log("Got ID3 Frame type:" + ((id == null) ? "(null)" : id)
        + "  XMLcallback: " + ((ctype == null) ? "(null)" : ctype) + "  PID: "
        + ((payload == null) ? "(null)" : payload) + "  XMLinfo: "
        + ((xmlSource == null) ? "(null)" : xmlSource), 20,
        "stmpl");
    
    if (id != null) {
      if (payload == null) {
        Log2.log("Got Prirono ID3 information without pid", 10,
            "stmpl");
        // id / ctype not supported without pid
      } else {
        frames.add(new Id3Signal(id, ctype, payload, xmlSource));
        // ctype	
        // is optional
      }
    }
  }
  
  /**
   * Reads the standalone 0CTY/0CCB/0CPD/0CXL frames as one signal and the 0CSS frame as any number
   * more, then delivers them in order. A tag that cannot be parsed is logged and ignored.
   */
  protected void handleId3Tag(byte[] data) {
    Log2.log("Got raw ID3 tag", 15, "stmpl");
    OctoBuffer obuf = new OctoBuffer(data);
    ID3v2Tag tag;
    try {
      tag = new ID3v2Tag(obuf);
    } catch (ProtocolException e) {
      Log2.log("Got ID3 tags but couldn't parse them", 20, "stmpl");
      return;
    }
    
    CircularList oldies;
    
    Id3TextFrame kt;
    String id;
    String ctype;
    String payload;
    String xmlSource;
    
    kt = (Id3TextFrame) tag.getFrame("0CTY");
    id = (kt == null) ? null : kt.getText();
    
    kt = (Id3TextFrame) tag.getFrame("0CCB");
    ctype = (kt == null) ? null : kt.getText();
    
    kt = (Id3TextFrame) tag.getFrame("0CPD");
    payload = (kt == null) ? null : kt.getText();
    
    kt = (Id3TextFrame) tag.getFrame("0CXL");
    xmlSource = (kt == null) ? null : kt.getText();
    
    oldies = new CircularList();
    
    // The standalone frames count only when a type is present.
    if (id != null) {
      addId3Frame(oldies, id, ctype, payload, xmlSource);
    }
    
    kt = (Id3TextFrame) tag.getFrame("0CSS");
    String input = (kt == null) ? null : kt.getText();
    
    if (input != null) {
      Log2.log("Got 0CSS ID3", 20, "stmpl");
      try {
        // A parse error keeps the signals gathered before it, which are still delivered below.
        parseCombinedSignal(oldies, input);
      } catch (ProtocolException e) {
        Log2.log("Failed to parse combined signal " + e.getMessage(),
            15, "stmpl");
      }
    }
    
    // Each signal with a callback is echoed to the play session, then passed to the listener; a
    // ProtocolException skips only that signal.
    while (!oldies.isEmpty()) {
      Id3Signal sf = (Id3Signal) oldies.removeFirst();
      try {
        StreamSignal s2 = new StreamSignal(sf.type, sf.callback, sf.xmlInfo);
        if (s2.callback != null) {
          Log2.log("Sending stream signal " + s2.callback, 20, "stmpl");
          playSession.send(s2.toMessage(-1L));
        }
        
        gotStreamSignal(sf.type, s2.info);
      } catch (ProtocolException e) {
        Log2.log("Failed to send stream signal " + e.getMessage(), 10,
            "stmpl");
      }
    }
  }
  
  @Override
  public void gotStreamSignal(String id, XmlNodeView xml) {
    if (streamSignalListener == null) {
      logToSystem("We got stream signal of type " + id + ", but no "
          + "streamSignalListener was registered on the StreamPlayer.",
          15, "stmpl");
    } else {
      logToSystem("Calling StreamSignal listener with type " + id
          + ((xml == null) ? "" : " and xml " + xml.toPrettyString()),
          15, "stmpl");
      streamSignalListener.gotStreamSignal(id, xml);
    }
  }
  
  @Override
  public void gotDuration(long duration) {
    // -1 means unknown and is ignored; only a changed value is stored and forwarded. The value is
    // stored even without a listener, so the same duration is not forwarded later.
    boolean hasListener = true;
    
    if (duration != -1) {
      logToSystem("StreamPlayer " + playerId + " got duration : " + duration,
          15, "stmpl");
      if (this.duration != duration) {
        this.duration = duration;
        
        if (streamListener == null) {
          logToSystem("Should update file duration, but we had no listener "
              + "registered. ", 10, "stmpl");
          hasListener = false;
        }
        
        if (hasListener) {
          streamListener.gotDuration(this.duration);
        }
      }
    }
  }
  
  /**
   * A session that is not open or not started is simply dropped. A running one is aborted with the
   * userstop problem, which onStreamReady checks before reusing a closed session.
   */
  protected void abortPlay() {
    logToSystem("playAbort called", 15, "stmpl");
    
    if (closed()) {
      return;
    }
    
    // A session that never started needs no abort and is just forgotten.
    if (playSession == null || !playSession.isOpen()
        || !playSession.isStarted()) {
      playSession = null;
    } else {
      playSession.abort(ErrorCode.STOP_CALLED
          .withCause(Problems.userStop()));
    }
  }
  
  protected StreamPlayer2(SystemCore system, String pid, Player owner) {
    super("pull", system, owner);
    
    playerId = pid;
    this.owner = owner;
    
    logToSystem("Created new StreamPlayer for " + pid + ". (internal id count "
        + instanceId + ")", 15, "stmpl");
  }
  
  @Override
  public void setListenInfoSession(ListenInfoSession leech) {
    this.sessionHandler = leech;
  }
  
  @Override
  public void resolvedNoSeek(boolean success, String url) {
    if (streamListener == null) {
      logToSystem("Should have called a streamplayer listener "
          + "resolvedNoSeek method, but no listener was registered. ",
          10, "stmpl");
    } else {
      streamListener.resolvedNoSeek(success, url);
    }
  }
  
  @Override
  public void resolvedOsaSeek(boolean success, long seekTime, String url) {
    if (streamListener == null) {
      logToSystem("Should have called a streamplayer listener "
          + "resolvedOsaSeek method, but no listener was registered. ",
          10, "stmpl");
    } else {
      streamListener.resolvedOsaSeek(success, seekTime, url);
    }
  }
  
  @Override
  public void resolvedNativeSeek(boolean success, String url) {
    if (streamListener == null) {
      logToSystem("Should have called a streamplayer listener "
          + "resolvedNativeSeek method, but no listener was registered. ",
          10, "stmpl");
    } else {
      streamListener.resolvedNativeSeek(success, url);
    }
  }
  
  @Override
  public void gotLiveUrl(String url, long time, UrlDetails details) {
    logToSystem("StreamPlayer " + playerId + " got new live url: " + url, 15,
        "stmpl");
    if (streamListener == null) {
      logToSystem("Should have called the streamplayer listener with a new url, "
          + "but no listener was registered. ", 10, "stmpl");
    } else {
      streamListener.gotLiveUrl(url, time, details);
    }
    // Player state 4 is set whether or not a listener received the url.
    owner.setState((byte) 4);
  }
  
  @Override
  public String computePlayerValidation(String challenge) {
    String res = null;
    
    // Only method "m1" is handled: the HMAC of the decoded challenge, keyed with the decoded
    // validation value, is encoded as the answer. Every failure returns "".
    if (validationValue == null || validationMethod == null) {
      Log2.log("Missing value. Cannot compute player validation.", 10,
          "stmpl");
      res = "";
    } else if (validationMethod.equals("m1")) {
      byte[] key = StringCodec.decode(validationValue);
      
      try {
        HmacHasher hasher = new HmacHasher(64, DigestFactory.create(),
            16, key.length, (new ByteArrayBuffer(key)));
        hasher.update(StringCodec.decode(challenge));
        res = StringCodec.encode(hasher.doFinal());
      } catch (ByteArrayException e) {
        res = "";
        Log2.log(e, "Computing player validation failed unexpectedly, method: "
            + validationMethod, 5, "stmpl");
      }
      
    } else {
      res = "";
      Log2.log("Missing method. Cannot compute player validation.", 10,
          "stmpl");
    }
    
    return res;
  }
  
  @Override
  public String getValidationMethod() {
    // Never null, so callers can compare it directly.
    return (validationMethod != null) ? validationMethod : "";
  }
  
  @Override
  public void gotTimeInfo(TimeInfo info) {
    if (timeInfoListener != null) {
      timeInfoListener.gotTimeInfo(info);
    }
  }
  
  @Override
  public void gotUMetaData(String keyword, String value, ClientInfo cinfo) {
    
    if (umetaDataListener != null) {
      umetaDataListener.gotUMetaData(keyword, value, cinfo);
    }
  }
  
  @Override
  public void gotMultiStreamInfo(String[] names, int[] streamIndexes) {
    if (multiStreamInfoListener == null) {
      logToSystem("We got some multi stream stream info ("
          + names.length + " basestreams)"
          + ", but no multiStreamInfoListener was registered on the StreamPlayer.",
          15, "stmpl");
    } else {
      logToSystem("Calling multiStreamInfo listener with new info (" +
          names.length +
          " basestreams).",
          15, "stmpl");
      
      multiStreamInfoListener.gotMultiStreamInfo(names, streamIndexes);
    }
  }
  
  @Override
  public void gotBaseStreamInfo(String displayName, int streamIndex) {
    if (multiStreamInfoListener == null) {
      logToSystem(
          "We got some new current stream info, but no multiStreamInfoListener "
              + "was registered on the StreamPlayer.", 15, "stmpl");
    } else {
      multiStreamInfoListener.gotBaseStreamInfo(displayName, streamIndex);
    }
  }
  
  @Override
  public void gotStreamInfo(String name, String tag) {
    if (streamInfoListener == null) {
      logToSystem("We got some new current stream source info, but no "
          + "streamInfoListener was registered on the StreamPlayer.",
          15, "stmpl");
    } else {
      streamInfoListener.gotStreamInfo(name, tag);
    }
  }
  
  @Override
  public void gotStreamConfiguration(String config) {
    if (streamConfigurationListener == null) {
      logToSystem("Should have called the streamplayer streamConfigurationListener, "
          + "but no listener was registered. ", 15, "stmpl");
    } else {
      logToSystem("Calling streamConfigurationListener. ", 15,
          "stmpl");
      streamConfigurationListener.gotStreamConfiguration(config);
    }
  }
  
  protected void putPlayParam(String key, String value) {
    playParams.put(key, value);
  }
  
  /**
   * Read later by computePlayerValidation; both values must be set for a non-empty answer.
   */
  public void setValidation(String method, String value) {
    validationMethod = method;
    validationValue = value;
  }
  
  protected void requestTimeInfo(TimeInfoListener tiListener) {
    if (playSession != null) {
      playSession.requestTimeInfo(true, tiListener);
    } else {
      logToSystem(
          "Could not request time info since we have no play session.",
          15, "stmpl");
    }
  }
  
  protected void putSessionParam(String key, String value) {
    sessionParams.put(key, value);
  }
  
  /** The receiver's live window is the span the stream can be played back in: its duration. */
  @Override
  public void setWindow(long window) {
    gotDuration(window);
  }
  
  /** The receiver's latest timestamp and latency go with every new play session. */
  @Override
  public void configure(String latestTimestamp, long latency, ReceiverListener receiverListener) {
    putSessionParam("latesttimestamp", latestTimestamp);
    putSessionParam("latency", Long.toString(latency));
  }
  
  /**
   * Builds the play session with its QoS statistics, parameters, playing and close tasks, links it
   * to any pull session, then starts the session.
   */
  protected void newPlaySession(byte staClysm, long droppedData) {
    playSession = new StreamController(
        staClysm, droppedData, scheduler, "josa2");
    playSession.setListener(this);
    
    QosStatistic qos = new QosStatistic(playSession, scheduler, "josa2");
    // The flag is captured now, so later changes do not reach this session.
    qos.setReportingStreamStart2(streamStartFlag);
    playSession.setQosStatistic(qos);
    playSession.setSessionParams(sessionParams);
    playSession.onPlaying = new MarkPlayingTask(this);
    
    // The close task keeps this exact session even after the field is replaced by a newer one.
    StreamController copyRef = playSession;
    playSession.addCloseTask(new PlaySessionClosedTask(this, copyRef));
    
    if (pullSession != null) {
      pullSession.setPlaySession(playSession);
    }
    
    startNewSession();
  }
  
  protected void putPullParam(String key, String value) {
    pullParams.put(key, value);
  }
  
  @Override
  protected void onStreamReady(ExchangeSession zeroSession0) {
    
    // Without registered streams no pull session can be built, so problem 2412 is raised and
    // nothing starts.
    StreamRequest[] sources = system.getStreams();
    
    if (sources == null) {
      notifyProblem(Problems
          .withCode(2412,
                  "At least one media-player must be added before initializing "
                  + "a StreamPlayer"));
      return;
    }
    
    pullSession = new PullSession(scheduler, zeroSession0, this,
        playerId, system.getStatusText(), sources, fullName,
        playParams, pullParams, "josa2");
    
    // These flags come from the listeners and settings present right now; later changes do not
    // reach this pull session.
    pullSession.playRequested = reportsUpdates;
    pullSession.opened = timeInfoListener != null;
    pullSession.setAuth(authInfo, authHash);
    pullSession.closing = (umetaDataListener == null) ? false : true;
    
    pullSession.onStarted = new MarkReadyTask(this);
    
    attachConnection(pullSession);
    
    if (playSession != null && playSession.isStarted()) {
      logToSystem("When making new pull session we have old "
          + "play session that have already been started. ", 15,
          "stmpl");
      
      // A still running session is left alone and the new pull session is not started.
      if (!playSession.isClosed()) {
        logToSystem("The old play session is still running.",
            5, "stmpl");
        return;
      }
      
      Problem why = Problem
          .fromCall(playSession, false);
      
      logToSystem("The old play session is shut down with problem: " + why,
          15, "stmpl");
      
      // a play session stopped by the user is not replaced
      if (why == null || !why.hasItem("userstop")) {
        // A session that ended for any reason other than a user stop is replaced by a new
        // controller built from it.
        playSession = new StreamController(
            playSession);
      }
    }
    
    if (playSession != null) {
      logToSystem("We have a play session that should be played.",
          15, "stmpl");
      pullSession.setPlaySession(playSession);
    }
    
    // Started last, after any play session is attached.
    pullSession.start();
  }
  
  @Override
  protected BaseStreamChannel createSessionObject() {
    // null until onStreamReady has built a pull session.
    return pullSession;
  }
  
  public ListenInfoSession getSessionHandler() {
    return sessionHandler;
  }
  
  @Override
  public boolean handleCommand(String type, XmlNodeView views) {
    // Returns true only for playbyosa, which becomes a problem built from the par and stream
    // attributes; other types are left to the caller.
    boolean res = true;
    
    if (type.equals("playbyosa")) {
      Problem pb = Problems
          .playByOsa(new String[] {
              views.getAttribute("par", ""),
              views.getAttribute("stream", "") });
      
      logToSystem(this + " constructed problem: " + pb.toString(),
          15, "stmpl");
      notifyProblem(pb);
      
    } else {
      res = false;
    }
    return res;
  }
  
  public void doAppValidation(String pkg) {
    Log2.log("Doing app validation with app id " + pkg, 15, "stmpl");
    putPullParam("method", "android");
    // Stored as pull parameters, which are handed to the PullSession built in onStreamReady.
    putPullParam("vvalue", computeValidation(pkg));
    Log2.log("Doing app validation with vvalue set", 15, "stmpl");
  }
  
  /** Whether the user asked for stream information when initializing. */
  boolean getInfo;

  /** Starts the session, which opens the pull session once the stream is ready. */
  void startPlayback() {
    start();
  }

  /** Plays from the position, of the kind given (live time, on-demand time, permil). */
  void playFrom(byte kind, long position) {
    newPlaySession(kind, position);
  }

  /** Sets an attribute of the pull session's open message. */
  void setAttribute(String key, String value) {
    putPullParam(key, value);
  }

  public void log(String msg, int level, String section) {
    logToSystem(msg, level, section);
  }

  /**
   * Package accessor for the private owner.
   */
  static Player getOwner(StreamPlayer2 player) {
    return player.owner;
  }
  
  /**
   * Package accessor for the current play session, which may be null.
   */
  static StreamController getPlaySession(StreamPlayer2 player) {
    return player.playSession;
  }
}
