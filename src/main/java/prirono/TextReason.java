package prirono;

/**
 * The status of a task with a text that explains it.
 */
public class TextReason implements TaskDescriptor {
    private final MessageState status;

    private final String text;

    public TextReason(MessageState status, String text) {
        this.status = status;
        this.text = text;
    }

    @Override
    public int getId() {
        return status.getLength();
    }

    @Override
    public Object getPayload() {
        return text;
    }

    @Override
    public String toString() {
        return text + " (" + status.getReason() + ")";
    }
}
