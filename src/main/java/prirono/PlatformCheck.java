package prirono;

public abstract class PlatformCheck implements Probe
{
   /** Check that basic java platform works properly. */
   public static boolean checkStringIndexing()
   {
      // StringBuilder builds the string at run time, so indexOf works on a non-constant string.
      final String foobar=new StringBuilder("foobar").toString();
      return foobar.indexOf("obar")==2;
   }
}
