/*
 * Waits for two inputs that can arrive in either order: the server's listeninfo node through
 * handleNode and the player-id result through setPlayerInfo. An on-demand osa-seek stream with no
 * duration also waits for a length from setDurationFromUrl. Each entry point records its part and
 * then calls resolveListenInfo, which does nothing until every part is present. Once they are, it
 * reports the multistream names and bitrates and the user config, makes one playback init call
 * chosen by stream kind and seek mode, runs the queued whenResolved callbacks and finishes the
 * session. onStart registers this handler and sends the listen command.
 */
package prirono.streamapi;

import prirono.client.ProtocolConstants;
import prirono.client.XmlNodeHandler;
import prirono.client.problem.Problems;
import prirono.collections.util.HashArraySet;
import prirono.collections.util.IIterator;
import prirono.collections.util.LongValueHashMap;
import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.PlaybackStartListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.util.AttributeParser;
import prirono.util.Duration;
import prirono.util.Strings;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

/**
 * This class is the {@link XmlNodeHandler} that handles the listeninfo message of a pull session.
 * 
 * When both the listeninfo and the player-id information have arrived,
 * it resolves them into a stream type and notifies the api-user.
 * 
 */
public final class ListenInfoSession extends prirono.Session2 implements XmlNodeHandler, ProtocolConstants {
    /**
     * Set from the listeninfo type attribute; both stay false until a node of type live or ond
     * arrives.
     */
    private boolean live;
    private boolean onDemand;
    /**
     * Passed on to the stream configuration listener as its toString text.
     */
    private XmlNodeView userConfig;
    /**
     * -1 means the attribute was absent; DVR is assumed only when both latencies are present.
     */
    private long minLatency;
    private long maxLatency;
    /**
     * Maps each base stream name to its bitrate; null when the listeninfo had no multistream
     * child.
     */
    private LongValueHashMap multiStreamInfo;
    /**
     * On-demand length from listeninfo or from setDurationFromUrl; -1 while unknown.
     */
    private long duration;
    private boolean nativeDvr;
    private boolean hasCuePoints;
    private boolean osaSeek;
    private StreamRequest request;
    /**
     * Once true, needsDurationFromUrl stops asking for a url duration.
     */
    private boolean durationFromUrl;    
    /**
     * Server wallclock minus local time, taken when listeninfo arrived; -1 when no wallclock was
     * given.
     */
    private long clockOffset = -1;
    private String thumbnailUrl = null;
    /**
     * -1 when no thumbnails child was received; thumbnailUrlAt needs both this and the url.
     */
    private int thumbnailInterval = -1;
    /**
     * The two received flags gate resolution, and resolved records that the report has been made.
     */
    private boolean listenInfoReceived = false;
    private boolean playerIdReceived = false;
    private boolean resolved = false;

    /**
     * Runnables given to whenResolved before resolution; resolveListenInfo runs and clears them.
     */
    private final HashArraySet pendingRunnables = new HashArraySet(5);

    private final PlaybackStartListener playbackListener;
    private final StreamConfigurationListener streamConfigListener;
    private final MultiStreamInfoListener multiStreamListener;

    private final PullSession context;

    /**
     * Report player type (as decided by player-id messages).
     * @param stream The stream request.
     * @param nativeDvr If this is native dvr.
     * @param osaDvr If this is osa dvr.
     * @param hasCuePoints If cue points are possible.
     */
    public void setPlayerInfo(StreamRequest stream, boolean nativeDvr, boolean osaDvr, boolean hasCuePoints) {
        // Stores the flags before resolving so either arrival order works; if listeninfo is
        // already in, this call completes resolution.
        playerIdReceived = true;
        this.request = stream;
        this.nativeDvr = nativeDvr;
        this.osaSeek = osaDvr;
        this.hasCuePoints = hasCuePoints;
        resolveListenInfo();
    }

