package prirono.streamapi;

import prirono.util.xml.XmlNode;

/**
 * A player the application offers for a stream: its name (which the server picks it by), its
 * version, its id, the type of what it plays, and two flags.
 */
public class StreamRequest {
    public final String name;

    public final String version;

    public final String id;

    public final String type;

    public final boolean highPriority;

    public final boolean shoutcast;

    /** In the order SystemCore.addPlayer hands them: id, player name, version. */
    public StreamRequest(String id, String name, String version, String type, boolean highPriority, boolean shoutcast) {
        this.name = name;
        this.version = version;
        this.id = id;
        this.type = type;
        this.highPriority = highPriority;
        this.shoutcast = shoutcast;
    }

    /** The player as a node of a playertype message. */
    public XmlNode describe() {
        final XmlNode node = new XmlNode("player").setAttribute("name", name).setAttribute("type", type);
        if (version != null) node.setAttribute("version", version);
        if (id != null) node.setAttribute("id", id);
        return node;
    }
}
