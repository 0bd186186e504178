/*
 * Implements Platform on a plain JVM. Clocks come from RuntimeInfo and System, and host lookup
 * goes through InetAddress behind a per-instance lock. The status object is made once per instance
 * and handed out unchanged.
 */
package prirono.platform;

import java.net.InetAddress;
import java.net.UnknownHostException;

import prirono.Assert;
import prirono.ConnectionFactory;
import prirono.Log2;
import prirono.Monitor;
import prirono.OctoAddress;
import prirono.PortSession;
import prirono.SentinelHolder;
import prirono.SystemInfo;
import prirono.runtime.RuntimeInfo;
import prirono.util.xml.XmlNodeView;

final public class JavaPlatform
   implements Platform
{
   /**
    * Every resolve call on this instance takes this lock, so lookups through one instance run one
    * at a time.
    */
   final Monitor dnsLock = Monitor.forObject("PlatformJava DNS");
   private final PlatformStatusImpl statusHolder;
   private final String name;

   @Override
   public long getMonotonicTime()
   {
      return RuntimeInfo.getMonotonicTime();
   }

   /**
    * getName returns this name, and PlatformRegistry builds the shared instance with "java".
    */
   public JavaPlatform(String name) {
      this.name = name;
      this.statusHolder = new PlatformStatusImpl();
   }

   /**
    * Turns each InetAddress into an OctoAddress in the same order. An UnknownHostException from
    * getAllByName passes through unchanged. A null or empty result is also reported as
    * UnknownHostException, and the null case is logged first.
    */
   @Override
   public OctoAddress[] resolve(String host) throws UnknownHostException {
      InetAddress[] addresses;
      synchronized (this.dnsLock) {
         addresses = InetAddress.getAllByName(host);
      }
      if (addresses == null) {
         Log2.log("GetAllByName returned null for host " + host, 5, "PlatJava");
         throw new UnknownHostException("Null array for host " + host);
      }
      if (addresses.length == 0) {
         throw new UnknownHostException("Empty array for host " + host);
      }
      OctoAddress[] result = new OctoAddress[addresses.length];
      for (int i = 0; i < addresses.length; i++) {
         result[i] = new OctoAddress(addresses[i]);
      }
      return result;
   }

   @Override
   public long getMaxDelay()
   {
      return -1L;
   }

   @Override
   public void setEnabled(boolean enabled)
   {
   }

   @Override
   public long getTimeout()
   {
      return -1L;
   }

   @Override
   public final String getName()
   {
      return this.name;
   }

   @Override
   public void logSystemState() {
      Log2.log("Asked to log system state - not implemented on linux", 15, "PlatJava");
   }

   @Override
   public void sleepMillis(int duration) {
      // The interrupt flag is set again so code higher up still sees the interruption, and then
      // Assert.check is called with false.
      try { Thread.sleep(duration); } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
         Assert.check(false, "Got an interrupted exception");
      }
   }

   @Override
   public SystemInfo getSystemInfo() {
      return null;
   }

   @Override
   public SentinelHolder createHandler(XmlNodeView nwNv) {
      return null;
   }

   @Override
   public boolean isAvailable() {
      return true;
   }

   @Override
   public String getOsVersion() {
      return RuntimeInfo.getOsVersion();
   }

   @Override
   public PlatformStatus getStatusHolder() {
      return this.statusHolder;
   }

   @Override
   public PortSession newSessionWithPort(XmlNodeView nwNv, int osaPort) {
      return null;
   }

   @Override
   public ConnectionFactory newSession(XmlNodeView nwNv) {
      return null;
   }

   @Override
   public long getWallClockMillis() {
      // These are wall-clock epoch milliseconds from System.currentTimeMillis, which can move if
      // the system clock is changed.
      return System.currentTimeMillis();
   }

   @Override
   public final int getPriority()
   {
      return -1;
   }
}
