/*
 * Declares what the program needs from its host platform: sessions, name lookup, sleeping, clocks,
 * status and identity. It also adds a static helper that writes the registered platform's
 * description to a buffer.
 */
package prirono.platform;

import java.net.UnknownHostException;

import prirono.ConnectionFactory;
import prirono.HostResolver;
import prirono.MarkerInterface;
import prirono.OctoAddress;
import prirono.PlatformCapabilities;
import prirono.PlatformServices;
import prirono.PortSession;
import prirono.SentinelHolder;
import prirono.SystemInfo;
import prirono.util.xml.XmlNodeView;

public interface Platform
   extends MarkerInterface, HostResolver, PlatformBase, PlatformCapabilities, PlatformServices
{
   ConnectionFactory newSession(XmlNodeView nwNv);

   PortSession newSessionWithPort(XmlNodeView nwNv, int osaPort);

   void sleepMillis(int duration);

   void setEnabled(boolean enabled);

   boolean isAvailable();

   @Override
   OctoAddress[] resolve(String name) throws UnknownHostException;

   SentinelHolder createHandler(XmlNodeView nwNv);

   void logSystemState();

   SystemInfo getSystemInfo();

   String getName();

   PlatformStatus getStatusHolder();

   long getMonotonicTime();

   String getOsVersion();

   long getWallClockMillis();

   long getMaxDelay();

   long getTimeout();

   int getPriority();

   /** Writes the platform's name and OS version, as text, to the buffer. */
   static void writeInfo(prirono.util.OctoBuffer out)
   {
      // Goes through PlatformRegistry rather than an instance, so it describes the shared
      // platform. For the JavaPlatform named "java", the text is "java " followed by the OS
      // version.
      final Platform p = PlatformRegistry.getPlatform();
      out.writeString(p.getName() + " " + p.getOsVersion());
   }
}
