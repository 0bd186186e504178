package prirono;

/**
 * Removes a component from the tracker's set while holding the tracker's lock.
 */
public class TaskRemover implements ComponentTask
{
@Override
public void run()
{
    // Locks the tracker's own lock, so this removal is serialized with other code that holds that
    // lock.
    synchronized(ComponentTracker.lockOf(owner))
    {
        ComponentTracker.componentsOf(owner).remove(component);
    }
}
final ComponentTracker owner;
private final SyncTSComponent component;

TaskRemover(ComponentTracker owner, SyncTSComponent component)
{
    this.owner = owner;
    this.component = component;
}
}
