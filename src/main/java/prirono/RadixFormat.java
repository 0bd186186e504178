package prirono;

public class RadixFormat {
    public static Long format(long a0, int a1) {
        return null;
    }
}
