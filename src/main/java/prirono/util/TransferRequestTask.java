package prirono.util;

import prirono.Transfer;
import prirono.Transferable;

public class TransferRequestTask implements Runnable {
    public TransferRequestTask(Transferable a0, Transfer a1) {
    }

    @Override
    public void run() {
    }
}
