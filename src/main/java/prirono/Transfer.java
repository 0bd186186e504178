package prirono;

/**
 * A transfer of messages: requests are handed to it, and it is closed or stopped with an error
 * code.
 */
public interface Transfer {
    /** Hands the request to the transfer. */
    void request(Transferable request);

    /** Closes the transfer: it completed with the error code. */
    void close(ErrorCode error);

    /** Stops the transfer with the error code. */
    void stop(ErrorCode error);
}
