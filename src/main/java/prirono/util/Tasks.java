package prirono.util;

import prirono.Assert;
import prirono.ChannelHandle;
import prirono.ErrorCode;
import prirono.Job;
import prirono.MessageState;
import prirono.Registry;
import prirono.Responder;
import prirono.ShutdownListener;
import prirono.Sink;
import prirono.Startable;
import prirono.TaskHost;
import prirono.TaskQueue;
import prirono.Transfer;
import prirono.Transferable;

/**
 * Factories that wrap operations as Runnables.
 */
public final class Tasks {
    public static Runnable closeTask(Transfer target) {
        // Uses STOP_CALLED as the reason.
        return closeTask(target, ErrorCode.STOP_CALLED);
    }

    public static Runnable closeTask(Transfer target, ErrorCode transferLocallyCompletedError) {
        // A null target fails at creation rather than later, when the task runs.
        if (target == null) {
            throw new NullPointerException();
        }
        return new CloseTask(target, transferLocallyCompletedError);
    }

    public static Runnable requestTask(Transfer target, Transferable request) {
        Assert.notNull(target);
        Assert.notNull(request);
        return new TransferRequestTask(request, target);
    }

    public static Runnable guardedRespondTask(Responder responder, Transferable upload) {
        // The same upload is passed as the completed state of the StateTask.
        return stateTask(respondTask(responder, upload), upload);
    }

    public static Runnable respondTask(Responder responder, Transferable upload) {
        return new RespondTask(responder, upload);
    }

    public static Runnable stopTask(Transfer target) {
        return new StopTask(target, ErrorCode.STOP_CALLED);
    }

    public static Runnable stateTask(Runnable r, MessageState completedState) {
        return new StateTask(completedState, r);
    }

    public static Runnable jobTask(Job p) {
        return new JobTask(p);
    }

    public static Runnable startTask(Startable s) {
        return new StartTask(s);
    }

    /** A runnable that tells the listener that the task it depends on ended, with the task's status. */
    public static Runnable forDependent(final ShutdownListener listener, final Transferable task) {
        return new Runnable() {
            @Override
            public void run() {
                listener.dependentShutdown(ErrorCode.wrapValue(task.getReason()));
            }
        };
    }

    /** A runnable that aborts the channel: what is left of a move that did not finish. */
    public static Runnable forChannel(final ChannelHandle channel) {
        return new Runnable() {
            @Override
            public void run() {
                channel.abort();
            }
        };
    }

    /** A runnable that moves the pending registrations of the registry into its map. */
    public static Runnable forRegistry(final Registry registry) {
        return new Runnable() {
            @Override
            public void run() {
                Registry.getMap(registry).putAll(Registry.getPending(registry));
                Registry.flush(registry);
            }
        };
    }

    /** A runnable that takes the task back out of the queue. */
    public static Runnable retracting(final TaskQueue queue, final Runnable task) {
        return new Runnable() {
            @Override
            public void run() {
                queue.retract(task);
            }
        };
    }

    /** A runnable that shuts the task down, for the host to run when it closes. */
    public static Runnable wrap(final TaskQueue task, final TaskHost host) {
        return new Runnable() {
            @Override
            public void run() {
                task.shutdown(ErrorCode.STOP_CALLED);
            }

            @Override
            public String toString() {
                return "shutdown of " + task;
            }
        };
    }

    /** A runnable that takes r out of the host again. */
    public static Runnable remover(final TaskHost host, final Runnable r) {
        return new Runnable() {
            @Override
            public void run() {
                host.remove(r);
            }
        };
    }

    /** A runnable that closes the host. */
    public static Runnable closer(final TaskHost host) {
        return new Runnable() {
            @Override
            public void run() {
                host.post(ErrorCode.STOP_CALLED);
            }
        };
    }

    public static Runnable queuedTask(TaskQueue ifAliveThenSynchronizedOn, Runnable commands) {
        return new QueuedTask(ifAliveThenSynchronizedOn, commands);
    }

    /**
     * One shared instance; emptySink creates a new one on each call.
     */
    public static final Sink EMPTY_SINK = emptySink();

    public static Sink emptySink() {
        return new EmptySink();
    }


    public static void waitFor(Process p, Sink sink) {
        new ProcessWaiter("process waiting", p, sink).launch();
    }
}
