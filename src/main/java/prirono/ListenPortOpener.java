package prirono;

public class ListenPortOpener implements Runnable {

    final ListenService listener;

    @Override
    public void run() {
        // For each mapping this listens on the local address. The handler targets the resolved
        // remote host with the mapping's remote port, and the transport is recorded on the
        // listener. The address is reusable, so a port can be listened on again as soon as the
        // tunnel that had it ends.
        for (int i = 0; i < ListenService.portMappings(listener).length; i++) {
            TcpSocketAddress addr = new TcpSocketAddress(ListenService.portMappings(listener)[i].local, true);
            Log2.log("opening listening ports to: " + addr, 20, "hto");
            OctoAddress oct = ListenService.resolverOf(listener).lookup(ListenService.portMappings(listener)[i].remote.getHost());
            ListenHandler lstnr = new ListenHandler(listener, new NetAddress(oct, ListenService.portMappings(listener)[i].remote.getPort()));
            Transport lstn = addr.listenWith(listener.owner().context(), lstnr);
            ListenService.addTransport(listener, lstn);
        }
    }

    ListenPortOpener(ListenService listener) {
        this.listener = listener;
    }
}
