/*
 * Tracks quality-of-service reporting for one play session and sends three kinds of messages
 * through the StreamController: qosurl and qosimage at most once each, and qosupdate2 repeatedly.
 * Each send method checks its own preconditions and logs and returns when one is missing, so
 * callers may trigger them in any order; onSessionReady retries all three once the session can
 * send. Updates are throttled by the session clock, and a send that comes too early is retried
 * later by a QosUpdateTask on the shared scheduler. Timestamps and reporting choices are recorded
 * by the public and package methods, either before or after readiness.
 */
package prirono.streamapi;

import prirono.Log2;
import prirono.SyncTSComponent;
import prirono.client.ProtocolConstants;
import prirono.util.xml.XmlNode;

public final class QosStatistic implements ProtocolConstants {
  /**
   * state
   */
  private boolean updatesConfigured;
  
  /**
   * Gate for every send; set only by onSessionReady.
   */
  private boolean sessionReady;
  private boolean streamStartAllowed;
  protected boolean reportBuffering;
  protected boolean reportDropped;
  
  /**
   * -1 until the first play request; sendQosUrl sends nothing while it is -1, and
   * setReportingStreamStart2 is only honoured while it is -1.
   */
  private long urlTimestamp = -1L;
  /**
   * -1 until reportEventStreamStart records the wall-clock start, which qosimage then carries.
   */
  private long streamStartTime = -1L;
  private boolean qosUrlSent = false;
  private boolean qosImageSent = false;
  
  /**
   * null means the qosurl message carries no sendingqosimage attribute.
   */
  private Boolean reportingStreamStart = null;
  
  /**
   * Reported and reset to 0 with each qosupdate2 that includes dropped frames.
   */
  private long droppedFrames = 0;
  private final StreamController playSession;
  
  /**
   * Number of qosupdate2 messages sent; currentInterval switches from 10 s to 60 s once it reaches
   * 5.
   */
  private int sendCount = 0;
  /**
   * Session-clock time of the last qosupdate2, with 0 meaning none has been sent yet.
   */
  private long lastSentTime = 0;
  
  /**
   * Counts play requests so the qosurl timestamp is taken only on the first.
   */
  private int urlCount;
  private final SyncTSComponent scheduler;
  
  private boolean eventStreamStarted = false;
  
  private final String pid;
  
  /**
   * One shared task instance, so retries reschedule the same Runnable rather than creating new
   * ones.
   */
  private final Runnable sendTask = new QosUpdateTask(this);
  
  /**
   * Wall-clock time this object was created, reported as tsuserrequest in the qosplay node.
   */
  private final long userRequestTime;
  
  public boolean isEventStreamStarted() {
    return eventStreamStarted;
  }
  
  /**
   * Each send re-checks its own data, so only the messages whose data has already arrived are sent
   * here; the rest go out when their data arrives.
   */
  protected void onSessionReady() {
    sessionReady = true;
    sendQosUpdate(0, true);
    sendQosUrl();
    sendQosImage();
  }
  
