package prirono;

public class ChildShutdowns {
    public static void closeAll(Transferable[] a0) {
    }
}
