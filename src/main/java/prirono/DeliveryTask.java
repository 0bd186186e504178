package prirono;

/**
 * Delivers a message of a sender on its component; the method is the connection it waits on.
 */
public class DeliveryTask implements Runnable {
    final MessageSender sender;

    final TaskDescriptor message;

    final ConnectionMethod pending;

    public DeliveryTask(MessageSender sender, TaskDescriptor message, ConnectionMethod pending) {
        this.sender = sender;
        this.message = message;
        this.pending = pending;
    }

    @Override
    public void run() {
        sender.dispatch(message);
    }
}
