/*
 * Makes a component named "dser" in the default context, builds the client on it, and starts the
 * component with that client before returning it.
 */
package prirono.platform.android.dalvik;

import prirono.SyncTSComponent;
import prirono.ComponentContext;
import prirono.platform.android.OctoLogMessageReceiver;

final public class PrironoClientCreator
{
   public static PrironoClientIntf get(String installDir, Runnable completionHandler, NetworkStatusService statusService)
   {
      // This overload passes null as the log receiver.
      return get(installDir, completionHandler, statusService, null);
   }

   public static PrironoClientIntf get(String installDir, Runnable completionHandler, NetworkStatusService statusService, OctoLogMessageReceiver logReceiver)
   {
      SyncTSComponent component = SyncTSComponent.create(ComponentContext.getDefault(), "dser", 128);
      PrironoClientImpl ret = new PrironoClientImpl(component, installDir, completionHandler, statusService, logReceiver);
      component.start(ret);
      return ret;
   }
}
