/*
 * Hands every XML node it receives straight to the owning module's connection manager, without
 * filtering or handling it itself.
 */
package prirono.streamapi;

import prirono.client.XmlNodeHandler;
import prirono.util.xml.XmlNode;

public class NodeForwarder implements XmlNodeHandler {

    final MediaReceptionModule owner;

    @Override
    public void handleNode(XmlNode n) {
        
        ConnectionManager.deliverNode(MediaReceptionModule.connectionManager(owner), n);
        
    }

    NodeForwarder(MediaReceptionModule mediaReceptionModule) {
        
        this .owner = mediaReceptionModule;
        
    }
    
}
