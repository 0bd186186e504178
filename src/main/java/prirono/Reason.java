package prirono;

/**
 * The status of a request: whether it was granted, once it is finished.
 */
public interface Reason extends MessageState {
    boolean isGranted();
}
