/*
 * Builds shutdown reason objects from status codes and message states, and walks chains of wrapped
 * reasons.
 */
package prirono;

import prirono.util.TextAppender;

public final
class ReasonFactory {

    /**
     * A shared known reason for the code is preferred; otherwise a new SimpleReason carries the
     * code's description.
     */
    public static TaskDescriptor reasonForCode(int code) {
        TaskDescriptor msg = KnownReasons.forCode(code);
        return (msg != null) ? msg : newReason(code, StatusCodes.describe(code));
    }

    /**
     * Writes each chained reason followed by the separator, ending with the innermost cause. With
     * ": ", a chain A wrapping B wrapping C gives A's text, ": ", B's text, ": ", then C.
     */
    public static void writeChain(TextAppender out, Object reason, String sep) {
        while (reason instanceof ChainedReason) {
            ChainedReason chain = (ChainedReason) reason;
            chain.appendTo(out);
            out.appendString(sep);
            reason = chain.cause();
        }
        out.appendObject(reason);
    }

    /**
     * Returns the first cause in the chain that is not itself a ChainedReason; a non-chained input
     * comes back as is.
     */
    public static Object unwrap(Object reason) {
        while (reason instanceof ChainedReason) {
            reason = ((ChainedReason) reason).cause();
        }
        return reason;
    }

    public static TaskDescriptor reasonOf(MessageState s) {
        int len = s.getLength();
        Object body = s.getBody();
        TaskDescriptor t;
        // The body is reused only when its id equals the state's length. Any other body is
        // wrapped, together with the length, in a PayloadReason.
        if (body instanceof TaskDescriptor) {
            t = (TaskDescriptor) body;
            if (t.getId() == len) {
                return t;
            }
        } else if (!s.isReusable()) {
            Assert.expect(false, "prirono.syncexec2.shutdown.reason.ReasonMisc.java(ReasonMisc.java:95)");
        }
        return new PayloadReason(len, body);
    }

    public static TaskDescriptor reasonWithText(MessageState s, String msg) {
        // Text is attached only when it is non-empty and the state is not closed; otherwise the
        // plain reason is built.
        if ((msg != null) && (msg.length() != 0) && !s.isClosed()) {
            return new TextReason(s, msg);
        }
        return reasonOf(s);
    }

    /** The reason of a granted request, with the name of what was asked. */
    public static TaskDescriptor fromReason(Reason r, String name) {
        return reasonWithText(r, name);
    }

    public static TaskDescriptor newReason(int id, String msg) {
        return new SimpleReason(id, msg);
    }
}
