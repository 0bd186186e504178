/*
 * Holds an error result as an error code, an optional HTTP code, an ordered list of problem items
 * and a list of message keys, plus optional debug text and an attached node. Problems are built
 * either by parse from a problem XML element or by the package's factories, which chain the add
 * and with methods; toXmlNode and attachTo write them back out. When a problem came from XML,
 * parsedView keeps that node so it is copied on output. Changing items or the debug text drops it,
 * so the fields are written instead.
 */
package prirono.client.problem;

import prirono.Log2;
import prirono.MessageState;
import prirono.ReasonFactory;
import prirono.TaskDescriptor;
import prirono.TaskQueue;
import prirono.TypedValue;
import prirono.collections.util.CircularList;
import prirono.collections.util.IIterator;
import prirono.util.AttributeParser;
import prirono.util.CharArrayBuilder;
import prirono.util.ProtocolException;
import prirono.util.Strings;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;
import prirono.util.xml.XmlSerialization;

public final class Problem implements TaskDescriptor, TypedValue {

    Problem logConstructed(Object context, int key) {
        Log2.log(context, "Constructed problem " + this, key, "problem");
        return this;
    }

    @Override public int getId() {
        return 40029;
    }

    /**
     * ProblemItem entries and message-key strings; the builder methods append to these lists after
     * construction.
     */
    final CircularList items, messages;
    public final int errorCode;
    /**
     * Minus one means no explicit code; getHttpCode then derives one from the items.
     */
    public final int httpCode;

