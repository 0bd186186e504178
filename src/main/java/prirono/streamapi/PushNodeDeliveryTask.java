package prirono.streamapi;

import prirono.util.xml.XmlNode;

public class PushNodeDeliveryTask implements Runnable
{
  final PushSession2 session;
  private final XmlNode node;

  PushNodeDeliveryTask(final PushSession2 session, final XmlNode node)
  {
    this.session = session;
    this.node = node;
  }

  public void run()
  {
    // When isOpen() is true, the node is dropped without being sent.
    if (!session.isOpen())
    {
      PushSession2.getContext(session).sendWithParams(node);
    }
  }
}
