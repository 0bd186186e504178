package prirono.util;

import prirono.ErrorCode;
import prirono.Transfer;

/**
 * Stops a transfer with an error code. Stopping transfers waits for the tasks issue.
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
    }
}
