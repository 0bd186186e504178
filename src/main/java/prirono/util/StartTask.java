package prirono.util;

import prirono.Startable;

public class StartTask implements Runnable {
    public StartTask(Startable a0) {
    }

    @Override
    public void run() {
    }
}