  /**
   * Sends one qosupdate2 if the session is ready, reporting has been configured, at least one
   * value is enabled and there is data, or nothing has been sent yet. init bypasses the throttle,
   * as used by onSessionReady and setUpdateReporting.
   */
  private void sendQosUpdate(long bufferMillis, boolean init) {
    
    if (!sessionReady) {
      Log2.log(
          "Could not send qosupdate2 message as the play session is not ready yet. ",
          10, pid);
      return;
    }
    
    if (!updatesConfigured) {
      Log2
          .log(
              "Could not send qosupdate2 message as we must wait for the API user to specify which updates will be reported",
              15, pid);
      return;
    }
    
    if (!reportBuffering && !reportDropped) {
      Log2.log(
          "Could not send qosupdate2 message as OSA user has specified that no update values are reported. ",
          15, pid);
      return;
    }
    
    // Buffering counts as data only when nonzero, so a retry from QosUpdateTask, which passes 0,
    // can only carry dropped frames.
    boolean willSendBuffer = reportBuffering && bufferMillis > 0;
    boolean willSendDrop = reportDropped && droppedFrames > 0;
    
    // The first message (lastSentTime 0) may go out empty; later ones need some data.
    if (!willSendBuffer && !willSendDrop && lastSentTime != 0) {
      Log2.log(
          "Could not send qosupdate2 message as we have no data to send. ",
          15, pid);
      return;
    }
    
    long currTime = playSession.clock.currentTime();
    
    // Example: sendCount 3, last send at 100000, now 105000 gives next allowed 110000, so the task
    // is rescheduled 5000 ms later and nothing is sent now.
    if (lastSentTime > 0 && !init) {
      long nextTestallowed = lastSentTime + currentInterval();
      
      if (nextTestallowed > currTime) {
        long delay = nextTestallowed - currTime;
        Log2.log(
            "Will not send qosupdate2 message now as we did it not so long ago. Trying agian in "
                + delay + " millis", 15, pid);
        
        scheduler.scheduleAfter(delay, sendTask);
        
        return;
      }
    }
    
    scheduler.isQueued(sendTask);
    
    // we are clear to send!
    XmlNode qosUpdate = new XmlNode("e");
    qosUpdate.setAttribute("cmd", "qosupdate2");
    
    if (reportBuffering) {
      // bufcount is 1 for any nonzero buffering time, and the same millis fill both buffer
      // attributes.
      qosUpdate.setAttribute("bufcount", (bufferMillis == 0) ? "0" : "1");
      qosUpdate.setAttribute("bufmillis", bufferMillis + "");
      qosUpdate.setAttribute("bufeventmillis", bufferMillis + "");
    }
    
    if (reportDropped) {
      qosUpdate.setAttribute("droppedframes", droppedFrames + "");
      // Reset after reporting, so each message carries the frames dropped since the last one.
      droppedFrames = 0;
    }
    
    // tsnow uses the wall clock, while the throttle above uses the session clock.
    qosUpdate.setAttribute("tsnow", System.currentTimeMillis() + "");
    
    Log2.log("Sending qosupdate2 message: " + qosUpdate.toPrettyString(),
        15, pid);
    
    // Recorded before the send, so the next call is throttled from this moment.
    lastSentTime = currTime;
    sendCount++;
    playSession.send(qosUpdate);
  }
  
  /**
   * Sends the stream-start time once, only after the session is ready and reportEventStreamStart
   * has recorded it.
   */
  private void sendQosImage() {
    
    if (!sessionReady) {
      Log2.log("Could not send qosimage message as play sesion is not ready yet",
          15, pid);
      return;
    }
    
    if (qosImageSent) {
      Log2.log(
          "Could not send qosimage message as we have already sent it once ",
          15, pid);
      return;
    }
    
    if (streamStartTime == -1L) {
      Log2.log(
          "Could not send qosimage message as we have no data to send (yet). ",
          15, pid);
      return;
    }
    
    XmlNode qosImage = new XmlNode("e");
    qosImage.setAttribute("cmd", "qosimage");
    qosImage.setAttribute("tsnow", streamStartTime + "");
    qosImageSent = true;
    playSession.send(qosImage);
  }
  
  /**
   * Sends the first play-request time once the session is ready; called both from onPlayRequested
   * and onSessionReady, whichever comes last.
   */
  private void sendQosUrl() {
    if (!sessionReady) {
      Log2.log("Could not send qosurl message as play sesion is not ready yet",
          15, pid);
      return;
    }
    
    if (urlTimestamp == -1) {
      Log2.log("Could not send qosurl message as we have no time stamp to send. ",
          15, pid);
      return;
    }
    
    if (qosUrlSent) {
      Log2.log(
          "Could not send qosurl message as we have already sent it once ",
          15, pid);
      return;
    }
    
    XmlNode qosUrl = new XmlNode("e");
    qosUrl.setAttribute("cmd", "qosurl");
    qosUrl.setAttribute("tsnow", urlTimestamp + "");
    
    // Reports whether a qosimage is expected to follow, when the caller set that choice.
    if (reportingStreamStart != null) {
      qosUrl.setAttribute("sendingqosimage", reportingStreamStart.toString());
    }
    
    qosUrlSent = true;
    playSession.send(qosUrl);
  }
  
