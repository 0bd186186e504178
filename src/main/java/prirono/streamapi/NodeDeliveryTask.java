/*
 * Sends the stored XML node through the pull-open session's context, but only when that session's
 * isOpen() returns false; otherwise the node is dropped.
 */
package prirono.streamapi;

import prirono.util.xml.XmlNode;

public class NodeDeliveryTask implements Runnable
{
  final PullOpenSession session;
  private final XmlNode node;

  NodeDeliveryTask(final PullOpenSession session, final XmlNode node)
  {
    this.session = session;
    this.node = node;
  }

  public void run()
  {
    if (!session.isOpen())
    {
      PullOpenSession.getContext(session).sendWithParams(node);
    }
  }
}
