package prirono;

/** A supplier of time, which may only become ready at some later point. */
public interface TimeSource extends Timed
{
   long getTime();
   boolean isReady();
   /**
    * Shared instance backed by SystemTimeSource.
    */
   TimeSource SYSTEM=new SystemTimeSource();
}
