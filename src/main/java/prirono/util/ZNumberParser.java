package prirono.util;

public class ZNumberParser {
    public static long parse(String a0) {
        return 0;
    }
}
