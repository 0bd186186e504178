package prirono;

public class ReadableNotification {
    public ReadableNotification(NullChannel nullChannel) {
    }
}
