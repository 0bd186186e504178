package prirono;

public class Throwables {
    public static Object describe(Throwable a0) {
        return null;
    }
}
