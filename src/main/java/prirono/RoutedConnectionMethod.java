/*
 * Connection method that can open a connection through a component's socket context or build a
 * transport directly.
 */
package prirono;

import prirono.collections.util.MapCollection;
import prirono.util.OctoBuffer;

/** A connection method that can be created and connected. */
public abstract class RoutedConnectionMethod extends ConnectionMethod
{
   protected RoutedConnectionMethod(final MapCollection props) { super(props); }

   abstract public ConnectAttempt connectWith(SocketContext context, ResultHandler factory, OctoBuffer oBuffer);

   public final ConnectAttempt startFor(final SyncTSComponent parent)
   {
      final SocketContext context=parent.getContext();
      // Each call takes a fresh session from the context's settings to route this method, and
      // passes no buffer.
      return connectWith(context,context.getSettings().route(this),null);
   }

   public abstract RoutedConnectionMethod withProperties(AttributeFilter props);
   public abstract Transport create(SocketContext context);

   public final Transport createAndStart(final SocketContext context, final BufferConsumer listener)
   {
      final Transport ct=create(context);
      // The listener is optional; without one the transport is returned unattached.
      if (listener!=null) ct.attach(listener);
      return ct;
   }
}
