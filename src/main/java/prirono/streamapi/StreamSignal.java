package prirono.streamapi;

import prirono.util.ProtocolException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlParser;

/**
 * A signal carried in the stream: its type, the callback the play session is told it at, and its
 * XML information.
 */
public class StreamSignal {
    public final String type;

    public final String callback;

    public final XmlNode info;

    public StreamSignal(String type, String callback, String xmlInfo) throws ProtocolException {
        this.type = type;
        this.callback = callback;
        this.info = (xmlInfo == null) ? null : XmlParser.parse(xmlInfo);
    }

    /** The message that tells the play session of the signal, at the stream time (-1 if none). */
    public XmlNode toMessage(long time) {
        final XmlNode message = new XmlNode("e").setAttribute("cmd", "streamsignal")
            .setAttribute("type", type).setAttribute("callback", callback);
        if (time >= 0) message.setAttribute("time", Long.toString(time));
        if (info != null) message.addChild(info);
        return message;
    }
}
