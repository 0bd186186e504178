/*
 * Holds the process-wide Platform, a JavaPlatform named "java" created when the class loads, and
 * exposes it through static getters.
 */
package prirono.platform;

final public class PlatformRegistry {
   private static Platform platform = new JavaPlatform("java");

   public static String getPlatformName() {
      return platform.getName();
   }

   public static Platform getPlatform() {
      return platform;
   }

   public static PlatformStatus getNetStatus() {
      return platform.getStatusHolder();
   }
}
