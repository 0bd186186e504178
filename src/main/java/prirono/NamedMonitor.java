package prirono;

/**
 * A monitor named for what it guards.
 */
public class NamedMonitor extends Monitor {
    final Object owner;

    final String name;

    public NamedMonitor(Object owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public String toString() {
        return "monitor '" + name + "' of " + owner;
    }
}
