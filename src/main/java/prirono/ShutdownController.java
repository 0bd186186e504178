/*
 * Runs a component-bound shutdown. Registered completion tasks are held until the controller stops
 * and no preventor remains, while child tasks run once when it stops. Children are linked by
 * offering them a task that reports their completion back here. A null completions or children set
 * marks that those tasks have already run; after that, offer and addChildTask run a new task at
 * once. preventShutdown and allowShutdown must be paired by id to hold and then release the
 * completions.
 */
package prirono;

import prirono.collections.util.HashArraySet;
import prirono.collections.util.HashSet;
import prirono.collections.util.IIterator;

public class ShutdownController
        extends ComponentBoundTask
        implements TaskQueue, CompletionRegistry {

    public ShutdownController(final SyncTSComponent sync) {
        super(sync);
    }

    @Override
    protected final boolean shutdownWithReason(int rawReason, Object payload) {
        // A code that is not a shutdown status is logged and replaced with 40025 before anything
        // else uses it.
        if (!StatusCodes.isShutdownStatus(rawReason)) {
            Log2.log("Not a shutdown status: "+StatusCodes.describe(rawReason), 5, "StdShtdn");
            rawReason = 40025;
        }
        // A controller for which isReusable() already holds refuses a second shutdown.
        if (isReusable()) {
            return false;
        } else {
            Object reason = rewriteReason(rawReason, payload);
            // rewriteReason may itself make isReusable() hold. In that case the status is not set
            // again, and if the children have already run there is nothing left to do.
            if (isReusable()) {
                if (children == null) {
                    return true;
                }
            } else {
                // A rewrite may change the reason but must keep whether it is NO_REASON.
                boolean rewritten = reason == KnownReasons.NO_REASON;
                boolean original = payload == KnownReasons.NO_REASON;
                if (rewritten != original) {
                    Assert.expect(false, "Illegal reason rewrite by " + this);
                }
                setStatus(rawReason, reason);
            }
            // The count is raised around onStop and runChildren so the completions cannot start
            // while they run. runCompletions then runs them, provided no preventor remains.
            preventCount++;
            pendingAction = null;
            onStop();
            runChildren();
            preventCount--;
            onAllowed();
            runCompletions();
        }
        return true;
    }

    /**
     * This works only before the completions have run. Each true result adds the id and raises the
     * count once, and must be matched by allowShutdown with the same id.
     */
    protected final boolean preventShutdown(Object id) {
        if (!this.isEmpty()) {
            preventCount++;
            if (!preventors.add(id)) {
                Assert.expect(false, "id already prevents shutdown: " + id);
            }
            return true;
        }
        return false;
    }

    protected final void onAllowed() {
    }

    protected final void allowShutdown(Object id) {
        if (!preventors.remove(id)) {
            Assert.expect(false, "id is an unknown shutdown preventor (" + preventors.size() + "): " + id);
        }
        // A count already at zero is logged and left alone. Otherwise the count drops and the
        // completions run if the other conditions now hold.
        if (preventCount <= 0) {
            Log2.log("Cannot allow shutdown on " + this + " class " + this.getClass(), 5, "StdShtdn");
        } else {
            preventCount--;
            runCompletions();
        }
    }

    /**
     * This ShutdownController will take on the task of shutting down the
     * child "child", keeping track of the completion state.
     *
     * @return The result of linking the child, see linkChild.
     */
    protected final boolean addChild(final TaskQueue child) {
        // The hook is registered without a retracting child task, and then the child is linked for
        // completion tracking.
        register(child, true, 0, false, "\ueecc");
        return linkChild(child);
    }

    protected final boolean linkChild(TaskQueue child) {
        // A child whose completions have already run needs no link; the result just reports
        // whether this controller is finished.
        if (child.isEmpty()) {
            return isFinished();
        }
        // Once this controller's completions have run, the child is given the completion task
        // instead of a ChildCompletion.
        if (completions == null) {
            child.offer(completionTask());
        } else {
            final Runnable task = new ChildCompletion(this, child);
            child.offer(task);
            // If the children have already run, the new child task runs at once; otherwise it
            // waits in the children set.
            if (children == null) {
                task.run();
            } else {
                if (!children.add(task)) {
                    Log2.log("Child already added: " + child, 5, "StdShtdn");
                }
                return isFinished();
            }
        }
        return false;
    }

    protected final void registerChild(final TaskQueue child) {
        // Unlike addChild, this also adds a child task that retracts the hook from the child.
        register(child, true, 0, true, "\ueecc");
    }

    protected final boolean addChildTask(final Runnable task) {
        if (null == task) {
            throw new NullPointerException();
        }
        // Before the children run, the task is queued and the result tells whether it was new.
        // Afterwards it runs at once and false is returned.
        if (children != null) {
            return children.add(task);
        } else {
            task.run();
        }
        return false;
    }

    protected final void onStop() {
    }

    protected final void register(
            final TaskQueue fragile,
            final boolean disable,
            final int priority,
            boolean address2,
            final String address) {
        final ShutdownHook task = new ShutdownHook(this, disable, fragile, priority, address);
        // Only a hook the child accepted, with address2 set, gets a child task that retracts it
        // when this controller's children run.
        if (fragile.offer(task)) {
            if (address2) {
                addChildTask(prirono.util.Tasks.retracting(fragile, task));
            }
        }
    }

    @Override
    public final boolean retract(final Runnable task) {
        if (task == null) {
            Assert.expect(false, "Asked to unregisterCompleted a null pointer?");
        }
        // Nothing can be retracted once the completions have run.
        if (completions != null) {
            return completions.remove(task);
        }
        return false;
    }

    protected final int setStatus(int status) {
        // A non-running code is refused: it is logged and the current code is returned unchanged.
        if (!StatusCodes.isRunningStatus(status)) {
            Log2.log("Not a running status " + StatusCodes.describe(status), 5, "StdShtdn");
            return statusCode;
        }
        // The code changes only while isFinished() does not hold. The old code is returned on a
        // change and the current code otherwise.
        if (!isFinished()) {
            final int old = statusCode;
            statusCode = status;
            return old;
        }
        return statusCode;
    }

    @Override
    public final boolean offer(final Runnable task) {
        if (null == task) {
            Assert.require(false, "Cannot add an null pointer as runnable");
        }
        // Before the completions run, the task is stored and the result tells whether it was new.
        // After finishing, offering a task runs it on the spot and returns false.
        if (completions != null) {
            return completions.add(task);
        } else {
            task.run();
            return false;
        }
    }

    /**
     * Called after the completion tasks have been run.
     */
    protected void onFinished() {
    }
    /**
     * Null once the completion tasks have run; isEmpty, offer and retract rely on this.
     */
    private HashArraySet completions = new HashArraySet(7);
    /**
     * Null once the child tasks have run; addChildTask and linkChild then run new tasks at once.
     */
    private HashArraySet children = new HashArraySet(7);
    /**
     * Raised by each preventor and by shutdown itself; the completions wait until it is zero or
     * below.
     */
    private int preventCount = 0;
    private Runnable pendingAction;
    private final HashSet preventors = new HashSet(7);

    /**
     * @return True if the completion tasks have already been run.
     */
    @Override
    public final boolean isEmpty() {
        return completions == null;
    }

    protected Object rewriteReason(final int status, final Object reason) {
        return reason;
    }

    static HashArraySet childrenOf(ShutdownController controller) {
        return controller.children;
    }

    /// RUN COMPLETION TASKS
    private void runCompletions() {
        // Completions run only when isReusable() holds, no preventor remains and they have not run
        // yet. onFinished follows even when the set was empty.
        if (isReusable() && (preventCount <= 0) && (completions != null)) {
            if (completions.isEmpty()) {
                completions = null;
            } else if (completions.size() == 1) {
                final Runnable task = (Runnable) completions.getFirstKey();
                // careful if running the task can invoke
                // possible termination and our data
                // will become free needlessly!
                completions = null;
                task.run();
            } else {
                final IIterator i = completions.newIterator();
                // careful if running the task can invoke
                // possible termination and our data 
                // will become free needlessly!
                completions = null;
                while (i.hasNext()) {
                    final Runnable task = (Runnable) i.next();
                    task.run();
                }
            }
            onFinished();
        }
    }

    /// Run the childrens' completion tasks.
    private void runChildren() {
        // Follows the same pattern as runCompletions but needs only the set to be present.
        if (children != null) {
            if (children.isEmpty()) {
                children = null;
            } else if (children.size() == 1) {
                final Runnable task = (Runnable) children.getFirstKey();
                // careful if running the task can invoke
                // possible termination and our data
                // will become free needlessly!
                children = null;
                task.run();
            } else {
                final IIterator i = children.newIterator();
                // careful if running the task can invoke
                // possible termination and our data
                // will become free needlessly!
                children = null;
                while (i.hasNext()) {
                    final Runnable task = (Runnable) i.next();
                    task.run();
                }
            }
        }
    }
}
