/*
 * Wraps a job as a Runnable whose run calls perform on that job.
 */
package prirono.util;

import prirono.Job;

/**
 * Runs a job.
 */
public class JobTask implements Runnable {
    final Job job;

    public JobTask(Job job) {
        this.job = job;
    }

    @Override
    public void run() {
        job.perform();
    }
}
