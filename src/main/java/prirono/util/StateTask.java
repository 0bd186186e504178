package prirono.util;

import prirono.MessageState;

public class StateTask implements Runnable {
    public StateTask(MessageState a0, Runnable a1) {
    }

    @Override
    public void run() {
    }
}
