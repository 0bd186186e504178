package prirono.util;

import prirono.Job;

public class JobTask implements Runnable {
    public JobTask(Job a0) {
    }

    @Override
    public void run() {
    }
}
