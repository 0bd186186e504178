/*
 * Abstract MessageSender that also implements MessageHandler and adds no code of its own.
 */
package prirono;

public abstract class SimpleMessageSender
    extends MessageSender
    implements MessageHandler
{
    protected SimpleMessageSender(final SyncTSComponent host) {super(host);}
}
