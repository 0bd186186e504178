package prirono;

public class SocksHandler {
    public void accept(Connection connection) {
    }

    public static Object expectedPrefix(SocksHandler socksHandler) {
        return null;
    }

    public static void fail(SocksHandler socksHandler, PrefixedConnection prefixedConnection, String text) {
    }

    public static void failWithCode(SocksHandler socksHandler, int value) {
    }
}
