package prirono;

public class SocksHandler {
    /** The prefix that a new connection sends first. */
    private short expectedPrefix;

    public void accept(Connection connection) {
    }

    public static short expectedPrefix(SocksHandler socksHandler) {
        return socksHandler.expectedPrefix;
    }

    public static void fail(SocksHandler socksHandler, PrefixedConnection prefixedConnection, String text) {
    }

    public static void failWithCode(SocksHandler socksHandler, int value) {
    }
}
