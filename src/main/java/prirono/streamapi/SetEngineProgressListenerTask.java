package prirono.streamapi;

import prirono.osa2.listeners.ProgressListener;

public class SetEngineProgressListenerTask implements Runnable {
    public SetEngineProgressListenerTask(StreamSuperClass a0, ProgressListener a1) {
    }

    @Override
    public void run() {
    }
}
