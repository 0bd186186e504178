package prirono;

import java.util.Arrays;

import prirono.util.Counter;

/**
 * Listens on the local side of each port mapping and keeps the transports it opened. The bytes
 * passed through the connections they accept are counted: input from the players, output to them.
 */
public class ListenService {
    private final ListenOwner owner;
    private final PortMapping[] portMappings;
    private final AddressLookup resolver;
    final Counter input;
    final Counter output;
    private Transport[] transports = new Transport[0];

    public ListenService(ListenOwner owner, TunnelEndpoint[] endpoints, AddressLookup resolver, Counter input, Counter output) {
        this.owner = owner;
        this.portMappings = Arrays.copyOf(endpoints, endpoints.length, PortMapping[].class);
        this.resolver = resolver;
        this.input = input;
        this.output = output;
    }

    public static void addTransport(ListenService listenService, Transport transport) {
        final Transport[] grown = new Transport[listenService.transports.length + 1];
        System.arraycopy(listenService.transports, 0, grown, 0, listenService.transports.length);
        grown[listenService.transports.length] = transport;
        listenService.transports = grown;
    }

    /** Stops listening: each transport opened ends. */
    public void close() {
        for (Transport transport : transports) transport.shutdown(ErrorCode.STOP_CALLED);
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
