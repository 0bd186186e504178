/*
 * Fires the client's event registry, then schedules a stop task 10000L later that carries an
 * ErrorCode built from the stored cause.
 */
package prirono.platform.android.dalvik;

import prirono.ErrorCode;

public class SignalTask
   implements Runnable
{
   final PrironoClientImpl client;
   /**
    * Holds the cause string given to signalAndStopMT.
    */
   private final String clientId;

   SignalTask(PrironoClientImpl client, String clientId)
   {
      this.client = client;
      this.clientId = clientId;
   }

   @Override
   public void run() {
      PrironoClientImpl.getEventRegistry(this.client).fire();

      PrironoClientImpl.scheduleAfter(this.client, 10000L, PrironoClientImpl.wrapCallback(this.client, new ErrorCode(this.clientId)));
   }
}
