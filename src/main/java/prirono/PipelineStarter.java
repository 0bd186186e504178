package prirono;

public class PipelineStarter {
    public PipelineStarter(PipelineOperation pipelineOperation) {
    }
}
