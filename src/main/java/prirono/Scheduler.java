package prirono;

public interface Scheduler {
}
