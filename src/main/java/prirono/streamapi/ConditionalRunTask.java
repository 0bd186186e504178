/*
 * Wraps a Runnable so that it runs only while the owner's session exists and is active; otherwise
 * run does nothing.
 */
package prirono.streamapi;

public class ConditionalRunTask implements Runnable {

    final StreamController owner;

    @Override
    public void run() {
        
        if (StreamController.session(owner) != null && StreamController.session(owner).isActive()) task.run();
        
    }

    ConditionalRunTask(StreamController streamController, Runnable runnable) {
        
        this.owner = streamController;
        this.task = runnable;
        
    }

    private final Runnable task;
    
}
