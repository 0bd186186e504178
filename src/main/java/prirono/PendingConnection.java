package prirono;

public interface PendingConnection {
    void onComplete(PipelineStarter pipelineStarter);
}
