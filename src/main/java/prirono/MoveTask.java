/*
 * Moves a TCP connection onto another component's selector, running as a task on that component.
 * The started flag splits the work across two runs: the first queues itself with the destination
 * factory and schedules the completion task, and a later run cancels that completion, wraps the
 * same underlying channel in a new TcpSocketChannel and hands it to the callback together with the
 * metadata buffer. When the destination has no matching factory or uses a different selector, the
 * channel is aborted and the callback gets a closed NullChannel instead, so every path still ends
 * with one callback.
 */
package prirono;

import java.io.IOException;

import prirono.util.OctoBuffer;
import prirono.util.Tasks;

public class MoveTask implements Runnable {
	private final SyncTSComponent targetFactory;
	private final BufferConsumer callback;
	private final OctoBuffer handle;
	/**
	 * True until the first run queues the move; the second run takes the other branch.
	 */
	boolean started;
	final TcpSocketChannel owner;
	final Runnable completion;

	@Override
	public void run() {
		// The destination factory is looked up under the source factory's key.
		final SocketFactory factory = (SocketFactory) targetFactory.findFactory(owner.factory.factoryKey);
		if (factory == null) {
			Log2.log("Move failed: Dest factory is null. Src is "
					+ owner.factory.selector, 10, "TcpSel");
			abortMove();
		} else if (factory.selector != owner.factory.selector) {
			Log2.log("Cannot move from " + owner.factory.selector + " to "
					+ factory.selector, 5, "TcpSel");
			abortMove();
		} else {
			if (started) {
				SocketFactory.queueMove(factory, this);
				started = false;
				targetFactory.scheduleImmediate(completion);
			} else {
				// The completion scheduled in the first run is cancelled, since the move is now
				// being finished here.
				targetFactory.cancel(completion);
				TcpSocketChannel newWrapper;
				try {
					// Passing true reads both endpoint addresses from the channel at construction.
					newWrapper = new TcpSocketChannel(factory, TcpSocketChannel.channelOf(owner), true);
				} catch (IOException e) {
					Log2.log(e, "Move failed: could not create new socket wrapper", 12, "TcpSel");
					abortMove();
					return;
				}
				callback.write(handle, newWrapper);
			}
		}
	}

	/**
	 * The old addresses are kept on the NullChannel so the receiver can still tell which
	 * connection was lost.
	 */
	private void abortMove() {
		TcpSocketChannel.channelOf(owner).abort();
		callback.write(handle, new NullChannel(targetFactory, ConnectionErrors.CLOSED,
				owner.getLocalAddress(), owner.getRemoteAddress()));
	}

	MoveTask(final TcpSocketChannel owner, final SyncTSComponent targetFactory,
			final BufferConsumer callback, final OctoBuffer handle) {
		this.owner = owner;
		this.targetFactory = targetFactory;
		this.callback = callback;
		this.handle = handle;
		started = true;
		completion = Tasks.forChannel(TcpSocketChannel.channelOf(owner));
	}
}