    /**
     * Resolves what the listeninfo and player-id messages mean for playback,
     * once both have arrived and no duration from the url is still needed.
     */
    private void resolveListenInfo() {
        // Once the session is done, later calls do nothing.
        if (!isDone()) {
            // needsDurationFromUrl keeps an on-demand osa-seek stream with no listeninfo duration
            // waiting until setDurationFromUrl supplies one.
            if (!listenInfoReceived || !playerIdReceived || needsDurationFromUrl()) {
                context.log("listeninfo: Can not report result (yet?). Got listeninfo ok: " + listenInfoReceived + ", got player-id: " + playerIdReceived, 15);
                return;
            }

            context.log("listeninfo: Resolving now.", 15);

            if (multiStreamInfo != null) {
                // Parallel arrays in the map's key order: names[i] pairs with sizes[i].
                String[] names = new String[multiStreamInfo.size()];
                int[] sizes = new int[multiStreamInfo.size()];
                Object[] ks = multiStreamInfo.keys();
                for (int i = 0; i < ks.length; i++) {
                    names[i] = (String) ks[i];
                    // Values were put as int bitrates in handleNode, so the cast back to int
                    // restores them.
                    sizes[i] = (int) multiStreamInfo.get(names[i]);
                }
                multiStreamListener.gotMultiStreamInfo(names, sizes);
            }

            if (userConfig != null) {
                streamConfigListener.gotStreamConfiguration(userConfig.toString());
            }

            if (live) {
                // Live DVR needs both latencies; without them the stream is reported as live with
                // no seek.
                if (hasMinMaxLatency()) {
                    // Native seek is checked first, so it wins when both seek flags are set.
                    if (nativeDvr) {
                        context.log("listeninfo: Initializing live stream with native DVR (" + Duration.format(dvrWindow()) + "). Player-id: " + playerIdReceived, 15);
                        playbackListener.initNativeSeek(true, request.id);
                    } else if (osaSeek) {
                        context.log("listeninfo: Initializing live stream with osa DVR: " + Duration.format(dvrWindow()) + " (minLat: " + Duration.format(minLatency) + ", maxLat: " + Duration.format(maxLatency) + "). (cue points?: " + hasCuePoints + "). Player-id: " + playerIdReceived, 15);
                        playbackListener.initOsaSeek(true, dvrWindow(), request.id);
                    } else {
                        // Latencies alone do not enable DVR; with neither seek mode the live
                        // stream is reported with no seek.
                        context.log("listeninfo: Listeninfo says that there is DVR, but selplayertype says that neither native-seek nor osa-seek is possible. (minLat: " + Duration.format(minLatency) + ", maxLat: " + Duration.format(maxLatency) + "). We tell the api-user that it is a non-DVR live stream.", 10);
                        playbackListener.initNoSeek(true, request.id);
                    }
                } else {
                    context.log("listeninfo: Initializing live stream (without DVR). Player-id: " + playerIdReceived, 15);
                    playbackListener.initNoSeek(true, request.id);
                }
            } else {
                if (nativeDvr) {
                    context.log("listeninfo: Initializing on-demand native seek stream. Player-id: " + playerIdReceived, 15);
                    playbackListener.initNativeSeek(false, request.id);
                } else if (osaSeek) {
                    // The duration here comes from listeninfo or, through setDurationFromUrl, from
                    // the url.
                    if (duration != -1) {
                        context.log("listeninfo: Initializing on-demand osa seek stream. Duration: " + Duration.format(duration) + "(is from url:" + durationFromUrl + ") . Player-id: " + playerIdReceived, 15);
                        playbackListener.initOsaSeek(false, duration, request.id);
                    } else {
                        context.log("listeninfo: Neither listeninfo nor the first url had a duration for this on-demand stream, but selplayertype says that osaseek is possible. ", 10);
                        playbackListener.initNoSeek(false, request.id);
                    }
                } else {
                    context.log("listeninfo: Selplayertype says that neither native-seek nor osa-seek nor cue-points is possible for this ondemand stream. (minLat: " + Duration.format(minLatency) + ", maxLat: " + Duration.format(maxLatency) + "). We tell the api-user that it is a non-DVR live stream.", 10);
                    playbackListener.initNoSeek(false, request.id);
                }
            }
            // Set before the pending callbacks run, so a whenResolved call made from inside one of
            // them runs at once instead of being queued.
            resolved = true;

            if (!pendingRunnables.isEmpty()) {
                // Copied into an array and cleared before any callback runs, so the loop works on
                // a fixed snapshot.
                Runnable[] pv = new Runnable[pendingRunnables.size()];
                pendingRunnables.keys(pv);
                pendingRunnables.clear();
                for (int i = 0; i < pv.length; i++) {
                    pv[i].run();
                }
            }

            // Ends the session after its single report; the isDone check above then blocks any
            // later resolution.
            finish(40001);
        }
    }

