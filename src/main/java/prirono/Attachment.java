package prirono;

public class Attachment {
    public Attachment(AttachmentHolder attachmentHolder, Handler3 handler3) {
    }

    public Object handler;

    public Object listener;

    public void release() {
    }
}
