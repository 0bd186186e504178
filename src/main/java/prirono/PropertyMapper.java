/*
 * Filters a property map in place, keeping only properties whose id bits fit three masks fixed at
 * construction.
 */
package prirono;

import prirono.collections.util.KeyValueMap;
import prirono.collections.util.MMapIterator;

public final class PropertyMapper extends AttributeFilter
{
   private final int requiredMask;
   private final int anyOfMask;
   private final int allowedMask;

   @Override
   protected void apply(final KeyValueMap map, final ConnectionMethod m)
   {
      final MMapIterator iterator = map.mapIterator();
      while (iterator.hasNext())
         {
            final AddressProperty property = (AddressProperty)iterator.next();
            // An id is kept only if it has every required bit, at least one anyOf bit, and no bit
            // outside allowedMask. With required 1, anyOf 6 and allowed 7, id 3 is kept, but id 9
            // is dropped because 9|7 is 15.
            boolean valid = (property.id & requiredMask)==requiredMask;
            valid = valid && (property.id & anyOfMask)!=0;
            valid = valid && (property.id|allowedMask)==allowedMask;
            if (!valid)
               { iterator.remove(); }
         }
   }

   public PropertyMapper(final boolean strict, final int requiredMask, final int anyOfMask, final int allowedMask)
   {
      super(strict);
      this.requiredMask = requiredMask;
      this.anyOfMask = anyOfMask;
      this.allowedMask = allowedMask;

      // The required and anyOf bits must lie inside allowedMask.
      if ((requiredMask | anyOfMask| allowedMask)!= allowedMask)
         {
            Assert.check(false, "prirono.socket3.properties.PropertyMapper.java(PropertyMapper.java:185)");
         }
   }

}
