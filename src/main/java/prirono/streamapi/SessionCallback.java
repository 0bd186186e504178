package prirono.streamapi;

/**
 * Run when a stream session ends: the system forgets the stream.
 */
public class SessionCallback implements Runnable {
    final SystemCore system;

    final StreamSession stream;

    public SessionCallback(SystemCore system, StreamSession stream) {
        this.system = system;
        this.stream = stream;
    }

    @Override
    public void run() {
        SystemCore.streamMap(system).remove(stream);
    }
}
