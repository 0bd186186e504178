package prirono.util;

public class Formatting {
    public static Object formatCollectionComma(Object[] a0) {
        return null;
    }
}