    public boolean hasItem(String problemId) {
        return findItem(problemId) != null;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    String debugMessage;

    public XmlNodeView getAttached() {
        return attached;
    }
    private XmlNodeView attached;

    XmlNodeView parsedView;

    private Problem(int errorCode, CircularList items, CircularList messages, String debugMessage, XmlNodeView parsedView, int httpCode) {
        this.items = items;
        this.errorCode = errorCode;
        this.messages = messages;
        this.debugMessage = debugMessage;
        this.parsedView = parsedView;
        this.httpCode = httpCode;
    }

    /**
     * errno defaults to 0 and http to -1 when absent. msgs is a comma-separated list, so
     * msgs="A,B" yields messages A and B. Only the single child of an optional attached element is
     * kept.
     */
    public static Problem parse(XmlNodeView xml) throws ProtocolException {
        xml.checkName("problem");
        String debug = xml.getAttribute("debug", null);
        int errno = AttributeParser.getInt(xml, "errno", 0);
        int http = AttributeParser.getInt(xml, "http", -1);
        CircularList items = new CircularList();
        IIterator ii = xml.getChildrenNamed("pitem").listIterator();
        while (ii.hasNext()) {
            items.append2(ProblemItem.parse((XmlNodeView)ii.next()));
        }
        CircularList messages = new CircularList();
        String msgsString = xml.getAttribute("msgs", null);
        if (msgsString != null) {
            messages.appendAll(Strings.splitString(msgsString, ',', false));
        }
        final Problem res = new Problem(errno, items, messages, debug, xml, http);
        XmlNodeView attached = xml.getOptionalChild("attached", null);
        if (attached != null) {
            res.attached = attached.getOnlyChild();
        }
        return res;
    }

    private String joinMessages() {
        CharArrayBuilder res = new CharArrayBuilder();
        for (int i = 0; i < messages.size(); i++) {
            if (i != 0) {
                res.appendString(",");
            }
            res.appendObject(messages.get(i));
        }
        return res.toString();
    }

    /**
     * Rebuilt output omits debug when it is null and errno when it is 0, but always writes http,
     * using the derived value when none was set. A problem with an admin item and no http code is
     * therefore written with http="403".
     */
    private XmlNode toXmlNode() {
        XmlNode xml;
        if (parsedView != null) {
            xml = XmlNode.copyNodeShallow(parsedView, true);
        } else {
            xml = new XmlNode("problem");
            if (debugMessage != null) {
                xml.setAttribute("debug", debugMessage);
            }
            if (errorCode != 0) {
                xml.setAttribute("errno", "" + errorCode);
            }
            xml.setAttribute("http", "" + getHttpCode());
            if (!messages.isEmpty()) {
                xml.setAttribute("msgs", joinMessages());
            }
            xml.addChildren(XmlSerialization.toXml(items));
            if (attached != null) {
                xml.addChild(new XmlNode("attached").addChild(attached));
            }
        }
        return xml;
    }

    /**
     * Returns null when no problem child exists and warnWhenNoProblem is false; with it true, a
     * retry-later problem is returned. A malformed problem child becomes a local protocol error
     * whose debug text is the exception string.
     */
    public static Problem fromNode(XmlNode xml, boolean warnWhenNoProblem) {
        XmlNode problemXml = xml.findChildNode("problem", (XmlNode)null);
        Problem res = null;
        if (problemXml == null) {
            if (warnWhenNoProblem) {
                res = Problems.retryLater();
            }
        } else {
            try {
                res = parse(problemXml);
            } catch (ProtocolException ex) {
                res = Problems.localProtoError("" + ex);
            }
        }
        return res;
    }

    @Override public int getHttpCode() {
        return (httpCode != -1) ? httpCode : Problems.httpStatusFor(this);
    }

    public static void attachTo(XmlNode xml, Problem problem) {
        // GENERIC is compared by identity, so only that shared instance is left out, not other
        // problems with code 307.
        if (problem != null && problem != Problems.GENERIC) {
            xml.addChild(problem.toXmlNode());
        }
    }

    Problem(int errorCode) {
        this.items = new CircularList();
        this.messages = new CircularList();
        this.errorCode = errorCode;
        this.httpCode = -1;
    }

    @Override public Object getPayload() {
        return this;
    }

    /**
     * If the call's unwrapped result is a Problem, it is returned as is. Otherwise a true flag
     * wraps the raw result in a task-failure problem naming the top-level task, and a false flag
     * returns null.
     */
    public static Problem fromCall(
        TaskQueue call, boolean omitIfThereIsNoProblem) {
        Object o = ReasonFactory.unwrap(call.getResult());
        if (o instanceof Problem) {
            return (Problem)o;
        } else if (omitIfThereIsNoProblem) {
            return Problems.taskFailure(call.getResult(), call.getContext().getTopLevelTask());
        } else {
            return null;
        }
    }

    public static Problem fromMessage(MessageState m) {
        return fromMessage(m, false);
    }

    /**
     * Same rule as fromCall, applied to the message body and with no task descriptor.
     */
    public static Problem fromMessage(
        MessageState m, boolean omitIfThereIsNoProblem) {
        Object o = ReasonFactory.unwrap(m.getBody());
        if (o instanceof Problem) {
            return (Problem)o;
        } else if (omitIfThereIsNoProblem) {
            return Problems.taskFailure(m.getBody(), null);
        } else {
            return null;
        }
    }

    /**
     * Only logs at key 15; it changes no field.
     */
    Problem markFatal() {
        logConstructed(15);
        return this;
    }

    Problem withDebugMessage(String message) {
        if (debugMessage != null)
            Log2.log("Debug message " + debugMessage + " replaced with " + message, 10, "problem");
        debugMessage = message;
        invalidateParsed();
        return this;
    }

    private void invalidateParsed() {
        if (parsedView != null) {
            Log2.log("Parsed problem modified", 5, "problem");
            parsedView = null;
        }
    }

    Problem withCause(Throwable ex) {
        if (debugMessage != null)
            Log2.log("Debug message " + debugMessage + " replaced with " + ex, 10, "problem");
        // The throwable's toString becomes the debug text; nothing else of the throwable is kept.
        debugMessage = ""+ex;
        invalidateParsed();
        return this;
    }

    Problem logConstructed(int key) {
        Log2.log("Constructed problem " + this, key, "problem");
        return this;
    }

    Problem addMessage(String string) {
        messages.append2(string);
        return this;
    }

    /**
     * With debug text d and errno 302, the output is "d: ", then the items, then "(302)", then the
     * messages, with no separator between the parts.
     */
    @Override public String toString() {
        CharArrayBuilder res = new CharArrayBuilder();
        if (debugMessage != null) {
            res.appendString("" + debugMessage + ": ");
        }
        res.appendString(Strings.formatCollectionComma(items));
        if (errorCode != 0) {
            res.appendString("(" + errorCode + ")");
        }
        res.appendString(Strings.formatCollectionComma(messages));
        return "" + res;
    }

    Problem addItem(String problemId, String[] args) {
        // addFirst puts newer items in front, so addItem("a").addItem("b") leaves b before a;
        // findItem then meets the most recently added of duplicate ids first.
        items.addFirst(new ProblemItem(problemId, args));
        invalidateParsed();
        return this;
    }

    public ProblemItem findItem(String problemId) {
        for (IIterator it = items.listIterator(); it.hasNext();) {
            ProblemItem pitem = (ProblemItem)it.next();
            if (pitem.problemId.equals(problemId)) {
                return pitem;
            }
        }
        return null;
    }

    Problem addItem(String problemId) {
        items.addFirst(new ProblemItem(problemId, null));
        invalidateParsed();
        return this;
    }

    Problem addItem(String problemId, String arg) {
        items.addFirst(new ProblemItem(problemId, new String[] { arg }));
        invalidateParsed();
        return this;
    }
}
