package prirono;

import prirono.util.OctoBuffer;

/**
 * Runs when the connection of a pipeline operation ends. Once it is made, the requests read from
 * the operation's connection (header by header, each sent with the media URL's host as its Host)
 * go to the remote, a body through a body writer (chunked again when it came chunked), and what
 * the remote sends goes back, each way counted. When either side ends, or the remote cannot be
 * reached, both connections end.
 */
public class PipelineStarter implements Runnable {
    private static final HeaderName HOST = HeaderName.fromString("Host");

    final PipelineOperation operation;

    public PipelineStarter(PipelineOperation operation) {
        this.operation = operation;
    }

    @Override
    public void run() {
        final Connection player = operation.connection;
        final Connection remote = ((ConnectAttempt) operation.pipeline).getConnection();
        if (remote == null) {
            player.shutdown(ErrorCode.STOP_CALLED);
            return;
        }
        final Runnable end = () -> {
            player.shutdown(ErrorCode.STOP_CALLED);
            remote.shutdown(ErrorCode.STOP_CALLED);
        };
        player.addCloseListener(end);
        remote.addCloseListener(end);
        final Tunnel playerEnd = new Tunnel(player);
        final Tunnel remoteEnd = new Tunnel(remote);
        playerEnd.peer = remoteEnd;
        remoteEnd.peer = playerEnd;
        // The name the remote was looked up by (HttpTunnel.lookup keeps it), so no reverse lookup.
        final String host = operation.address.getHost().toInetAddress().getHostName() + ":" + operation.address.getPort();
        final ReadHttpHeadersOperation requests = operation.readOp = new ReadHttpHeadersOperation(player, false);
        final OctoBuffer toRemote = new OctoBuffer();
        final OctoBuffer toPlayer = new OctoBuffer();
        requests.setReadHandler(new ReadHandler() {
            /** Also takes the reading up again, should a call that could not go on have ended it. */
            private final Runnable retry = () -> {
                requests.setReadHandler(this);
                onReadable();
            };

            /** Body bytes read that the body writer has not taken yet. */
            private final OctoBuffer body = new OctoBuffer();

            /** The buffer of the last body writer: what is left of it once the body ends goes out on a thread. */
            private OctoBuffer tail = new OctoBuffer();

            private TunnelBodyWriter writer;

            private boolean bodyEnded;

            @Override
            public void onReadable() {
                while (step()) {
                }
                if (requests.getState() == 2) end.run();
                else if ((!toRemote.isEmpty() || !body.isEmpty() || !tail.isEmpty()) && !remote.isShutDown())
                    remote.getComponent().scheduleAfter(10, retry);
            }

            /**
             * A header goes out after what is left of the last body, and its body after it;
             * answers whether anything was done.
             */
            private boolean step() {
                if (!toRemote.isEmpty() && (writer != null || tail.isEmpty())) operation.inputBuffers.add(remote.write(toRemote));
                if (writer == null) return tail.isEmpty() && sendHeader();
                final int read = bodyEnded ? 0 : requests.read(body);
                bodyEnded |= read < 0;
                final int taken = toRemote.isEmpty() ? writer.getIndex(body) : 0;
                operation.inputBuffers.add(taken);
                if (bodyEnded && body.isEmpty() && toRemote.isEmpty()) writer.reset();
                return read != 0 || taken > 0 || writer == null;
            }

            private boolean sendHeader() {
                final HttpHeader header = requests.readHeaders(false);
                if (header == null) return false;
                header.setHeader(HOST, host);
                header.writeToBuffer(toRemote);
                if (requests.getState() == 1) {
                    bodyEnded = false;
                    writer = new TunnelBodyWriter(playerEnd, tail = new OctoBuffer(), remoteEnd, () -> writer = null, header.isChunked());
                }
                return true;
            }
        });
        final Channel fromRemote = new CountingChannel((Channel) remote, operation.outputBuffers);
        remote.setReadHandler(new ReadHandler() {
            private final Runnable retry = this::onReadable;

            @Override
            public void onReadable() {
                if (toPlayer.isEmpty() && fromRemote.read(toPlayer) < 0) end.run();
                else pass(toPlayer, player, retry);
            }
        });
    }

    /** Writes what it can, and tries again a little later while some is left. */
    private static void pass(OctoBuffer data, Connection to, Runnable retry) {
        to.write(data);
        if (!data.isEmpty() && !to.isShutDown()) to.getComponent().scheduleAfter(10, retry);
    }
}
