package prirono;

/**
 * A reason made of a status code and its payload.
 */
public class PayloadReason implements TaskDescriptor {
    private final int code;

    private final Object payload;

    public PayloadReason(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }

    @Override
    public int getId() {
        return code;
    }

    @Override
    public Object getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return code + ": " + payload;
    }
}
