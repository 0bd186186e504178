/*
 * Unless the reader has reached end of input, each run enqueues on the reader's component a task
 * named "socket" for the reader's source.
 */
package prirono;

public class SocketStarter implements Runnable {
	final ReadHttpHeadersOperation owner;

	SocketStarter(ReadHttpHeadersOperation reader) {
		this.owner = reader;
	}

	@Override
	public void run() {
		if (!ReadHttpHeadersOperation.isEndOfInput(owner))
			owner.component.enqueue(ReadHttpHeadersOperation.namedTask(owner, ReadHttpHeadersOperation.getSource(owner),
					"socket")); //$NON-NLS-1$
	}
}
