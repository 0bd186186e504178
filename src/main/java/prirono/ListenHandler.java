package prirono;

import prirono.util.OctoBuffer;

/**
 * Takes the connections accepted on a local port of a listen service: each is piped to the
 * remote address, its bytes counted by the service.
 */
public class ListenHandler implements BufferConsumer {
    private final ListenService service;

    private final NetAddress remote;

    public ListenHandler(ListenService listenService, NetAddress netAddress) {
        this.service = listenService;
        this.remote = netAddress;
    }

    @Override
    public void write(OctoBuffer buffer, Connection accepted) {
        new PipelineOperation(accepted.getComponent(), accepted, remote, null, null, service.input, service.output).start();
    }
}
