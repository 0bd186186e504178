/*
 * Android-side facade that builds the client and node configuration, starts a PrironoSystem2 core
 * through a SyncTSComponent, and hands out stream players, pushers and an optional local HTTP
 * tunnel. The usual order is construction, then open, whose launcher callback stores the reported
 * host and port as the source, then prepare. Prepare only reaches the core once that source is
 * known. The player attributes and app validation held here are pushed into every player made by
 * createStreamPlayer. Tunnel byte counts are read back from whatever controller the core holds.
 */
package prirono.osa2.android;

import prirono.ClientConfig;
import prirono.ComponentContext;
import prirono.ConfiguredNode;
import prirono.HttpTunnel;
import prirono.Log2;
import prirono.MediaUrl;
import prirono.PeerIdentifier;
import prirono.PortAllocator;
import prirono.SyncTSComponent;
import prirono.TunnelEndpoint;
import prirono.streamapi.PrironoSystem2;
import prirono.streamapi.Player;
import prirono.streamapi.StreamPusher;
import prirono.osa2.listeners.PrironoLauncher;
import prirono.osa2.listeners.PrironoSystemListener;
import prirono.osa2.listeners.ProblemListener;
import prirono.osa2.listeners.ProgressListener;
import prirono.platform.PlatformInfo;
import prirono.util.ProtocolException;
import prirono.util.Strings;
import prirono.util.xml.XmlNode;
import prirono.collections.util.HashMap;
import prirono.collections.util.MMapIterator;

/**
 * Android entry point around PrironoSystem2. Player attributes and app validation given at
 * construction are applied to every stream player it creates.
 */
public final class PrironoSystem {
    /** Android native player. */
    public static final String MEDIA_PLAYER_NATIVE = "androidmediaplayer";
    /** Flash player. */

    public static final String MEDIA_PLAYER_FLASH = "androidflashplayer";
    private PrironoSystem2 core;
    private ProblemListener problemListener;

    private String sourceName;
    private int sourceType;

    private PrironoLauncher launcher;
    private HashMap playerAttributes;
    private Runnable startupHook;
    /**
     * Hands out the local endpoints for openHTTPTunnel on the loopback address, bounded by 9000
     * and 9100.
     */
    private final PortAllocator tunnelServer = new PortAllocator("127.0.0.1", 9000, 9100);
    private final String appValidation;

    /** Vitamio video player. */
    public static final String MEDIA_PLAYER_VITAMIO = "androidvitamioplayer";
    
    /** Nexstreaming player. */
    public static final String ANDROID_NEXSTREAMING_PLAYER = "androidnexstreamingplayer"; 

    public PrironoSystem(PrironoLauncher launcher, Runnable startupHook, HashMap playerAttributes, ProblemListener problemListener, boolean autoPlayback, String appID, String appValidation) {
        this.launcher = launcher;
        this.playerAttributes = playerAttributes;
        this.startupHook = startupHook;
        this.appValidation = appValidation;
        // The same empty XmlNode feeds both peer identifiers, the second created with index 1.
        XmlNode conf = new XmlNode("e");
        ConfiguredNode confGMC = new ConfiguredNode("", null, "Android-SDK", conf, null, false, null, PlatformInfo.getPlatform(), PeerIdentifier.create(conf),
                                                    PeerIdentifier.createWithIndex(conf, 1), PlatformInfo.getPlatform(), PlatformInfo.getPlatform(), null, new HashMap());
        ClientConfig clc = new ClientConfig();

        clc.setAutoPlayback(autoPlayback);
        clc.setAppId(appID);
        clc.setDebug(false);

        Log2.setClientConfig(clc);

        Log2.setNodeConfig(confGMC);
        SyncTSComponent starter = SyncTSComponent.create(ComponentContext.getDefault(), "cpctrl", 256);
        core = new PrironoSystem2(starter, "");
        core.setProblemListener(problemListener);
        this.problemListener = problemListener;
        // The problem listener is set on the core before the component starts it, so it is already
        // registered when the core runs.
        starter.start(core);
    }

    protected void scheduleTask(Runnable r) {
        // The startup hook, if present, runs on every call, not only the first, and always before
        // the task is handed to the core.
        if (startupHook != null) {
        	startupHook.run();
        }
        core.execute(r);
    }

