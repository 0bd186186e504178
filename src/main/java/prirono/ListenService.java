package prirono;

/**
 * Listens on the local side of each port mapping and keeps the transports it opened.
 */
public class ListenService {
    private ListenOwner owner;
    private PortMapping[] portMappings;
    private AddressLookup resolver;
    private Transport[] transports = new Transport[0];

    public static void addTransport(ListenService listenService, Transport transport) {
        final Transport[] grown = new Transport[listenService.transports.length + 1];
        System.arraycopy(listenService.transports, 0, grown, 0, listenService.transports.length);
        grown[listenService.transports.length] = transport;
        listenService.transports = grown;
    }

    public ListenOwner owner() {
        return owner;
    }

    public static PortMapping[] portMappings(ListenService listenService) {
        return listenService.portMappings;
    }

    public static AddressLookup resolverOf(ListenService listenService) {
        return listenService.resolver;
    }
}
