/*
 * Abstract base with one no-argument trigger method for subclasses to define.
 */
package prirono;

public abstract class ReadTrigger {
    public abstract void trigger();
}
