/*
 * Computes filtered copies of a connection method's property map. Subclasses supply apply, which
 * edits a copy of the map. filter then checks whether anything changed and logs entries the method
 * cannot carry. wrap passes this filter to a routed method only when it is enabled. Two shared
 * limiting filters are preset.
 */
package prirono;

import prirono.collections.util.HashMap;
import prirono.collections.util.IMapIterator;
import prirono.collections.util.MapCollection;

public abstract class AttributeFilter
  implements PropertyTransform
{
  public static final AttributeFilter DEFAULT_FILTER = new  LimitingFilter(true, 0, 5,  -1);
  public static final AttributeFilter ALTERNATE_FILTER = new LimitingFilter(true, 0, 3,  -1);
  public final boolean enabled;

  /**
   * Returns the properties of the method after {@link #apply}; the method's own map if nothing changed.
   */
  public final MapCollection filter(ConnectionMethod method)
  {
    // apply works on a copy, so the method's own map is not edited here.
    HashMap filtered = new HashMap(method.properties);
    apply(filtered, method);

    // A size change shows that entries were added or removed. Equal sizes can still hide replaced
    // values, which the loop below catches.
    boolean changed = method.properties.size() != filtered.size();
    IMapIterator iterator = filtered.mapIterator();

    while(iterator.hasNext())
    {
      AddressProperty property = (AddressProperty)iterator.nextKey();
      Object value = iterator.getValue();

      // Any entry that differs from the method's current value counts as a change. Entries the
      // method cannot have, or with invalid values, are logged but kept in the result.
      if(!value.equals(method.getProperty(property)))
      {
        if(!property.appliesTo(method))
        {
          Log2.log(String.valueOf(method.getClass()) + " cannot have " + property, 5, "socksys");
          changed = true;
        }
        else
        {
          if(!property.isValid(value))
          {
            Log2.log(property + " cannot be " + value, 5, "socksys");
          }
          changed = true;
        }
      }
    }

    // When nothing changed, the method's own map instance is returned instead of the copy.
    return changed ? filtered.fixMap() : method.properties;
  }

  protected AttributeFilter(boolean enabled)
  {
    this.enabled = enabled;
  }

  /**
   * Applies this filter to the method when the filter is enabled.
   */
  public final RoutedConnectionMethod wrap(RoutedConnectionMethod method)
  {
    method = enabled ? method.withProperties(this) : method;
    return method;
  }

  protected abstract void apply(prirono.collections.util.KeyValueMap properties, ConnectionMethod method);
}
