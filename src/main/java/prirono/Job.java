package prirono;

public interface Job {
}
