/*
 * Logs that the child did not die after kill within its timeout, then completes the Tagged
 * holder's shutdown regardless.
 */
package prirono.util;

import prirono.Log2;

public class ChildShutdownHook implements Runnable {
    public void run() {
        Log2.log("We will complete our shutdown because child process "+Tagged.getChild(child)+
                               " did not seem to die after kill within "+Tagged.getKillTimeout(child) , 138, "pchild");
        child.completeShutdown();
    }

    ChildShutdownHook(Tagged child) {
        this.child=child;
    }

    final Tagged child;
}
