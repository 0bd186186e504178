/*
 * Base for tasks tied to one SyncTSComponent that build their runnables through small factory
 * methods: an id and payload become a ShutdownWithReasonTask, and a message state with a label
 * becomes a ShutdownTask.
 */
package prirono;

public abstract class ComponentBoundTask extends ShutdownCommon implements TaskQueue
{
   public final SyncTSComponent component;

   @Override public final SyncTSComponent getComponent() { return component; }

   /**
    * Reports itself and has the component log the thread mismatch only when called off the
    * component's working thread.
    */
   public final void stopOnComponent()
   {
      if (!component.isOnWorkingThread() && !isDisabled())
         {
            report(toString());
            component.checkThread(this);
         }
   }

   protected final boolean isDisabled() { return false; }

   /**
    * Subclasses supply the payload for the shutdown code through payloadFor, which runs before the
    * runnable is built.
    */
   protected Runnable createRunnable(final int shutdown)
   {
      final Object object = payloadFor(shutdown);
      return createWith(shutdown, object);
   }

   public ComponentBoundTask(final SyncTSComponent component)
   {
      this.component=component;
   }

   protected final Runnable createWithMessage(final MessageState msg, final String extra, final String label)
   {
      return new ShutdownTask(this, label, msg, extra);
   }

   protected final Runnable createWith(final int message, final Object param)
   {
      return new ShutdownWithReasonTask(this, message, param);
   }

   protected final Runnable createDefault(final MessageState msg) { return createWithMessage(msg,"\ueecc",null); }
   protected final Runnable createNamed(final MessageState msg,final String extra) { return createWithMessage(msg, extra, null); }
   protected Runnable runFrom(final TaskDescriptor task) { return createWith(task.getId(), task.getPayload()); }
}
