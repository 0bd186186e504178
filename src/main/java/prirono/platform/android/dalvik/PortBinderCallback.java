/*
 * Receives the osaport from the native client, stores it on the client for getOsaPort, and then
 * runs the client's completion handler.
 */
package prirono.platform.android.dalvik;

import prirono.ValueListener;

public class PortBinderCallback
   implements ValueListener
{
   final PrironoClientImpl client;

   PortBinderCallback(PrironoClientImpl client)
   {
      this.client = client;
   }

   @Override
   public void onValue(int port) {
      PrironoClientImpl.setOsaPort(this.client, port);
      PrironoClientImpl.getCompletionHandler(this.client).run();
   }
}
