package prirono.util.xml;

/**
 * Read-only views of nodes.
 */
public final class ReadOnlyView {
    private ReadOnlyView() {
    }

    /** A view that reads through to the node and offers none of its setters. */
    public static XmlNodeView wrap(XmlNodeView node) {
        return (node instanceof LocatedView) ? node : new LocatedView(node, null);
    }
}
