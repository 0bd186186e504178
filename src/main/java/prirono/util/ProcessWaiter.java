package prirono.util;

import prirono.Sink;

public class ProcessWaiter {
    public ProcessWaiter(String a0, Process a1, Sink a2) {
    }

    public void launch() {
    }
}
