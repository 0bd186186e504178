/*
 * A monitor that keeps the object it is for and names that object in its toString text.
 */
package prirono;

/**
 * A monitor for an object.
 */
public class ObjectMonitor extends Monitor {
    final Object owner;

    public ObjectMonitor(Object owner) {
        this.owner = owner;
    }

    @Override
    public String toString() {
        return "monitor of " + owner;
    }
}