    /**
     * Sets up and opens Prirono. The address the launched client tells is the source that
     * prepare asks.
     */
    public void open() {
        // With no launcher the core gets null. Otherwise it gets a function that launches the
        // client and, once an address comes back, records it as the source before telling the
        // connector to connect there.
        core.open(launcher == null ? null : connector -> launcher.launch((host, port) -> {
            // The host becomes sourceName and the port becomes sourceType; prepare later passes
            // both to the core.
            setSource(host, port);
            connector.connect(host, port);
        }));
    }

    /**
     * Creates a stream player for the given octolinks and applies the player
     * attributes and the app validation to it.
     *
     * @see StreamPlayerListener#gotUrl(String, long, MediaPlayerListener)
     */
    public StreamPlayer createStreamPlayer(String octolinks) {
        Player player = core.createPlayer(octolinks);

        // playerAttributes must not be null here; its entries become open attributes before the
        // app validation is set.
        MMapIterator it = playerAttributes.iterator();
        while (it.hasNext()) {
            player.setOpenAttribute((String) it.key(), (String) it.value());
        }
        Log2.log("Setting app validation when creating stream player in OSA", 20, "DEBUG");
		player.setAppValidation(appValidation);
		
        return new StreamPlayer(player);
    }

    /**
     * Sets Prirono system listener.
     *
     * @param systemListener
     */
    public void setPrironoSystemListener(PrironoSystemListener systemListener) {
        core.setSystemListener(systemListener);
    }

    public void setStartupListener(ProgressListener startupListener) {
        core.setProgressListener(startupListener);
    }

    protected void setSource(String name, int type) {
        this.sourceName = name;
        this.sourceType = type;
    }

    public void prepare(long liveLatency, String traceTag) {
        // Until the launcher callback has reported an address, this call does nothing.
        if (sourceName != null) {
            core.prepare(sourceName, sourceType, liveLatency, traceTag);
        }
    }

    public StreamPusher createStreamPusher(String name, String media, String logTag) {
        return core.createPusher(name, media, logTag);
    }


    public void addPlayerNameAndVersion(String version, String comment, String playerId) {
        // The last three arguments are fixed: the string url and two false flags.
        core.addPlayer(version, comment, playerId, "url", false, false);
    }

    public ProblemListener getProblemListener() {
        return problemListener;
    }

    public String version() {
        return "1505140@v328";
    }

    public String platformIdentificationInBase64() {
        return PrironoSystem2.dumpReport();
    }

    public String openHTTPTunnel(String urlsComma) {
        // Each comma-separated URL gets its own local endpoint. For input "a,b", two endpoints are
        // allocated and their local URLs are returned comma-joined in the same order.
        String[] ids = Strings.splitString(urlsComma, ',', false);
        String[] retUrl = new String[ids.length];
        try {
            TunnelEndpoint[] addrArray = new TunnelEndpoint[ids.length];
            for (int i = 0, j = ids.length; i < j; i++) {
                MediaUrl mediaURL = new MediaUrl(ids[i]);
                TunnelEndpoint addr = tunnelServer.allocatePort(mediaURL);
                addrArray[i] = addr;
                retUrl[i] = addr.getUrl().toString();
            }
            // One tunnel serves all endpoints and becomes the core's controller, which the byte
            // counter methods below read.
            HttpTunnel httpTunnel = new HttpTunnel(core.getContext(), addrArray);
            httpTunnel.start();
            core.setController(httpTunnel);
        } catch (ProtocolException f) {
            // A ProtocolException aborts the whole call as an unchecked exception.
            throw new RuntimeException(f);
        }
        return Strings.joinStrings(retUrl, ',');
    }

    public int getHTTPTunnelSegmentBytes() {
        // Returns 0 when no tunnel controller is set.
        return core.getController() == null ? 0 : core.getController().getSegmentBytes();

    }

    public int getHTTPTunnelTotalBytes() {
        return core.getController() == null ? 0 : core.getController().getTotalBytes();

    }

    /** Resets the byte counters of the HTTP tunnel, if one is open. */
    public void resetHTTPTunnelCounters() {
        if (core.getController() != null) {
            core.getController().resetCounters();
        }
    }

}
