/*
 * Reads from the exchange's socket into its input buffer and turns each complete null-terminated
 * string into an xml node for the exchange's listener; a closed socket, or an oversized or
 * unparsable document, shuts the exchange down.
 */
package prirono.client;

import prirono.Log2;
import prirono.ReadListener;
import prirono.util.ByteArrayException;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlParser;

public class SocketReader implements ReadListener{
	final SocketExchange exchange;

	@Override public void onReadable() {
		int r=exchange.socket.read(SocketExchange.getInputBuffer(exchange));
		// -1 signals end of stream; 0 means nothing new to parse.
		if (r==-1) {
			Log2.log("Got eof when reading from socket", 15, SocketExchange.getName(exchange));
			SocketExchange.shutdownWith(exchange,40103);
			return;
		} else if (r==0)
			return;
		// Loops so that several documents arriving in one read are all delivered.
		while (!SocketExchange.getInputBuffer(exchange).isEmpty()) {
			final String doc;
			try {
				doc=SocketExchange.getInputBuffer(exchange).readNullTerminatedString();
			} catch (final ByteArrayException e) {
				// An incomplete document stays buffered for the next read, unless more than 1 MiB
				// is waiting without a terminator.
				if (SocketExchange.getInputBuffer(exchange).size()>1024*1024) {
					Log2.log("Xml document too large: "+SocketExchange.getInputBuffer(exchange).size(), 10, SocketExchange.getName(exchange));
					SocketExchange.shutdownWith(exchange,40029);
				}
				return; // Not enough bytes in the buffer for the parser to
				// parse.
			}
			final XmlNode node;
			try {
				node=XmlParser.parse(doc);
			} catch (final prirono.util.ProtocolException e) {
				Log2.log("When parsing "+doc+" from socket: "+e, 15, SocketExchange.getName(exchange));
				SocketExchange.shutdownWith(exchange,40029);
				return;
			}
			if (exchange.shouldLog(doc,node))
				Log2.log("We received on socket:\n"+doc, 15, SocketExchange.getName(exchange));
			SocketExchange.getListener(exchange).handle(node);
		}
	}
	 SocketReader(SocketExchange exchange){
		this.exchange=exchange;
	}	
}
