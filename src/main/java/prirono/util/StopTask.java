/*
 * Captures a transfer and an error code so that stopping the transfer with that code can run later
 * as a Runnable.
 */
package prirono.util;

import prirono.ErrorCode;
import prirono.Transfer;

/**
 * Stops a transfer with an error code.
 */
public class StopTask implements Runnable {
    final Transfer target;

    final ErrorCode error;

    public StopTask(Transfer target, ErrorCode error) {
        this.target = target;
        this.error = error;
    }

    @Override
    public void run() {
        target.stop(error);
    }
}
