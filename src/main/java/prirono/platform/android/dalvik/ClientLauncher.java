/*
 * Runs when the loopback server completes. If the server got a port, it routes incoming
 * connections to SocketReadyHandler, starts the native client program aimed at that port and then
 * watches the process. Otherwise it reports failure.
 */
package prirono.platform.android.dalvik;

import java.io.File;
import java.io.IOException;

import prirono.Transport;
import prirono.util.ProcessWatcher;

public class ClientLauncher
   implements Runnable
{
   final PrironoClientImpl client;

   @Override
   public void run()
   {
      if (this.client.isStopped()) {
         return;
      }

      // If no port could be bound, the server's failure is passed on to the client under the
      // "Dalvik XML port binder" label.
      if (!PrironoClientImpl.getServer(this.client).hasSucceeded())
      {
         PrironoClientImpl.bindListener(this.client, PrironoClientImpl.getServer(this.client), "Dalvik XML port binder");
         PrironoClientImpl.getLogReceiver(this.client).log("OctoClient", "Couldn't find a port to bind to");
         return;
      }

      Transport server = PrironoClientImpl.getServer(this.client).getSession();
      server.attach(new SocketReadyHandler(this));
      PrironoClientImpl.startSession(this.client, server);

      String[] arg = new String[2];
      arg[0] = "./PrironoClient";
      // The child learns where to connect from this argument; for example, port 7140 gives
      // "-dalvikport:7140".
      arg[1] = ("-dalvikport:" + server.getSink().getLocalAddress().getPort());
   
      Process process = null;
      try {
         // A null environment makes the child inherit this process's environment, and installDir
         // becomes its working directory.
         process = Runtime.getRuntime().exec(arg, null, new File(PrironoClientImpl.getInstallDir(this.client)));
      } catch (IOException e) {
         PrironoClientImpl.bindPort(this.client, 40029);
         PrironoClientImpl.getLogReceiver(this.client).log("OctoClient", "Error starting prirono client: " + e.getMessage());
         return;
      }

      ProcessWatcher watcher = new ProcessWatcher(this.client.component, process, 15000L, 2000);

      PrironoClientImpl.startSession(this.client, watcher);
   }

   ClientLauncher(PrironoClientImpl client)
   {
      this.client = client;
   }

   static PrironoClientImpl getClient(ClientLauncher starter) {
      return starter.client;
   }
}
