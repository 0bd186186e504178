package prirono;

import prirono.util.Counter;
import prirono.util.OctoBuffer;

/**
 * Runs when the connection of a pipeline operation ends. Once it is made, the requests read from
 * the operation's connection (header by header, each sent with the remote's address as its Host)
 * go to the remote, and what the remote sends goes back, each way counted. When either side ends,
 * or the remote cannot be reached, both connections end.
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
        final ReadHttpHeadersOperation requests = operation.readOp = new ReadHttpHeadersOperation(player, false);
        final OctoBuffer toRemote = new OctoBuffer();
        final OctoBuffer toPlayer = new OctoBuffer();
        requests.setReadHandler(new ReadHandler() {
            private final Runnable retry = this::onReadable;

            @Override
            public void onReadable() {
                // A body is passed on until it ends, then the next header is taken.
                while ((requests.getState() == 1) ? requests.read(toRemote) > 0 || requests.getState() != 1 : sendHeader()) {
                }
                pass(toRemote, remote, operation.inputBuffers, retry);
                if (requests.getState() == 2) end.run();
            }

            private boolean sendHeader() {
                final HttpHeader header = requests.readHeaders(false);
                if (header == null) return false;
                header.setHeader(HOST, operation.address.toString());
                header.writeToBuffer(toRemote);
                return true;
            }
        });
        remote.setReadHandler(new ReadHandler() {
            private final Runnable retry = this::onReadable;

            @Override
            public void onReadable() {
                if (toPlayer.isEmpty() && remote.read(toPlayer) < 0) end.run();
                else pass(toPlayer, player, operation.outputBuffers, retry);
            }
        });
    }

    /** Writes what it can, counts it, and tries again a little later while some is left. */
    private static void pass(OctoBuffer data, Connection to, Counter counter, Runnable retry) {
        counter.add(to.write(data));
        if (!data.isEmpty() && !to.isShutDown()) to.getComponent().scheduleAfter(10, retry);
    }
}
