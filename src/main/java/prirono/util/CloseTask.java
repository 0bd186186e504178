package prirono.util;

import prirono.ErrorCode;
import prirono.Transfer;

public class CloseTask implements Runnable {
    public CloseTask(Transfer a0, ErrorCode a1) {
    }

    @Override
    public void run() {
    }
}
