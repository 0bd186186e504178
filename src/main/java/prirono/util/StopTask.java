package prirono.util;

import prirono.ErrorCode;
import prirono.Transfer;

public class StopTask implements Runnable {
    public StopTask(Transfer a0, ErrorCode a1) {
    }

    @Override
    public void run() {
    }
}