    /**
     * Construct.
     * @param p Pull session.
     * @param playbackListener Where playback start messages are sent.
     * @param streamConfigListener Where stream configuration messages are sent.
     * @param multiStreamListener Where multistream info are sent.
     */
    public ListenInfoSession(PullSession p, PlaybackStartListener playbackListener, StreamConfigurationListener streamConfigListener, MultiStreamInfoListener multiStreamListener) {
        // Every value starts as -1 or null, which the checks in resolveListenInfo, getDuration and
        // needsDurationFromUrl read as absent.
        super(p.scheduler);
        this.context = p;
        this.playbackListener = playbackListener;
        this.streamConfigListener = streamConfigListener;
        this.multiStreamListener = multiStreamListener;
        live = false;
        onDemand = false;
        userConfig = null;
        minLatency = -1;
        maxLatency = -1;
        duration = -1;
        multiStreamInfo = null;
    }

    /**
     * Gives "no data" until the session has succeeded; after that it lists kind, latencies or
     * duration, the stream names and the user config.
     */
    public String toString() {
        String rv = "";
        if (!isSucceeded()) {
            rv = "no data";
        } else {
            if (live) {
                rv += "live, minLatency: " + minLatency + ", maxLatency: " + maxLatency + ", ";
            } else if (onDemand) {
                rv += "ond, duration: " + duration + ", ";
            }
            if (multiStreamInfo == null) {
                rv += "basestream, ";
            } else {
                rv += "multistream (" + Strings.formatObjects(multiStreamInfo.keys()) + "), ";
            }
            if (userConfig != null) {
                rv += userConfig.toXmlString() + ", ";
            }
        }
        return rv;
    }

    /**
     * Deserialize the received listeninfo XmlNode.
     */
    @Override
    public void handleNode(XmlNode n) {
        // Only nodes whose cmd is listeninfo are processed; any other node is left untouched.
        if (n.getAttribute("cmd", "").equals("listeninfo")) {
            long now = System.currentTimeMillis();
            // The node is marked handled before validation, so a node rejected below is still
            // marked.
            n.setAttribute("hasBeenHandled", "true");
            String type = n.getAttribute("type", (String) null);
            // Any type other than live or ond is logged and ignored, and listenInfoReceived stays
            // false, so resolution keeps waiting.
            if ("live".equals(type)) {
                live = true;
            } else if ("ond".equals(type)) {
                onDemand = true;
            } else {
                context.log("listeninfo: Got unknown type in listeninfo: " + type, 5);
                return;
            }
            userConfig = n.findChildOrDefault("userconfig", null);
            if (live) {
                // A missing attribute defaults to -1, which hasMinMaxLatency treats as no DVR.
                minLatency = AttributeParser.parseLong(n.getAttribute("minlatency", "-1"), -1L);
                maxLatency = AttributeParser.parseLong(n.getAttribute("maxlatency", "-1"), -1L);
            } else {
                duration = AttributeParser.parseLong(n.getAttribute("duration", "-1"), -1L);
            }
            long sn = AttributeParser.getLong(n, "wallclock", -1L);
            if (sn != -1) {
                // For example, wallclock 1000500 read at local time 1000000 gives an offset of
                // 500, which serverTimeMillis adds to later local times.
                clockOffset = sn - now;
            }

            XmlNodeView ms = n.findChildOrDefault("multistream", null);
            if (ms != null) {
                // The map's 0 default is for keys it does not hold; only names read from
                // basestream children are stored.
                multiStreamInfo = new LongValueHashMap(0L);
                IIterator c = ms.getChildrenNamed("basestream").iterator();
                while (c.hasNext()) {
                    XmlNodeView bn = (XmlNodeView) c.next();
                    String name = bn.getAttribute("name", (String) null);
                    int bitrate = AttributeParser.parseInt(bn.getAttribute("bitrate", "-1"), -1);
                    // A basestream with no name or no bitrate fails the session and stops parsing,
                    // so the node never counts as received.
                    if (name == null || bitrate == -1) {
                        fail(Problems.protoFailure("Basestream node of listeninfo error: " + n.toXmlString()));
                        return;
                    }
                    multiStreamInfo.put(name, bitrate);
                }
            }

            // A thumbnails child must carry both url and interval; a missing url or interval fails
            // the session.
            XmlNodeView thumbnails = n.findChildOrDefault("thumbnails", null);
            if (thumbnails != null) {
                thumbnailUrl = thumbnails.getAttribute("url", (String) null);
                if (thumbnailUrl == null) {
                    fail(Problems.protoFailure("listeninfo message thumbnails child node had no 'url' attribute. " + thumbnails.toString()));
                }

                thumbnailInterval = AttributeParser.getInt(thumbnails, "interval", -1);
                if (thumbnailInterval == -1) {
                    fail(Problems.protoFailure("listeninfo message thumbnails child node had no 'interval' attribute. " + thumbnails.toString()));
                }
            }
            // Reached only when the type was known and every basestream parsed.
            listenInfoReceived = true;
            resolveListenInfo();
        }
    }

