/*
 * Multicast event whose Runnables sit in a HashArraySet and run on fire. A once listener drops the
 * set on first fire, which marks it fired, and any later register runs the callback at once. A
 * repeating listener keeps its callbacks and, with more than one, runs a CircularList copy of the
 * keys.
 */
package prirono.util;

import prirono.Assert;
import prirono.collections.util.CircularList;
import prirono.collections.util.Collection;
import prirono.collections.util.HashArraySet;

/**
 * A lightweigth abstraction of a multicast event.
 */
public final class Listener implements Runnable{
    public Listener(boolean once) {
        this.once=once;
    }

    public void fire() {
        // Even with no callbacks, firing a once listener marks it fired.
        if (callbacks != null) if (callbacks.isEmpty()) {
            if (once) callbacks=null;
        } else if (callbacks.size()==1) {
            final Runnable a=(Runnable) callbacks.getFirstKey();
            // The set is cleared before running, so a callback that registers during the run
            // executes immediately instead of being stored.
            if (once) callbacks=null;
            a.run();
        } else {
            final Collection toFire;
            if (once) {
                toFire=callbacks;
                callbacks=null;
            } else {
                toFire=new CircularList(callbacks.keys(),false);
            }
            Runnables.runAll(toFire);
        }
    }

    public void run() {
        fire();
    }

    public void register(Runnable runnable) {
        if (once && callbacks==null) {
            runnable.run();
        } else {
            callbacks.add(runnable);
        }
    }

    public boolean unregister(Runnable runnable) {
        if (callbacks != null)
            return callbacks.remove(runnable);
        return false;
    }

    public String toString() {
        return  (callbacks==null) ? "Listener("+super.toString()+","+once+",fired)" :
            "Listener("+super.toString()+","+once+","+callbacks.size()+")";
    }

    public boolean isFired() {
        // Only a once listener can be fired; the assertion rejects repeating ones.
        Assert.isTrue(once, "prirono.util.Listener.java(Listener.java:41)");
        return callbacks == null;
    }

    /**
     * null means a once listener has fired; a repeating listener never sets it to null.
     */
    private HashArraySet callbacks=new HashArraySet(4);
    private final boolean once;
}
