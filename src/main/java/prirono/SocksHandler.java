package prirono;

public class SocksHandler {
    public void accept(Connection a0) {
    }

    public static Object expectedPrefix(SocksHandler a0) {
        return null;
    }

    public static void fail(SocksHandler a0, PrefixedConnection a1, String a2) {
    }

    public static void failWithCode(SocksHandler a0, int a1) {
    }
}
