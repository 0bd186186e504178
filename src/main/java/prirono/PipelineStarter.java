package prirono;

/**
 * Runs when the connection of a pipeline operation ends. Piping the data waits for the HTTP
 * tunnel.
 */
public class PipelineStarter implements Runnable {
    final PipelineOperation operation;

    public PipelineStarter(PipelineOperation operation) {
        this.operation = operation;
    }

    @Override
    public void run() {
    }
}
