package prirono;

import prirono.util.xml.XmlNodeView;

/**
 * The node factory of a configuration: it holds the configuration. Making network nodes waits
 * for the socket layer.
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
        throw new UnsupportedOperationException("Network nodes are not yet working");
    }
}
