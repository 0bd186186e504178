/*
 * Builds a Transferable bound to the given component, on demand.
 */
package prirono;

public interface ComponentFactory
{
   Transferable create(SyncTSComponent component);
}
