package prirono;

public class ThreadErrorHandler {
    public void handle(OctoThread a0, Throwable a1) {
    }
}
