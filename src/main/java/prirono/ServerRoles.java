/*
 * Holds the known server role names and adds each to a shared set as its constant initialises. The
 * constants are string literals, so ServiceKey compares its part 3 against them by reference.
 */
package prirono;

public final class ServerRoles
{
  public static final prirono.collections.util.HashSet CACHE = new prirono.collections.util.HashSet(80);
  public static final String BOOSTER = cacheAndReturn("booster");
  public static final String GRIDSERVER = cacheAndReturn("gridserver");
  public static final String UNICASTSERVER = cacheAndReturn("unicastserver");

  public static final String superId(prirono.util.xml.AttributeSource source, String fallback)
  {
    return source.getAttribute("superid", fallback);
  }

  private static final String cacheAndReturn(String role)
  {
    CACHE.add(role);
    return role;
  }
}
