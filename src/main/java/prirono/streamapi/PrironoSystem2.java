package prirono.streamapi;

import prirono.Session2;
import prirono.SyncTSComponent;
import prirono.SystemController;
import prirono.TaskQueue;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.PrironoSystemListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;
import prirono.platform.Platform;
import prirono.util.OctoBuffer;
import prirono.util.StringCodec;
import prirono.util.Tasks;

/**
 * Entry point of an Prirono system. Most calls are handed to the
 * component of the system core as thread safe tasks.
 */
public final class PrironoSystem2 extends Session2 {

  /**
   * The core runs on the same component as this session, so every task scheduled on core.component
   * shares the system's thread context.
   */
  protected final SystemCore core;

  private SystemController controller;

  public void execute(final Runnable command) {
    // The command does not run here. It is wrapped and handed to the core component, so it runs
    // later as a thread-safe task.
    core.component.scheduleThreadSafe(new CloseSystemTask(this, command));
  }

  public void setController(SystemController controller) {
    // The controller must also be a TaskQueue, or the cast below throws ClassCastException. The
    // field is already set by then.
    this.controller = controller;
    addTask((TaskQueue) controller);
  }

  public PrironoSystem2(final SyncTSComponent component, final String instanceName) {
    super(component);
    // A limit of 16 is above 1, so the core builds its own TaskScheduler.
    core = new SystemCore(component, instanceName, 16);
    // The core is attached as a child before it is started.
    attachChild(core);
    // The system ends with its core (closing the system closes the core).
    core.addCleanup(Tasks.closer(this));
    core.start();
  }

  public void prepare(final String host, final int port, final long id, final String authentication) {
    core.component.scheduleThreadSafe(new PrepareTask(this, host, port, id, authentication));
  }

/**
 * Writes platform information to a buffer and returns it as text.
 * @return A report as a string
 */
  public static String dumpReport() {
    OctoBuffer buf = new OctoBuffer();
    Platform.writeInfo(buf);
    return StringCodec.toText(buf);
  }

  public void setProgressListener(final ProgressListener listener) {
    core.component.scheduleThreadSafe(new SetProgressListenerTask(this, listener));
  }

  public Player createPlayer(final String contentId) {
    // This only constructs the player. Nothing is scheduled on the component here.
    return new Player(contentId, this);
  }

  public void setSystemListener(final PrironoSystemListener listener) {
    core.component.scheduleThreadSafe(new SetSystemListenerTask(this, listener));
  }


  public void addPlayer(final String resource, final String uri, final String contentId, final String path, final boolean isLive, final boolean forwarding) {
    core.component.scheduleThreadSafe(new ConnectTask(this, resource, uri, contentId, path, isLive, forwarding));
  }

/**
 * Opens the system with the given launcher.
 * @param launcher The PrironoLauncher to start the system.
 */
  public void open(final PrironoLauncher launcher) {
    core.component.scheduleThreadSafe(new LaunchRunnable(this, launcher));
  }


  public void setProblemListener(final ProblemListener listener) {
    core.component.scheduleThreadSafe(new SetProblemListenerTask(this, listener));
  }

  public SystemController getController() {
    return controller;
  }

  public StreamPusher createPusher(final String id, final String type, final String options) {
    return new StreamPusher(id, type, options, this);
  }

}
