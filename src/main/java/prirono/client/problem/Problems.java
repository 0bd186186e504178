/*
 * Creates the Problem values used across the client, each by chaining Problem's builders on a new
 * instance with a fixed error code. Items classify the failure, message keys describe it, and some
 * problems are logged or marked fatal as they are built. It also reads problems back:
 * httpStatusFor derives a status from the items, isUserClose tests for a user-initiated end, and
 * userMessage turns a problem into display text.
 */
package prirono.client.problem;

import prirono.ChannelMarker;
import prirono.ConstantHolder;
import prirono.ReasonFactory;
import prirono.util.CharArrayBuilder;

public final class Problems implements ConstantHolder, ChannelMarker {
    /**
     * Shared instance, compared by identity in attachTo, which never writes it out.
     */
    public final static Problem GENERIC = new Problem(307);

    public static Problem playByOsa(String[] osas) {
        return new Problem(2402).addItem("playbyosa", osas);
    }

    public static Problem serviceShutdown() {
        // The items end up ordered shutdown, service, because addItem inserts at the front.
        return new Problem(2501).addItem("service").addItem("shutdown").addMessage("ServiceShutdown").addMessage("StreamNotAvailable").markFatal();
    }

    /**
     * The two player codes go into the first message as given, so mediaError(1, -5) yields
     * MediaPlayerError:1,-5. The other media factories differ only in error code and message
     * prefix.
     */
    public static Problem mediaError(int mediaPlayerWhat, int mediaPlayerExtra) {
        return new Problem(2600).addItem("mplayer").addMessage("MediaPlayerError:" + mediaPlayerWhat + "," + mediaPlayerExtra).
            addMessage("StreamNotAvailable").
            markFatal();
    }

    public static Problem mediaServerDied(int mediaPlayerWhat,
                                          int mediaPlayerExtra) {
        return new Problem(2603).addItem("mplayer").addMessage("MediaPlayerErrorServerDied:" +
                                                  mediaPlayerWhat + "," +
                                                  mediaPlayerExtra).addMessage("StreamNotAvailable").
            markFatal();

    }

    public static Problem mediaIoError(int mediaPlayerWhat,
                                       int mediaPlayerExtra) {
        return new Problem(2606).addItem("mplayer").addMessage("MediaPlayerErrorIO:" + mediaPlayerWhat + "," +
                                                  mediaPlayerExtra).addMessage("StreamNotAvailable").
            markFatal();
    }

    public static Problem mediaTimedOut(int mediaPlayerWhat, int mediaPlayerExtra) {
        return new Problem(2607).addItem("mplayer").addMessage("MediaPlayerErrorTimedOut:" +
                                                  mediaPlayerWhat + "," +
                                                  mediaPlayerExtra).addMessage("StreamNotAvailable").
            markFatal();
    }

    public static Problem mediaNotProgressive(int mediaPlayerWhat, int mediaPlayerExtra) {
        return new Problem(2602).addItem("mplayer").addMessage("MediaPlayerErrorNotValidForProgressivePlayback:" +
                                                  mediaPlayerWhat + "," +
                                                  mediaPlayerExtra).addMessage("StreamNotAvailable").
            markFatal();
    }

    public static Problem mediaUnsupported(int mediaPlayerWhat, int mediaPlayerExtra) {
        return new Problem(2604).addItem("mplayer").addMessage("MediaPlayerErrorUnsupported:" +
                                                  mediaPlayerWhat + "," +
                                                  mediaPlayerExtra).addMessage("StreamNotAvailable").
            markFatal();
    }

    public static Problem mediaMalformed(int mediaPlayerWhat, int mediaPlayerExtra) {
        return new Problem(2605).addItem("mplayer").addMessage("MediaPlayerErrorMalformed:" +
                                                  mediaPlayerWhat + "," +
                                                  mediaPlayerExtra).addMessage("StreamNotAvailable").
            markFatal();
    }

    public static Problem mediaUnknown(int mediaPlayerWhat, int mediaPlayerExtra) {
        return new Problem(2601).addItem("mplayer").addMessage("MediaPlayerErrorUnknown:" + mediaPlayerWhat + "," +
                                                  mediaPlayerExtra).addMessage("StreamNotAvailable").
            markFatal();
    }

    /**
     * Shares code 2501 and the service and shutdown items with serviceShutdown; only the first
     * message tells them apart.
     */
    public static Problem unsupportedArch(String triplet) {
        return new Problem(2501).addItem("service").addItem("shutdown").addMessage("UnsupportedArchitecture:" +
                                                                triplet).addMessage("StreamNotAvailable").
            markFatal();
    }

    /**
     * The reason chain and task descriptor are only passed to the log as context; the returned
     * problem carries no debug text.
     */
    public static Problem taskFailure(Object d, Object descriptor) {
        CharArrayBuilder text = new CharArrayBuilder();
        ReasonFactory.writeChain(text, d, "\n");
        if (descriptor != null) {
            text.appendString("\ntop-level task is ").appendObject(descriptor);
        }
        return new Problem(306)
            .addItem("localerr")
            .addItem("interr")
            .addMessage("StreamNotAvailable").logConstructed(text, 5);
    }

