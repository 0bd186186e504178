/*
 * Answers the native client's "open" message. It passes the reported osaport to the port callback
 * and records whether network events are wanted. If they are, it subscribes to the status service,
 * forwards the current status, and later posts each new status through the component.
 */
package prirono.platform.android.dalvik;

import prirono.SyncTSComponent;
import prirono.client.ExchangeHandler;
import prirono.client.ProtocolConstants;
import prirono.util.AttributeParser;
import prirono.util.Listener;
import prirono.util.ProtocolException;
import prirono.util.xml.XmlNode;

public final class NetworkStatusClient extends ExchangeHandler implements NetworkEventListener, ProtocolConstants
{
	final DalvikClientSession session;

	/**
	 * For example, a status with state "CONNECTED" gives an "e" node with cmd="nwstatus" and
	 * state="CONNECTED", with the detailed state, type and subtype copied alongside.
	 */
	protected XmlNode buildStatusNode(NetworkStatus status) {
		XmlNode ret = new XmlNode("e");
		ret.setAttribute("cmd", "nwstatus");
		ret.setAttribute("state", status.state);
		ret.setAttribute("detailedstate", status.detailedstate);
		ret.setAttribute("type", status.type);
		ret.setAttribute("subtype", status.subtype);
		return ret;
	}

	@Override
	public void newStatus(NetworkStatus status)
	{
		if (isStopped()) {
			return;
		}

		// The send is handed to the component as a StatusSendTask instead of being forwarded
		// inside the service's listener call.
		this.component.post(new StatusSendTask(this, status));
	}


	@Override
	protected void process(XmlNode message) throws ProtocolException
	{
		String cmdString = message.getAttribute("cmd", "");
		if ("open".equals(cmdString))
		{
			try
			{
				// If osaport is missing or bad, the ProtocolException skips both the callback and
				// the flag, and only a log line results.
				int osaPort = AttributeParser.getRequiredInt(message, "osaport");
				DalvikClientSession.getPortCallback(this.session).onValue(osaPort);

				DalvikClientSession.setEventsEnabled(this.session, AttributeParser.getBoolean(message, "sendnwevents", false));
			}
			catch (ProtocolException exc)
			{
				DalvikClientSession.getLogReceiver(this.session).log("dalviksc", "Error parsing open msg: " + message);
				return;
			}

			if (!DalvikClientSession.isEventsEnabled(this.session)) {
				return;
			}

			// Without a status service, events stay enabled but nothing is subscribed or sent.
			if (DalvikClientSession.getStatusService(this.session) == null) {
				return;
			}
			DalvikClientSession.getStatusService(this.session).addListener(this);

			XmlNode first = buildStatusNode(DalvikClientSession.getStatusService(this.session).getNetworkStatus());
			forward(first);
		}
		else
		{
			DalvikClientSession.getLogReceiver(this.session).log("dalviksc", "Received unknown cmd: " + cmdString);
		}
	}

   public NetworkStatusClient(DalvikClientSession session, SyncTSComponent component, Listener registry) {
	   super(component);
	   this.session = session;
      registry.register(new SignalListener(this));
   }
}
