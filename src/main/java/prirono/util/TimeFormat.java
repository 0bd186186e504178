package prirono.util;

public class TimeFormat {
    public static Object format(Object a0) {
        return null;
    }

    public static Object format(long a0) {
        return null;
    }
}
