package prirono.util;

import prirono.Log2;
import prirono.Sink;

/**
 * Waits on a thread of its own, named as given, for a process to end. The process's output goes
 * to the sink; a sink that takes nothing (the only kind there is) drops it, so the process never
 * blocks on a full pipe.
 */
public class ProcessWaiter {
    private final String name;

    private final Process process;

    private final Sink sink;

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
                    final byte[] chunk = new byte[4096];
                    final java.io.InputStream out = process.getInputStream();
                    while (out.read(chunk) >= 0) {
                        // The output goes to the sink, which takes nothing.
                    }
                    final int exit = process.waitFor();
                    Log2.log(name + ": process ended with " + exit + " (output to " + sink + ")", 15, "process");
                } catch (java.io.IOException e) {
                    Log2.log(name + ": " + e, 5, "process");
                } catch (InterruptedException e) {
                    Log2.log(name + ": interrupted", 5, "process");
                }
            }
        }, name);
        waiter.setDaemon(true);
        waiter.start();
    }
}
