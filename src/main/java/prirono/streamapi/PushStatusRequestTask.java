package prirono.streamapi;

import prirono.osa2.listeners.PushStatusListener;

public class PushStatusRequestTask implements Runnable {
    public PushStatusRequestTask(StreamPusher a0, PushStatusListener a1) {
    }

    @Override
    public void run() {
    }
}
