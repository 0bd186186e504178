/*
 * Drives the client side. On start it checks that installDir holds an AllFilesCopied marker, then
 * opens a loopback server on a port taken from a sequence, and ClientLauncher runs when that
 * server completes. Static accessors give package helpers the private fields and inherited calls.
 * PortBinderCallback fills in osaPort later.
 */
package prirono.platform.android.dalvik;

import java.io.File;

import prirono.AddressConnector;
import prirono.ManagedComponent;
import prirono.MessageState;
import prirono.OctoAddress;
import prirono.ValueSequence;
import prirono.SyncTSComponent;
import prirono.TaskDescriptor;
import prirono.TaskQueue;
import prirono.ValueListener;
import prirono.platform.android.OctoLogMessageReceiver;
import prirono.util.Listener;

final public class PrironoClientImpl
   extends ManagedComponent
   implements PrironoClientIntf
{
   private AddressConnector server;
   private int osaPort;
   private final Runnable serverReadyTask = new ClientLauncher(this);
   private final ValueListener portBinderCallback = new PortBinderCallback(this);
   private final String installDir;
   private Runnable completionHandler;
   private NetworkStatusService statusService;
   private Listener eventRegistry;
   private OctoLogMessageReceiver logReceiver;

   @Override
   protected void onStart()
   {
      File f = new File(this.installDir);

      // Without the marker file nothing is started, and 40039 is passed to fail instead.
      if (!new File(f, "AllFilesCopied").exists())
      {
         fail(40039);

         return;
      }

      ValueSequence portRange = AddressConnector.addressSequence(7137, 300, 20);

      // The server uses the IPv4 loopback address with ports from portRange and is added as a
      // child of this component.
      this.server = new AddressConnector(this.component.getContext(), OctoAddress.LOOPBACK_IPV4, portRange, false, true);
      addChild(this.server);

      this.server.start();
      // ClientLauncher is this server's completion handler and checks for itself whether the
      // server succeeded.
      this.server.addCompletionHandler(this.serverReadyTask);
   }

   @Override
   public void registerCompletionHandler(Runnable completionHandler)
   {
      addCompletionHandler(completionHandler);
   }

   @Override
   public int status() {
      // Returns 0 while running, 1 after success and 2 otherwise; for example, a stopped client
      // that did not succeed gives 2.
      return isRunning() ? 0 : hasSucceeded() ? 1 : 2;
   }

   @Override
   public void signalAndStopMT(String cause)
   {
      // The cause goes to a SignalTask posted on the component instead of being acted on in the
      // caller's thread.
      this.component.post(new SignalTask(this, cause));
   }

   @Override
   public int getOsaPort()
   {
      // Stays zero until PortBinderCallback stores the port sent in the native client's open
      // message.
      return this.osaPort;
   }

   public PrironoClientImpl(SyncTSComponent component, String installDir, Runnable completionHandler, NetworkStatusService statusService, OctoLogMessageReceiver logReceiver)
   {
      super(component);
      this.installDir = installDir;
      this.completionHandler = completionHandler;
      this.statusService = statusService;
      // A fresh Listener that SocketReadyHandler passes to each DalvikClientSession and that
      // SignalTask fires.
      this.eventRegistry = new Listener(true);
      this.logReceiver = logReceiver;
   }

   static NetworkStatusService getStatusService(PrironoClientImpl client) {
      return client.statusService;
   }

   /**
    * Passes the value to fail and returns its result; ClientLauncher calls it with 40029 when exec
    * throws.
    */
   static boolean bindPort(PrironoClientImpl client, int port) {
      return client.fail(port);
   }

   static Runnable getCompletionHandler(PrironoClientImpl client) {
      return client.completionHandler;
   }

   static Runnable wrapCallback(PrironoClientImpl client, TaskDescriptor callback) {
      return client.stopTask(callback);
   }

   static ValueListener getPortCallbackHolder(PrironoClientImpl client) {
      return client.portBinderCallback;
   }

   static boolean bindListener(PrironoClientImpl client, MessageState source, String id) {
      return client.propagateFailure(source, id);
   }

   static AddressConnector getServer(PrironoClientImpl client) {
      return client.server;
   }

   static void setOsaPort(PrironoClientImpl client, int portCallback) {
      client.osaPort = portCallback;
   }

   static boolean startSession(PrironoClientImpl client, TaskQueue session) {
      return client.addResource(session);
   }

   static OctoLogMessageReceiver getLogReceiver(PrironoClientImpl client) {
      return client.logReceiver;
   }

   static String getInstallDir(PrironoClientImpl client) {
      return client.installDir;
   }

   static boolean attachSession(PrironoClientImpl client, TaskQueue intf) {
      return client.addChild(intf);
   }

   static Listener getEventRegistry(PrironoClientImpl client) {
      return client.eventRegistry;
   }

   static void scheduleAfter(PrironoClientImpl client, long then, Runnable callback) {
      client.schedule(then, callback);
   }
}
