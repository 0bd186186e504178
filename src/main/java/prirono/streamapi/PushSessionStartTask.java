package prirono.streamapi;

/**
 * Runs when the ingest session of a push session ends: an open push becomes active and runs its
 * pending tasks; an ingest that failed ends the push with its error.
 */
public class PushSessionStartTask implements Runnable {
    final PushSession session;

    public PushSessionStartTask(PushSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        final PushOpenSession ingest = PushSession.ingestOf(session);
        if (ingest.isReady()) session.flushPending();
        else if (ingest.isFailed()) PushSession.forwardEvent(session, 40029, ingest.getError());
    }
}
