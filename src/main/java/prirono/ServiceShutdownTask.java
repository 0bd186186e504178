/*
 * Runnable that takes the owner's component, first calls Components.unlink with that component as
 * both arguments, then runs the stored task on it. toString names the component.
 */
package prirono;

public class ServiceShutdownTask implements Runnable {
    final ServiceHandle owner;
    private final TaskDescriptor task;
    ServiceShutdownTask(final ServiceHandle owner, final TaskDescriptor task) {
        this.owner = owner;
        this.task = task;
    }
    @Override
    public void run() {
        Components.unlink(ServiceHandle.componentOf(owner), ServiceHandle.componentOf(owner));
        Components.run(ServiceHandle.componentOf(owner), task);
    }
    @Override
    public String toString() {return "Shutdown for "+ServiceHandle.componentOf(owner);}
}
