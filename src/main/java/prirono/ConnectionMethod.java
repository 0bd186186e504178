/*
 * Describes one way of reaching a peer as a map from AddressProperty keys to values. Bits in each
 * property's id decide how it is treated: bit 1 exempts it from equality, 8 makes it required in
 * compatibility checks, 0x10 and 0x20 block compatibility from one side, 0x20 also marks it for
 * copying, and 0x40 keeps it out of XML. Methods may wrap an underlying method, and flag, property
 * and root queries recurse down that chain.
 */
package prirono;

import prirono.collections.util.HashMap;
import prirono.collections.util.IMapIterator;
import prirono.collections.util.KeyValueMap;
import prirono.collections.util.MapCollection;
import prirono.util.CharArrayBuilder;
import prirono.util.Locatable;
import prirono.util.Source;
import prirono.util.StringLocation;
import prirono.util.TextAppender;
import prirono.util.xml.XmlConvertible;
import prirono.util.xml.XmlNode;

public abstract class ConnectionMethod implements XmlConvertible, Locatable
{
   public final MapCollection properties;

   /**
    * A null map becomes MapCollection.EMPTY, so properties is never null and the iterator loops
    * below need no check.
    */
   protected ConnectionMethod(final MapCollection props) { properties = props == null ? MapCollection.EMPTY : props; }
   protected abstract XmlNode buildXml(HashMap props);
   public abstract ConnectionMethod getUnderlying();
   protected abstract boolean matches(Object o);
   @Override public abstract int hashCode();

   /**
    * A wrapper returns its single underlying method's flags; otherwise the flags of the methods
    * from getUnderlyingMethods are ORed, e.g. 0x1 and 0x4 give 0x5.
    */
   public int getFlags()
   {
      int r = 0;
      ConnectionMethod con = getUnderlying();

      if (con != null)
         {
            r = con.getFlags();
         }
      else
         {
            final ConnectionMethod[] cons = getUnderlyingMethods();

            if (cons == null) { Assert.check(false, "getUnderlyingConnectionMethod: " + getClass()); }

            for (int i = 0; i < cons.length; i++)
               {
                  final ConnectionMethod cm = cons[i];
                  r |= cm.getFlags();
               }
         }

      return r;
   }

   /** Checks the flagged properties of both methods against each other. */
   public final boolean isCompatibleWith(final ConnectionMethod other)
   {
      // This method's properties first: any 0x20 property rejects, and each 0x8 property needs an
      // equal value in the other method.
      final IMapIterator iterator = properties.readIterator();
      while (iterator.hasNext())
         {
            final AddressProperty a = (AddressProperty)iterator.next();
            if ((a.id & 0x20) != 0) { return false; }
            if ((a.id & 8) != 0 && !iterator.getValue().equals(other.getProperty(a))) { return false; }
         }

      // Then the other's properties: any 0x10 property rejects, and each 0x8 property must also be
      // present here, so a required key on either side must appear on both.
      final IMapIterator others = other.properties.readIterator();
      while (others.hasNext())
         {
            final AddressProperty a = (AddressProperty)others.next();
            if ((a.id & 0x10) != 0) { return false; }
            if ((a.id & 8) != 0 && !properties.containsKey(a)) { return false; }
         }

      return true;
   }

   /**
    * Equal when matches accepts the object and every property whose id lacks bit 1 is present with
    * equal values on both sides; properties with bit 1 are ignored.
    */
   @Override public final boolean equals(final Object o)
   {
      if (this == o) { return true; }
      if (!matches(o)) { return false; }

      final ConnectionMethod other = (ConnectionMethod)o;

      final IMapIterator iterator = properties.readIterator();
      while (iterator.hasNext())
         {
            final AddressProperty a = (AddressProperty)iterator.next();
            if ((a.id & 1) == 0 && !iterator.getValue().equals(other.getProperty(a))) { return false; }
         }

      final IMapIterator others = other.properties.readIterator();
      while (others.hasNext())
         {
            final AddressProperty a = (AddressProperty)others.next();
            if ((a.id & 1) == 0 && !properties.containsKey(a)) { return false; }
         }

      return true;
   }

   @Override public final ConnectionMethod[] getMethods()
   {
      return new ConnectionMethod[] { this };
   }

