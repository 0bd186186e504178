/*
 * A TaskQueue subtype that declares no members of its own.
 */
package prirono;

public interface Handler3 extends TaskQueue {
}
