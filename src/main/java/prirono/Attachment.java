package prirono;

public class Attachment {
    public Attachment(AttachmentHolder a0, Handler3 a1) {
    }

    public Object handler;

    public Object listener;

    public void release() {
    }
}