    public static Problem serviceConnError() {
        return new Problem(2502).addItem("service").addItem("conn").addMessage("ErrorStartingService").
            addMessage("StreamNotAvailable").markFatal();
    }

    public static Problem serviceBindError() {
        return new Problem(2500).addItem("service").addItem("bind").addMessage("ErrorStartingService").
            addMessage("StreamNotAvailable").markFatal();
    }

    public static Problem interruptedError(String debugMessage) {
        // Logged before the message key is added, so the log line shows no messages.
        return new Problem(2409).addItem("localerr").addItem("interr").withDebugMessage(debugMessage).logConstructed(5).
            addMessage("StreamNotAvailable");
    }

    /**
     * Adds no items, so httpStatusFor gives 503 for it.
     */
    public static Problem withCode(int code, String debugMessage) {
        return new Problem(code)
            .withDebugMessage(debugMessage)
            .addMessage("ConfigurationErrorSiteOwner")
            .addMessage("StreamNotAvailable");
    }

    public static Problem configError(String debugMessage) {
        return new Problem(2410)
            .addItem("connect")
            .addItem("parseerr")
            .withDebugMessage(debugMessage)
            .addMessage("ConfigurationErrorSiteOwner")
            .addMessage("StreamNotAvailable");
    }

    /**
     * The debug text is kept for logs and output. userMessage sees only the items here, so it
     * returns the generic unavailable text with 2400.
     */
    public static Problem connectError(String debugMessage) {
        return new Problem(2400)
            .addItem("connect")
            .addItem("ioerr")
            .withDebugMessage(debugMessage)
            .addMessage("UserShouldMakePrironoReady")
            .addMessage("StreamNotAvailable");
    }

    public static Problem internalError(String debugMessage) {
        return new Problem(301)
            .addItem("localerr")
            .addItem("interr")
            .withDebugMessage(debugMessage)
            .addMessage("StreamNotAvailable")
            .logConstructed(5);
    }

    /**
     * The normal item makes userMessage return null, and the userstop item makes isUserClose true.
     */
    public static Problem userStop() {
        return new Problem(2408).addItem("userstop").addItem("normal");
    }

    public static Problem unknownType(String key) {
        return new Problem(601).addItem("unknowntype", key).markFatal();
    }

    /**
     * The throwable becomes the debug text through withCause and is also passed to the log as
     * context.
     */
    public static Problem fromThrowable(Throwable ex) {
        return new Problem(302)
            .addItem("localerr")
            .addItem("protoerr")
            .withCause(ex)
            .addMessage("StreamNotAvailable")
            .logConstructed(ex, 138);
    }

    /**
     * Problem.fromNode returns this when asked to warn and the node has no problem child.
     */
    public static Problem retryLater() {
        return new Problem(305)
            .addItem("localerr")
            .addItem("protoerr")
            .addItem("retry")
            .addMessage("StreamNotAvailable")
            .logConstructed(138);
    }

    public static Problem versionMismatch() {
        return new Problem(2401).addItem("version").addMessage("StreamNotAvailable");
    }

    /**
     * protoFailure and protoError differ only in code, 2406 against 2407.
     */
    public static Problem protoFailure(String string) {
        return new Problem(2406).addItem("protoerr").withDebugMessage(string).addMessage("StreamNotAvailable");
    }

    public static Problem protoError(String string) {
        return new Problem(2407).addItem("protoerr").withDebugMessage(string).addMessage("StreamNotAvailable");
    }

    /**
     * Same code and items as fromThrowable, but with the given text as debug message; XmlConnect
     * and Problem.fromNode use it for local rule breaks.
     */
    public static Problem localProtoError(String string) {
        return new Problem(302).addItem("localerr").addItem("protoerr").withDebugMessage(string).addMessage("StreamNotAvailable").logConstructed(138);
    }

    /**
     * Checked in order: link with notfound gives 404, otherwise admin gives 403, and anything else
     * gives 503; a problem with link alone gets 503.
     */
    public static int httpStatusFor(Problem problem) {
        return problem.hasItem("link") && problem.hasItem("notfound") ? 404
               : problem.hasItem("admin") ? 403 : 503;
    }

    /**
     * A null problem counts as not a user close.
     */
    public static boolean isUserClose(Problem problem){
        return problem != null && (problem.hasItem("userclose") || problem.hasItem("userstop"));
    }

    /**
     * Returns null for problems with a normal item, such as userStop. admin is checked before the
     * generic text, and geofilter refines it. The error code is appended in parentheses, so
     * configError ends in (2410).
     */
    public static String userMessage(Problem problem) {
        if (problem.hasItem("normal")) {
           return null;
        } else if (problem.hasItem("admin")){
           if (problem.hasItem("geofilter")){
              return "This stream is not allowed to be viewed in your area (" + problem.errorCode + ")";
           }
           return "You do not have permission to view this stream (" + problem.errorCode + ")";

        } else {
           return "This stream is currently unavailable (" + problem.errorCode + ")";
        }
    }
}
