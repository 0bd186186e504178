package prirono.util;

import prirono.Sink;

/**
 * Waits on a thread of its own for a process to end; what the process writes goes to the sink.
 * Passing the output to the sink waits for the tasks issue.
 */
public class ProcessWaiter {
    final String name;

    final Process process;

    final Sink sink;

    public ProcessWaiter(String name, Process process, Sink sink) {
        this.name = name;
        this.process = process;
        this.sink = sink;
    }

    public void launch() {
        final Thread waiter = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    process.waitFor();
                } catch (InterruptedException e) {
                    // The process is left running.
                }
            }
        }, name);
        waiter.setDaemon(true);
        waiter.start();
    }
}
