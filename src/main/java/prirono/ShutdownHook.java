package prirono;

public class ShutdownHook implements Runnable {
    public ShutdownHook(ShutdownController a0, boolean a1, TaskQueue a2, int a3, String a4) {
    }

    @Override
    public void run() {
    }
}
