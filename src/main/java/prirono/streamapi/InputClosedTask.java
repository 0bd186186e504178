/*
 * Handles the end of input for a stream channel: a forced end logs and reattaches the channel to
 * its transport's connection, while a normal end removes only the given receiver from the
 * channel's receivers.
 */
package prirono.streamapi;

import prirono.client.XmlNodeHandler;

public class InputClosedTask implements Runnable
{
  final BaseStreamChannel session;
  private final boolean forced;
  private final XmlNodeHandler receiver;

  InputClosedTask(final BaseStreamChannel session, final boolean forced, final XmlNodeHandler receiver)
  {
    this.session = session;
    this.forced = forced;
    this.receiver = receiver;
  }

  public void run()
  {
    if (this.forced)
    {
      session.log(session.name + "XmlReceiver is not taking all input anymore.", 0x0f);
      BaseStreamChannel.getTransport(session).attachConnection(session);
    }
    else BaseStreamChannel.getReceivers(session).remove(receiver);
  }
}