  /**
   * Records the stream start once and sends the qosimage message.
   */
  public void reportEventStreamStart() {
    
    if (eventStreamStarted) {
      Log2
          .log(
              "API user called eventStreamStart() more than once for the same QosStatistic object (i.e. same pid); Ignoring. ",
              15, pid);
      return;
    } else {
      // Marked before the checks below, so a second call is ignored even when the first was
      // rejected.
      eventStreamStarted = true;
    }
    
    if (!streamStartAllowed) {
      Log2
          .log(
              "Someone tried to report stream start for the first time for a pid, but we are not able to consume it right now. "
                  + "I.e. the latest gotUrl() call that this QosStatistic object was provided in, was not caused directly by a play request (e.g. an auto-bitrate change) "
                  + "and after that someone tried to set stream start.",
              10, pid);
      return;
    }
    
    if (streamStartTime != -1) {
      Log2.log("Someone tried to report stream start more than once! ",
          10, pid);
      return;
    }
    
    // Because of the -1 check above, this is recorded at most once per object.
    streamStartTime = System.currentTimeMillis();
    sendQosImage();
  }
  
  /**
   * constructor for package use only.
   */
  QosStatistic(StreamController playSession, SyncTSComponent stsc, String pid) {
    this.playSession = playSession;
    this.pid = pid;
    // Captured at construction, before any play request.
    this.userRequestTime = System.currentTimeMillis();
    scheduler = stsc;
    urlCount = 0;
  }
  
  /**
   * providing false/false here will not cause qos update reports to be send for
   * the current stream.
   */
  public void setUpdateReporting(boolean reportBuffering, boolean reportDropped) {
    
    // The first call wins; later calls only log both the ignored and the kept choices.
    if (updatesConfigured) {
      Log2
          .log(
              "Not setting which QoS update data to report, as we have already done that. Arguments where Buffering: "
                  + reportBuffering + ", dropped: " + reportDropped
                  + ". +Already set where Buffering: " + this.reportBuffering +
                  ", dropped: " + this.reportDropped + ".",
              15, pid);
    } else {
      updatesConfigured = true;
      this.reportDropped = reportDropped;
      this.reportBuffering = reportBuffering;
      
      Log2.log("Setting which QoS update data to report. Buffering: "
          + this.reportBuffering + ", dropped: " + this.reportDropped,
          15, pid);
      
      // Sends at once (if the session is ready), bypassing the throttle.
      sendQosUpdate(0, true);
    }
  }
  
  protected void setStreamStartAllowed(boolean allowed) {
    streamStartAllowed = allowed;
  }
  
  /**
   * Returns null when there is no open pull session, so callers must allow for a missing qosplay
   * node.
   */
  protected XmlNode buildPlayNode(PullSession pull) {
    
    XmlNode qosPlayNode = null;
    
    if (pull != null && pull.isOpen()) {
      qosPlayNode = new XmlNode("qosplay");
      qosPlayNode.setAttribute("timescale", "system");
      qosPlayNode.setAttribute("tsnow", System.currentTimeMillis() + "");
      qosPlayNode.setAttribute("tsopen", pull.pull.getOpenTime() + "");
      qosPlayNode.setAttribute("tsisopen", pull.pull.getOpenedTime() + "");
      qosPlayNode.setAttribute("tsuserrequest", userRequestTime + "");
    } else {
      Log2.log(
          "Could not append qosplay node to play message as we have no open pull session session yet. ",
          10, pid);
    }
    return qosPlayNode;
  }
  
  /**
   * Has no effect once the url time stamp has been recorded.
   * 
   * @param send
   *        value reported as "sendingqosimage" in the qosurl message
   */
  protected void setReportingStreamStart2(Boolean send) {
    // Only before the qosurl timestamp exists, since that message carries the value.
    if (urlTimestamp == -1) {
      reportingStreamStart = send;
    } else {
      Log2.log("setReportingStreamStart(" + send
          + ") called after setGotUrl(), so it has no effect.", 10,
          pid);
    }
  }
  
  /**
   * Send qosurl if urlCount goes from 0 to 1
   */
  protected void onPlayRequested() {
    // Only the transition from 0 to 1 stamps and sends; later play requests only increment.
    urlCount++;
    if (urlCount == 1) {
      urlTimestamp = System.currentTimeMillis();
      sendQosUrl();
    }
  }
  
  private long currentInterval() {
    // 10 seconds between updates for the first five sends, then 60 seconds.
    return (sendCount < 5) ? 10L * 1000L : 60L * 1000L;
  }
  
  /**
   * Package entry point that lets QosUpdateTask reach the private send method.
   */
  static void sendQosUpdateFor(QosStatistic q, long bufferMillis, boolean init) {
    q.sendQosUpdate(bufferMillis, init);
  }
}
