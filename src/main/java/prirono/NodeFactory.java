/*
 * Builds network nodes for a component and socket control, and supplies an XML view.
 */
package prirono;

import prirono.util.xml.XmlNodeView;

public
interface NodeFactory {

    NetworkNode createNode(SyncTSComponent tc, SocketControl control);

    XmlNodeView getXmlView();
}
