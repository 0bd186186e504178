/*
 * Combines MessageState and Addressable without adding members of its own.
 */
package prirono;

public interface Transferable
    extends MessageState, Addressable
{
}