   /**
    * With id and location gives "id at location"; with id only, "id as" plus toString; with
    * location only, its description; with neither, "Anonymous" plus toString.
    */
   @Override public final String describe()
   {
      String s;
      final Object id = getProperty(AddressProperty.SERVER_ID);
      final Locatable location = (Locatable)getProperty(AddressProperty.LOCATION);

      if ((id != null))
         {
            s = id.toString();

            if (location != null)
               { s += " at " + location.describe(); }
            else
               { s += " as " + this; }
         }
      else
         {
            if (location != null)
               { s = location.describe(); }
            else
               { s = "Anonymous " + this; }
         }

      return s;
   }

   public final String getName()
   {
      return (String)properties.get(AddressProperty.SERVER_ID);
   }

   /**
    * Delegates to the single underlying method if there is one; otherwise true if any method from
    * getUnderlyingMethods has a property, and false when that list is null.
    */
   public boolean hasAnyProperty()
   {
      boolean r = false;

      ConnectionMethod con = getUnderlying();

      if (con != null)
         { r = con.hasAnyProperty(); }
      else
         {
            final ConnectionMethod[] cons = getUnderlyingMethods();

            if (cons == null) { return false; }

            for (int i = 0; i < cons.length; i++)
               {
                  con = cons[i];
                  if ((con.hasAnyProperty())) { return true; }
               }
         }

      return r;
   }

   public final Object getProperty(final AddressProperty prop)
   {
      return properties.get(prop);
   }

   public final ConnectionMethod[] getUnderlyingMethods()
   {
      return null;
   }

   /**
    * Copies only 0x20 properties, keyed by property name, with each value turned into text by its
    * property.
    */
   protected final void copyProperties(final KeyValueMap keyValueMap)
   {
      final IMapIterator iterator = properties.readIterator();
      while (iterator.hasNext())
         {
            final AddressProperty a = (AddressProperty)iterator.next();
            if ((a.id & 0x20) != 0) { keyValueMap.put(a.name,a.toText(iterator.getValue())); }
         }
   }

   /**
    * Follows getUnderlying until it returns null, then descends into the first entry of
    * getUnderlyingMethods if any; the last method reached is the root.
    */
   public final ConnectionMethod getRoot()
   {
      ConnectionMethod con = this;

      while (true)
         {
            final ConnectionMethod p = con.getUnderlying();
            if (p == null) { break; }
            con = p;
         }

      final ConnectionMethod[] list = con.getUnderlyingMethods();

      if (list == null || list.length == 0) { return con; }

      return list[0].getRoot();
   }

   /**
    * Leaves out 0x40 properties; the rest go into a name-to-text map that the subclass turns into
    * a node.
    */
   public final XmlNode toXmlNode()
   {
      final HashMap result = new HashMap();

      final IMapIterator iterator = properties.readIterator();
      while (iterator.hasNext())
         {
            final AddressProperty a = (AddressProperty)iterator.next();
            if ((a.id & 0x40) == 0)
               { result.put(a.name,a.toText(iterator.getValue())); }
         }

      return buildXml(result);
   }

   public void writeTo(final ConnectionMethod parent, final XmlNode toAppend)
   {
      toAppend.addChild(toXmlNode());
   }

   /**
    * With a SERVER_ID the interface's default conversion is used; without one the node is built
    * straight from the properties.
    */
   @Override public final XmlNode toXml()
   {
      if (properties.containsKey(AddressProperty.SERVER_ID))
         { return XmlConvertible.super.toXml(); }
      else
         { return toXmlNode(); }
   }

   @Override public final String toString()
   {
      return appendTo(new CharArrayBuilder()).toString();
   }

   /**
    * Prefers the LOCATION property's source; otherwise a StringLocation names the server id, or
    * the class when there is no id.
    */
   @Override public final Source getSource()
   {
      Source result;
      final Locatable o = (Locatable)getProperty(AddressProperty.LOCATION);
      if ((o != null))
         { result = o.getSource(); }
      else
         {
            final Object it = getProperty(AddressProperty.SERVER_ID);
            result = new StringLocation("" + ((it == null) ? getClass() : it));
         }

      return result;
   }

   public final TextAppender appendTo(final TextAppender s)
   {
      describeTo(s);

      final String name = getName();
      if ((name != null))
         { s.append('/').append(name); }

      return s;
   }

   /**
    * DIRECT when this method is its own root; otherwise the root answers.
    */
   public NetAddress getRoute()
   {
      final ConnectionMethod root = getRoot();
      return (root == this) ? NetAddress.DIRECT : root.getRoute();
   }
}
