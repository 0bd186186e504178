package prirono;

public class LogEntry {
    public Object description;

    public Object detail;

    public Object timeAt(long value) {
        return null;
    }
}
