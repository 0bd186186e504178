package prirono;

/**
 * A transferable that passes a shutdown on to what depends on it.
 */
public interface RecursiveTransferable extends Transferable {
    void notifyWith(ErrorCode error);
}
