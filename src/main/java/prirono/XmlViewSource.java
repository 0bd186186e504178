/*
 * Wraps an XML view as a node factory whose createNode returns Nodes.NONE for any arguments.
 */
package prirono;

import prirono.util.xml.XmlNodeView;

public final class XmlViewSource implements NodeFactory
{
   private final XmlNodeView view;
   public XmlViewSource(final XmlNodeView view) { this.view=view; }
   @Override public XmlNodeView getXmlView() { return view; }
   @Override public NodeHandle createNode(final SyncTSComponent syncTSComponent, final SocketControl context)
   {
      return Nodes.NONE;
   }

}
