package prirono.streamapi;

import prirono.util.xml.XmlNode;

public class NodeDeliveryTask implements Runnable
{
  final PullSession2 session;
  private final XmlNode node;

  NodeDeliveryTask(final PullSession2 session, final XmlNode node)
  {
    this.session = session;
    this.node = node;
  }

  public void run()
  {
    // When isOpen() is true, the node is dropped without being sent.
    if (!session.isOpen())
    {
      PullSession2.getContext(session).sendWithParams(node);
    }
  }
}
