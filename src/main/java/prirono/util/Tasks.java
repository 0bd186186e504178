package prirono.util;

import prirono.Assert;
import prirono.ErrorCode;
import prirono.Job;
import prirono.MessageState;
import prirono.Responder;
import prirono.Sink;
import prirono.Startable;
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
