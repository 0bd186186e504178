package prirono;

public class ListenService {
    public static void addTransport(ListenService listenService, Transport transport) {
    }

    public Object owner() {
        return null;
    }

    public static Object portMappings(ListenService listenService) {
        return null;
    }

    public static Object resolverOf(ListenService listenService) {
        return null;
    }
}
