package prirono;

public class ListenService {
    public static void addTransport(ListenService a0, Transport a1) {
    }

    public Object owner() {
        return null;
    }

    public static Object portMappings(ListenService a0) {
        return null;
    }

    public static Object resolverOf(ListenService a0) {
        return null;
    }
}
