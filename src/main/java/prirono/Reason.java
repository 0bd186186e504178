package prirono;

public interface Reason {
    Object isFinished();

    Object isGranted();
}
