/*
 * An abstract class that declares no members of its own.
 */
package prirono;

public abstract class Sink {
}
