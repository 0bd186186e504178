/*
 * Task that waits in state 10003 until start moves it to 10000 and calls onStart once; it can
 * repeatedly schedule one shared tick runnable on its component.
 */
package prirono;

import prirono.collections.util.HashSet;
import prirono.collections.util.IIterator;

/** A component task that can schedule itself for future ticks. */
public class RepeatingTask extends StatefulTask implements Startable
{
   private Runnable tickTask;

   @Override
   protected void cancelScheduled()
   {
      // isQueued removes a runnable from the component's delayed tasks, so this drops each pending
      // entry and the tick.
      if (pending!=null)
         {
            final IIterator iterator=pending.keyIterator();
            while(iterator.hasNext())
               component.isQueued((Runnable)iterator.next());
         }
      if (tickTask!=null) component.isQueued(tickTask);
   }

   protected void onStart() { }

   @Override
   public final void start(){
      if (state==10003) {
        changeState(10000);
        onStart();
      }
   }

   public final void scheduleAfter(final int delta)
   {
      if (isTerminated()) return;
      // The tick runnable is built once and reused, and time is refreshed first so the delay
      // counts from now.
      if (tickTask==null)
         tickTask=runFrom(TaskIds.TICK);
      component.updateTime();
      component.scheduleAfter(delta,tickTask);
   }

   protected final void schedule(final Runnable r)
   {
      component.enqueue(r);
   }

   public RepeatingTask(final SyncTSComponent f)
   {
      super(f);
      state = 10003;
   }

   private HashSet pending;
}
