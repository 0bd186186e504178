package prirono.runtime;

public class RuntimeInfo {
    public static long getMonotonicTime() {
        return 0;
    }

    public static String getOsVersion() {
        return null;
    }
}
