/*
 * Operation that sets up a pipeline for one connection: it stores the connection, target address,
 * input and output content filters and buffer counters, and on start opens a TCP connection to the
 * target through its component. The resulting handle is tracked by this operation, and a
 * PipelineStarter bound to this operation is set as its callback.
 */
package prirono;

import prirono.util.Counter;

public final class PipelineOperation extends ComponentOperation {
	Connection connection;
	NetAddress address;
	private ContentFilter inputFilter;
	private ContentFilter outputFilter;
	ReadHttpHeadersOperation readOp;
	Counter inputBuffers;
	private ReadHttpHeadersOperation writeOp;
	Counter outputBuffers;
	/**
	 * Null until start runs.
	 */
	ConnectHandle pipeline;

	public PipelineOperation(final SyncTSComponent f, final Connection connection, final NetAddress address,
			final ContentFilter inputFilter, final ContentFilter outputFilter, final Counter inputBuffers,
			final Counter outputBuffers) {
		super(f);
		this.connection = connection;
		this.address = address;
		this.inputFilter = inputFilter;
		this.outputFilter = outputFilter;
		this.inputBuffers = inputBuffers;
		this.outputBuffers = outputBuffers;
	}

	@Override
	protected void start() {
		// The field is assigned before the callback is set, so the starter, which receives this
		// operation, already finds it.
		pipeline = new TcpSocketAddress(address).startFor(component);
		this.track(pipeline);
		pipeline.setCallback(new PipelineStarter(this));
	}
}
