/*
 * Per-component socket context. The scheduler component's context is its own parent and owns an
 * IdGenerator, while each other component's context points to the scheduler's context and shares
 * its generator.
 */
package prirono;

import java.util.Random;
import prirono.util.ByteCodec;

public final class SocketContext
{
   public final SyncTSComponent component;
   public final SocketSystem system;
   /**
    * Each call asks the socket system for a new session.
    */
   public RouteResolver getSettings()
   {
      return system.createSession();
   }
   public final SocketContext parent;
   public final IdGenerator generator;
   public SocketContext(final SocketSystem parent, final SyncTSComponent thread)
   {
      if (thread==null) { Assert.check(false, "prirono.socket3.SocketSystem.java(SocketSystem.java:396)"); }
      if (parent==null) { Assert.check(false, "prirono.socket3.SocketSystem.java(SocketSystem.java:397)"); }
      this.component=thread;
      this.system=parent;
      if (thread!=parent.scheduler)
         {
            // Fetching the scheduler's context creates it first if it does not exist yet.
            this.parent=parent.scheduler.getContext();
            this.generator=this.parent.generator;
         }
      else
         {
            this.parent=this;
            final Random random=ByteCodec.RANDOM;
            this.generator=new IdGenerator(random);
         }
   }
}
