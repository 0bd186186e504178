package prirono.streamapi;

import prirono.osa2.listeners.ProblemListener;

public class SetEngineProblemListenerTask implements Runnable {
    public SetEngineProblemListenerTask(StreamSuperClass a0, ProblemListener a1) {
    }

    @Override
    public void run() {
    }
}
