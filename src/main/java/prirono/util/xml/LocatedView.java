package prirono.util.xml;

import prirono.collections.util.MapCollection;
import prirono.collections.util.OrderedCollection;
import prirono.util.Source;
import prirono.util.StringLocation;

/**
 * A view of a node that reads through to it. With a location text, that text is where the node
 * is said to occur; without one, the node's own location is kept.
 */
public final class LocatedView extends XmlNodeView {
    private final XmlNodeView node;

    private final Source location;

    public LocatedView(XmlNodeView node, String location) {
        this.node = node;
        this.location = (location == null) ? node.getLocation() : new StringLocation(location);
    }

    @Override
    public MapCollection getAttributeMap() {
        return node.getAttributeMap();
    }

    @Override
    public String getText() {
        return node.getText();
    }

    @Override
    public OrderedCollection getChildList() {
        return node.getChildList();
    }

    @Override
    public String getName() {
        return node.getName();
    }

    @Override
    public String getAttribute(String name, String def) {
        return node.getAttribute(name, def);
    }

    @Override
    public boolean hasAttribute(String name) {
        return node.hasAttribute(name);
    }

    @Override
    public Source getLocation() {
        return location;
    }
}
