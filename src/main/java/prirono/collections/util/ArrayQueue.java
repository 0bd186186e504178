package prirono.collections.util;

/**
 * A first-in first-out queue of tasks.
 */
public class ArrayQueue {
    private final CircularList items;

    public ArrayQueue(int capacity) {
        items = new CircularList(capacity);
    }

    public void add(Object task) {
        items.append(task);
    }

    public void append(Object task) {
        items.append(task);
    }

    /** Takes the task out of the queue; answers whether it was there. */
    public boolean retract(Object task) {
        return items.remove(task);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Object removeFirst() {
        return items.removeFirst();
    }
}
