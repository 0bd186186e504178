/*
 * Captures a request and the transfer that should take it, so handing it over through
 * transfer.request can run later as a Runnable.
 */
package prirono.util;

import prirono.Transfer;
import prirono.Transferable;

/**
 * Hands a request to a transfer.
 */
public class TransferRequestTask implements Runnable {
    final Transferable request;

    final Transfer target;

    public TransferRequestTask(Transferable request, Transfer target) {
        this.request = request;
        this.target = target;
    }

    @Override
    public void run() {
        target.request(request);
    }
}
