package prirono;

/**
 * A transport that channels attach to, with a routed sink and a lifecycle.
 */
public interface Transport extends Lifecycle {

	public RoutedConnectionMethod getSink();
	
	/**
	 * Call to attach a channel.
	 */
	public void attach(BufferConsumer channel);

}
