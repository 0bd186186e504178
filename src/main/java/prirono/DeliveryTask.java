package prirono;

public class DeliveryTask {
    public DeliveryTask(MessageSender a0, TaskDescriptor a1, ConnectionMethod a2) {
    }
}
