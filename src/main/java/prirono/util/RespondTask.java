package prirono.util;

import prirono.Responder;
import prirono.Transferable;

public class RespondTask implements Runnable {
    public RespondTask(Responder a0, Transferable a1) {
    }

    @Override
    public void run() {
    }
}
