package prirono;

import prirono.client.ExchangeSession;
import prirono.client.Session2;
import prirono.collections.util.CircularList;

/**
 * A task of the XML client layer: started once (onStart), it ends with a status, and its child
 * tasks and attached sessions end with it.
 */
public abstract class SessionTask extends StatefulTask {
    private final CircularList children = new CircularList();

    protected SessionTask(SyncTSComponent component) {
        super(component);
        state = 10003;
    }

    public void start() {
        if (state != 10003) return;
        changeState(10000);
        onStart();
    }

    protected void onStart() {
    }

    public boolean isRunning() {
        return state == 10000 && !isFinished();
    }

    public final boolean isInOwnThread() {
        return component.isOnWorkingThread();
    }

    /** Adds a child task that ends with this one. */
    public final void addChild(Object child) {
        children.append(child);
    }

    /** Attaches a session that ends with this one. */
    public final void attach(Object session) {
        children.append(session);
    }

    /** Ends the task for the error. */
    public void terminate(ErrorCode error) {
        shutdown(error);
    }

    /** Ends the task for the reason; answers whether it was still running. */
    public final boolean shutdown(TaskDescriptor reason) {
        return shutdownWith(reason);
    }

    @Override
    protected void releaseAll() {
        while (!children.isEmpty()) {
            final Object child = children.removeFirst();
            if (child instanceof Addressable) ((Addressable) child).shutdown(getChildShutdown());
            else if (child instanceof Session2) ((Session2) child).end();
        }
    }
}
