/*
 * Sends the stored XML node through the push-open session's context, but only when that session's
 * isOpen() returns false; otherwise the node is dropped.
 */
package prirono.streamapi;

import prirono.util.xml.XmlNode;

public class PushNodeDeliveryTask implements Runnable
{
  final PushOpenSession session;
  private final XmlNode node;

  PushNodeDeliveryTask(final PushOpenSession session, final XmlNode node)
  {
    this.session = session;
    this.node = node;
  }

  public void run()
  {
    if (!session.isOpen())
    {
      PushOpenSession.getContext(session).sendWithParams(node);
    }
  }
}
