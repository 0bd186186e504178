/*
 * Binds a transfer to an error code so that closing it can be passed around and run later as a
 * Runnable.
 */
package prirono.util;

import prirono.ErrorCode;
import prirono.Transfer;

/**
 * Closes a transfer with an error code.
 */
public class CloseTask implements Runnable {
    final Transfer target;

    final ErrorCode error;

    public CloseTask(Transfer target, ErrorCode error) {
        this.target = target;
        this.error = error;
    }

    @Override
    public void run() {
        target.close(error);
    }
}
