/*
 * Push-side stream channel that runs a PushOpenSession as its scheduler and queues
 * PushSessionStartTask on it when started. Incoming "ingest" commands store the attribute map of
 * their ingest child, and stream requests open a probe channel and start it.
 */
package prirono.streamapi;

import prirono.SyncTSComponent;
import prirono.ShutdownController;
import prirono.TaskDescriptor;
import prirono.client.ExchangeSession;
import prirono.client.XmlNodeHandler;
import prirono.collections.util.MapCollection;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class PushSession extends BaseStreamChannel implements XmlNodeHandler
{
  private ShutdownController encoder;
  private MapCollection ingestCollection = null;
  private Runnable pendingRunnable = null;
  public final String name2, sourceUrl, target;
  public final MapCollection options;
  public String label = null;

  private final PushOpenSession ingest;

  protected void handleMessage(final XmlNode info)
  {
    final String cmd = info.getAttribute("cmd", "");
    // Commands other than "ingest" are ignored; an ingest command without an ingest child changes
    // nothing.
    if (cmd.equals("ingest"))
    {
      final XmlNodeView ingestNode = info.findChildNode("ingest", (XmlNode)null);
      if (ingestNode != null)
        setIngestCollection(ingestNode.getAttributeMap());
    }
  }

  private void setIngestCollection(final MapCollection ingestInfo)
  {
    this.ingestCollection = ingestInfo;
    if (pendingRunnable != null) pendingRunnable.run();
  }

  public PushSession(
    final SyncTSComponent comp,
    final ExchangeSession session,
    final String path, 
    final MapCollection options,
    final String url,
    final String target,
    final MapCollection ingestOptions,
    final String category)
  {
    super(path, comp, session, category, "Push session " + session.toString());
    // The options parameter only shapes name2; the public options field holds ingestOptions
    // instead.
    this.name2 = buildUrl(path, options);
    this.sourceUrl = url;
    this.target = target;
    this.options = ingestOptions;
    this.label = null;
    this.ingest = new PushOpenSession(this);
    this.setScheduler(this.ingest);
  }
  protected void onStart()
  {
    log("Starting push session", 0x0f);
    ingest.scheduleThreadSafe(new PushSessionStartTask(this));
    ingest.start();
  }
  /**
   * Package-level accessors let tasks in this package reach the ingest session and deliver task
   * descriptors.
   */
  static PushOpenSession ingestOf(final PushSession session){ return session.ingest; }
  static boolean pushTo(final PushSession session, final TaskDescriptor desc1){ return session.deliver(desc1); }
  public String toString() { return "PushSes(" + name2 + ") "; }

  protected void onStreamRequest(final boolean batch, final SessionStatus req, final ProbeReporter reporter)
  {
    // The probe channel is opened before a running encoder is stopped, and it is started only
    // after that.
    final ProbeSession probeSession = openChannel(batch, req, (byte)1, reporter);
    if (this.encoder != null && this.encoder.isAlive())
      this.encoder.stop();
    probeSession.start();
  }
  
  public boolean isActive() { return isRunning() && ingest.isReady(); }
  
  /**
   * Returns whatever reportCode returns for the event id and data.
   */
  final static boolean forwardEvent(final PushSession push, final int eventId, final Object data)
  {
    return push.reportCode(eventId, data);
  }
}
