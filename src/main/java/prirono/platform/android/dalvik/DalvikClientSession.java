/*
 * Handles one connection from the native client by joining an XML exchange and a socket exchange
 * over that connection. It also keeps the port callback, status service, event registry, log
 * receiver and events flag, which package helpers read through static accessors.
 */
package prirono.platform.android.dalvik;

import prirono.Connection;
import prirono.ManagedComponent;
import prirono.SyncTSComponent;
import prirono.ValueListener;
import prirono.client.SocketExchange;
import prirono.client.XmlExchange;
import prirono.client.XmlNodeHandler;
import prirono.platform.android.OctoLogMessageReceiver;
import prirono.util.Listener;
import prirono.util.OctoBuffer;

public final class DalvikClientSession 
   extends ManagedComponent
   implements DalvikSession
{
   private NetworkStatusService statusService;
   private ValueListener portCallback;
   private Connection socket;
   /**
    * Stays false until an "open" message asks for network events; NetworkStatusClient sets it and
    * reads it.
    */
   private boolean eventsEnabled = false;

   private Listener eventRegistry;
   private OctoLogMessageReceiver logReceiver;

   public DalvikClientSession(SyncTSComponent component, Connection socket, NetworkStatusService statusService, ValueListener portCallback, Listener eventRegistry, OctoLogMessageReceiver logReceiver) {
      super(component);
      this.statusService = statusService;
      this.portCallback = portCallback;
      this.socket = socket;
      this.eventRegistry = eventRegistry;
      this.logReceiver = logReceiver;

      addResource(this.socket);
   }

   @Override
   public void onStart()
   {
      XmlExchange root = new XmlExchange(false, this.component);
      addChild(root);

      // The socket exchange is given a fresh OctoBuffer and the tag "dalviksc".
      SocketExchange ve = new SocketExchange(this.component, new OctoBuffer(), this.socket, "dalviksc");
      addChild(ve);

      // Each exchange is set as the other's listener, so the two pass nodes to each other in both
      // directions.
      root.setListener((XmlNodeHandler) ve);
      ve.setListener((XmlNodeHandler) root);

      root.start();
      ve.start();

      this.socket.setCloseListener(new SocketCloseListener(this, root));
      // The sessions the client opens are made by the exchange listener.
      root.setSessionFactory(new ExchangeListener(this));
   }

   /**
    * These static accessors let helpers in this package, such as NetworkStatusClient, read and set
    * the private state.
    */
   static void setEventsEnabled(DalvikClientSession session, boolean enableEvents) {
      session.eventsEnabled = enableEvents;
   }

   static Listener getEventRegistry(DalvikClientSession session) {
      return session.eventRegistry;
   }

   static boolean isEventsEnabled(DalvikClientSession session) {
      return session.eventsEnabled;
   }

   static OctoLogMessageReceiver getLogReceiver(DalvikClientSession session) {
      return session.logReceiver;
   }

   static ValueListener getPortCallback(DalvikClientSession session) {
      return session.portCallback;
   }
   
   static NetworkStatusService getStatusService(DalvikClientSession session) {
      return session.statusService;
   }
}
