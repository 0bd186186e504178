package prirono;

public abstract class ReadTrigger {
    public void trigger() {
    }
}
