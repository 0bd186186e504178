package prirono;

/**
 * A status taken over from another task, named for where it came from.
 */
public class TakeOverReason {
    final MessageState status;

    final String name;

    public TakeOverReason(MessageState status, String name) {
        this.status = status;
        this.name = name;
    }

    @Override
    public String toString() {
        return name + ": " + status.getReason();
    }
}
