package prirono.util;

import prirono.Job;

/**
 * Runs a job. Jobs wait for the tasks issue.
 */
public class JobTask implements Runnable {
    final Job job;

    public JobTask(Job job) {
        this.job = job;
    }

    @Override
    public void run() {
    }
}
