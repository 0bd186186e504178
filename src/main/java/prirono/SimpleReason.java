/*
 * A fixed reason pairing a status code with a message; it serves as its own payload and prints as
 * the message.
 */
package prirono;

public class SimpleReason implements TaskDescriptor {

    @Override
    public int getId() {
        return code;
    }

    @Override
    public Object getPayload() {
        return this;
    }

    SimpleReason(int id, String msg) {
        this.code = id;
        this.message = msg;
    }

    @Override
    public String toString() {
        return message;
    }
    private final int code;
    private final String message;
}
