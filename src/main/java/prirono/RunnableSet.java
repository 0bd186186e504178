package prirono;

import prirono.collections.util.HashArraySet;
import prirono.collections.util.IIterator;

/** A runnable that, when run, runs all it's clients.
  * Clients can be removed at any time, but not added again.
  * This implies that the register method always counts as failed when the task is run. */
public final class RunnableSet implements Runnable
{
   private HashArraySet set;

   public RunnableSet()
   {
      set=new HashArraySet(4);
   }

   /** @return Whether it was added. */
   public boolean register(final Runnable runnable)
   {
      boolean result=false;
      if (runnable==null) { Assert.check(false, "Cannot add an null as runnable"); }
      // After run the set is null, so a late runnable runs at once and false is returned.
      if (set==null)
         runnable.run();
      else
         result=set.addFirst(runnable);
      return result;
   }

   public boolean unregister(final Runnable runnable)
   {
      boolean result=false;
      if (runnable==null) { Assert.check(false, "Cannot add an null pointer as runnable"); }
      if (set!=null)
         result=set.remove(runnable);
      return result;
   }

   public boolean tryRemove(final Runnable runnable)
   {
      boolean result=false;
      if (runnable==null) { Assert.checkSoft(false, "Asked to unregister a null pointer?"); }
      // After run nothing is left to remove, so false is returned.
      if (set!=null)
         result=set.remove(runnable);
      return result;
   }

   public boolean isFinished()
   {
      return set==null;
   }

   @Override
   public void run()
   {
      // A second run does nothing, because the set is already null.
      if (set!=null)
         {
            if (set.isEmpty())
               {
                  // The set is cleared before any client runs, so a client registering during run
                  // is run at once rather than kept.
                  set=null;
               }
            else if (set.size()==1)
               {
                  final Runnable listener=(Runnable)set.getFirstKey();
                  set=null;
                  listener.run();
               }
            else
               {
                  // The iterator is taken first, so clearing the field does not lose the clients
                  // still to run.
                  final IIterator i=set.newIterator();
                  set=null;
                  while (i.hasNext())
                     {
                        final Runnable task=(Runnable)i.next();
                        task.run();
                     }
               }
         }
   }
}
