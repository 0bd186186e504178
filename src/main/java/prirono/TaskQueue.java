/*
 * A task queue that can be checked for emptiness, offered tasks and asked to retract them.
 */
package prirono;

public interface TaskQueue extends Transferable, Drainable {
	boolean isEmpty();
	boolean retract(Runnable task); 
	boolean offer(Runnable task);
}
