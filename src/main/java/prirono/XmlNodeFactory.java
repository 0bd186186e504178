package prirono;

import prirono.util.xml.XmlNodeView;

/**
 * The node factory of a configuration: it holds the configuration. A configuration names no
 * network node to make, so, as for XmlViewSource, a node asked for is no node.
 */
public class XmlNodeFactory implements NodeFactory {
    private final XmlNodeView view;

    public XmlNodeFactory(XmlNodeView view) {
        this.view = view;
    }

    @Override
    public XmlNodeView getXmlView() {
        return view;
    }

    @Override
    public NetworkNode createNode(SyncTSComponent component, SocketControl control) {
        return Nodes.NONE;
    }
}
