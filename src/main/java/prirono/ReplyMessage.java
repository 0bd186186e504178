package prirono;

/**
 * The reply of a message sender: a code with its text, or the descriptor it answers with.
 */
public class ReplyMessage implements TaskDescriptor {
    final MessageSender sender;

    private final int code;

    private final Object payload;

    public ReplyMessage(MessageSender sender, int code, String text) {
        this.sender = sender;
        this.code = code;
        this.payload = text;
    }

    public ReplyMessage(MessageSender sender, TaskDescriptor reply) {
        this.sender = sender;
        this.code = reply.getId();
        this.payload = reply.getPayload();
    }

    @Override
    public int getId() {
        return code;
    }

    @Override
    public Object getPayload() {
        return payload;
    }
}
