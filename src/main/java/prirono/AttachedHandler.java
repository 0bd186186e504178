package prirono;

public interface AttachedHandler {
}
