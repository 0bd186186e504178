package prirono;

import prirono.collections.util.HashArraySet;

/**
 * Offered to a child of a shutdown controller and kept among the controller's children. Run when
 * the child completes while the controller still runs, it takes itself out of the children: the
 * controller no longer has to stop that child. Run by the controller's shutdown (its children are
 * gone then), it stops the child, if still alive, with the controller's reason.
 */
public class ChildCompletion implements Runnable {
    final ShutdownController owner;

    final TaskQueue child;

    public ChildCompletion(ShutdownController owner, TaskQueue child) {
        this.owner = owner;
        this.child = child;
    }

    @Override
    public void run() {
        final HashArraySet children = ShutdownController.childrenOf(owner);
        if (children != null) {
            children.remove(this);
        } else if (child.isAlive()) {
            child.shutdown(owner.getChildShutdown());
        }
    }
}
