/*
 * Holds one socket system's state and wires it to its host. The constructor reads the platform and
 * host configuration, and start hooks the scheduler into the host's ticker once.
 */
package prirono;

import prirono.collections.util.HashMap;
import prirono.platform.PlatformRegistry;
import prirono.util.ProtocolException;

/**
 * This class contains the state of a single socket system: its configuration,
 * connection factory, statistics sink, firewall and scheduler.
 */
public final
class SocketSystem implements SocketControl {

    public SocketSystem(
            final SocketHost container,
            ConnectionFactory factory,
            StatSink rootStat,
            MarkerInterface conf,
            Firewall firewall,
            OctoAddress internalAddress) {
        this.host = container;
        this.scheduler = this.host.sync();
        this.sink = rootStat;
        this.factory = factory;
        SentinelHolder group = PlatformRegistry.getPlatform().createHandler(container.config());
        // The platform may supply no handler; the shared default group is used then.
        this.defaultGroup = (null == group) ? SentinelHolder.DEFAULT : group;
        this.hasConfig = conf != null;
        this.monitor = firewall;
        try {
            // On a parse error the field keeps the shared default config set by its initializer,
            // and the problem is logged.
            this.config = new SocketConfig(container.config(), hasConfig);
        } catch (ProtocolException pte) {
            Log2.logTitled(pte.getMessage() + "\nDefault values will be used for all settings", "Bad socket system configuration", 5, "socksys");
        }

        transport = null;

        // A positive platform limit routes TCP connects through a limiter. Zero or less leaves
        // cache null, and connects then run directly.
        int limit = PlatformRegistry.getPlatform().connectLimit();
        if (limit > 0) {
            cache = new TcpConnectorLimiter(limit);
        } else {
            cache = null;
        }
    }

    public void start() {
        // Only the first call registers with the ticker and schedules the empty task; later calls
        // do nothing.
        if (!started) {
            started = true;
            host.ticker().add(scheduler, this);
            scheduler.scheduleThreadSafe(new EmptyRunnable(this));
        }
    }

    static SocketConfig getDefaultConfig() {
        return defaultConfig;
    }

    /**
     * Creates a new RouteResolver within this SocketSystem.
     */
    public RouteResolver createSession() {
        return new DefaultRouteResolver(0, this);
    }

    /**
     * Starts as the shared default and is replaced only when the configuration parses.
     */
    public SocketConfig config = SocketSystem.defaultConfig;
    public final TransportMonitor transport;
    public final SentinelHolder defaultGroup;
    public final ConnectionFactory factory;
    public final StatSink sink;
    public final Firewall monitor;
    public final TcpConnectorLimiter cache;
    public final SyncTSComponent scheduler;
    public final HashMap sessions = new HashMap();
    public final Monitor dispatchLock = Monitor.named(this, "prefixstream dispatchers");
    private final boolean hasConfig;
    private boolean started = false;
    final SocketHost host;
    /**
     * Built with no source, so it holds the default settings.
     */
    private static final SocketConfig defaultConfig = new SocketConfig(null);
}
