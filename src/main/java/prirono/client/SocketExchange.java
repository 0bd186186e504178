/*
 * Sends and receives xml documents over a socket as null-terminated strings. accept formats each
 * outgoing document, appends it to an output buffer and wakes the SocketWriter created in onStart,
 * while incoming bytes collect in inputBuffer, where SocketReader splits and parses them before
 * passing each node to the listener. setListener must be called before data arrives, and buffer
 * and stream exist only once onStart has run.
 */
package prirono.client;

import prirono.Connection;
import prirono.ErrorCode;
import prirono.Log2;
import prirono.ReadListener;
import prirono.SessionTask;
import prirono.SocketWriter;
import prirono.SyncTSComponent;
import prirono.util.ByteSlice;
import prirono.util.OctoBuffer;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

/**
 * Transfers xml documents as null terminated strings over a socket
 * connection.
 */
public class SocketExchange extends SessionTask implements XmlInput{
	private final OctoBuffer inputBuffer=new OctoBuffer();
	public final Connection socket;
	private OctoBuffer buffer;
	private SocketWriter stream;
	private XmlNodeHandler listener;
	private final ReadListener reader=new SocketReader(this);
	
	@Override public final void accept(final XmlNode document) {
		if (isRunning()){
			final String str=document.toFormattedString(2);
			if (shouldLog(str,document))
			Log2.log("We send on socket:\n"+document, 15, name);
			buffer.writeCString(str);
			stream.wake();
			// More than 10 MiB pending (10*1024*1024 = 10485760 bytes) is taken to mean the peer
			// is not draining the socket, so the task shuts down instead of buffering without
			// bound.
			if (buffer.size()>10*1024*1024){
				Log2.log("There are "+buffer.size()+" bytes in the buffer, we shutdown as the other end is most likely not reading data", 138, name);
				shutdownWithCode(40029);
			}
		}
	}

	static OctoBuffer getInputBuffer(SocketExchange exchange) {
		return exchange.inputBuffer;
	}

	private String name;

	public boolean shouldLog(final String str, final XmlNodeView doc) {
		return false;
	
	}

	public SocketExchange(final SyncTSComponent owner, final ByteSlice handshake, final Connection socket,final String name) {
		super(owner);
		this.socket=socket;
		this.name=name;
		// Bytes already read during a handshake are kept so the reader parses them ahead of new
		// socket data.
		if (handshake!=null)
			inputBuffer.append(handshake);
		attach(socket);
	}

	public final void setListener(final XmlNodeHandler listener) {
		this.listener=listener;
	}


	/**
	 * Creates the output buffer and its writer, then starts reading from and
	 * writing to the socket.
	 */
	@Override
	protected final void onStart() {
		buffer=new OctoBuffer();
		stream=new SocketWriter(socket,buffer);
		stream.setBlocking(false);
		attach(stream);
		socket.setReadListener(reader);
		stream.start();
	}

	@Override public final void terminate(ErrorCode errorCode) {
		stream.halt();
		super.terminate(errorCode);
	}	

	static boolean shutdownWith(SocketExchange exchange, int code) {
		return exchange.shutdownWithCode(code);
	}

	static XmlNodeHandler getListener(SocketExchange exchange) {
		return exchange.listener;
	}

	static String getName(SocketExchange exchange) {
		return exchange.name;
	}
}
