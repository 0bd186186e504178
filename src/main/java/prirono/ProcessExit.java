package prirono;

public class ProcessExit {
    public static void exit(int a0) {
    }
}