    /**
     * Thumbnail url for the given offset back from the live position,
     * or null if the server clock is unknown.
     */
    public String formatPosition(int time) {
        // Example: server time 100000, minLatency 2000 and time 8000 ask for the thumbnail at
        // 90000.
        long now = serverTimeMillis();
        if (now == -1) {
            return null;
        }
        return thumbnailUrlAt(now - minLatency - time);
    }

    /**
     * osaseek based on url.
     * @param length Playtime of the url
     */
    public void setDurationFromUrl(long length) {
        // Ignored unless the session is actually waiting for a url duration, so a late or repeated
        // call cannot replace a known duration.
        if (needsDurationFromUrl()) {
            context.log("listeninfo: Setting resolved duration from url: " + length, 15);
            duration = length;
            durationFromUrl = true;
            resolveListenInfo();
        }
    }

    /**
     * Runs now if listeninfo is resolved, else queues to run when it is.
     */
    public void whenResolved(Runnable r) {
        // Before resolution the Runnable waits in pendingRunnables; only resolveListenInfo runs
        // queued ones.
        if (isResolved()) {
            r.run();
        } else {
            pendingRunnables.add(r);
        }
    }

    private long serverTimeMillis() {
        // Without a wallclock from listeninfo there is no server time, and formatPosition returns
        // null.
        if (clockOffset != -1) {
            return System.currentTimeMillis() + clockOffset;
        }
        return -1;
    }

    private long dvrWindow() {
        // Example: maxLatency 65000 and minLatency 5000 give a window of 60000.
        return maxLatency - minLatency;
    }

    /**
     * Get the on-demand duration, or the DVR window of a live stream with min and max latency.
     * @return duration or -1
     */
    public long getDuration() {
        // On-demand wins and returns duration, which may itself be -1; a live stream without both
        // latencies, or a session with no listeninfo yet, gives -1.
        return onDemand ? duration : live && hasMinMaxLatency() ? dvrWindow() : -1;
    }

    public StreamRequest getRequest() {
        return request;
    }

    @Override
    protected void onStart() {
        // Registered before listen is sent, and the value registerReceiver returns is handed to
        // addCleanup.
        addCleanup(context.registerReceiver(this, false));

        XmlNode n = new XmlNode("e");
        n.setAttribute("cmd", "listen");

        context.send(n);
    }

    public String thumbnailUrlAt(long time) {
        String name = null;
        if (thumbnailUrl != null && thumbnailInterval != -1) {
            // Integer division of time plus one interval: time 25000 with interval 10000 gives
            // 35000 / 10000 = 3, so "3" is appended to the url.
            long pos = (time + thumbnailInterval) / thumbnailInterval;
            name = thumbnailUrl + pos;
        }
        return name;
    }

    public boolean needsDurationFromUrl() {
        // True only while unresolved, after an on-demand listeninfo with no duration, when the
        // player allows osa seek but not native seek and no url duration has been set yet.
        return !resolved && listenInfoReceived && onDemand && !nativeDvr && osaSeek && duration == -1 && !durationFromUrl;
    }

    private boolean hasMinMaxLatency() {
        return maxLatency != -1 && minLatency != -1;
    }

    public boolean isResolved() {
        return resolved;
    }

    public boolean isOnDemand() {
        return onDemand;
    }
}
