/*
 * Turns a list of connection methods into an XML description, walking the methods in order.
 * Unnamed methods go straight into the result. Consecutive methods with the same name share one
 * "serveraddrs" group. Each new node may be folded into the previous sibling when only its port
 * differs. toXmlNode returns a single resulting node as is, or wraps the nodes in "alternatives".
 */
package prirono;

import prirono.collections.util.HashMap;
import prirono.collections.util.IMapIterator;
import prirono.collections.util.MapCollection;
import prirono.util.xml.XmlNode;

public abstract class ServerAddressList implements prirono.util.Printable
{
@Override
public abstract boolean equals(Object other);

@Override
public abstract int hashCode();

  public abstract ConnectionMethod[] getMethods();

  /**
   * Collects the methods' xml nodes; consecutive methods with the same name are grouped in a "serveraddrs" node.
   */
public final prirono.collections.util.IndexedCollection collectAddresses()
{
  prirono.collections.util.CircularList result = new prirono.collections.util.CircularList();
  // Reset to null after an unnamed method, so the names [a, null, a] produce two separate "a"
  // groups.
  String lastName = null;
  ConnectionMethod[] methods = getMethods();
  int count = methods.length;
  XmlNode group = null;

  for(int i = 0; i < count; ++i)
  {
    ConnectionMethod method = methods[i];
    String name = method.getName();
    XmlNode node = method.toXmlNode();

    if(name == null)
    {
      addIfDistinct(result, node);
      lastName = null;
    }
    else
    {
      if(!name.equals(lastName))
      {
        group = new XmlNode("serveraddrs");
        group.setAttribute("id", name);
        result.add(group);
        lastName = name;
      }

      // group is never null here. A non-null name cannot equal a null lastName, so a group is
      // always created on first use.
      addIfDistinct(group.getChildren(), node);
    }
  }

  return result;
}

/**
 * Merges the "ipp" of b into the port list of a when both have the same ip and otherwise equal attributes.
 */
private boolean canMerge(XmlNode a, XmlNode b)
{
    // Only childless elements with the same name can merge, and b must carry a combined "ipp"
    // attribute.
    if(a.getName() == b.getName() && a.getChildren().isEmpty() && b.getChildren().isEmpty()) {
        String ipb = b.getAttribute("ipp", (String)null);
        if(ipb == null)
            return false;
        MapCollection bAttrs = b.getAttributes();
        prirono.collections.util.KeyValueMap aAttrs = a.getAttributes();
        String aIp;
        String aPort;
        // If a still holds "ipp", it has not merged before, so both attribute counts must match. A
        // merged a carries ip and port instead of ipp, so it has one more attribute than b.
        if(a.hasAttribute("ipp")) {
            if(aAttrs.size() != bAttrs.size())
                return false;
            String ipa = a.getAttribute("ipp", (String)null);
            // Host and port are split at the first colon.
            int divPos = ipa.indexOf(58);
            aIp = ipa.substring(0, divPos);
            aPort = ipa.substring(divPos + 1);
        } else {
            if(aAttrs.size() != bAttrs.size() + 1)
                return false;
            aIp = a.getAttribute("ip", (String)null);
            aPort = a.getAttribute("port", (String)null);
            if(aIp == null || aPort == null)
                return false;
        }
        int divPos = ipb.indexOf(58);
        String bIp = ipb.substring(0, divPos);
        if(!aIp.equals(bIp))
            return false;
        IMapIterator iter = bAttrs.entryIterator();
        while(iter.hasNext()) {
            String key = (String)iter.nextKey();
            if(!key.equals("ipp") && !iter.getValue().equals(aAttrs.get(key)))
                return false;
        }
        // Example: a with ipp="h:80" and b with ipp="h:443" leave a with ip="h" and port="80,443".
        // A later c with ipp="h:8080" extends this to port="80,443,8080", and b and c are not
        // appended.
        aAttrs.remove("ipp");
        aAttrs.put("ip", aIp);
        aAttrs.put("port", aPort + "," + ipb.substring(divPos + 1));
        return true;
    } else {
        return false;
    }
}

/**
 * Try to merge 'otherExtendsXmlNode' with last child node in 'children'.
 * If success, do nothing, else append 'otherExtendsXmlNode'.
 */
private void addIfDistinct(prirono.collections.util.IndexedCollection children, XmlNode otherExtendsXmlNode)
{
    if(children.isEmpty() || !canMerge((XmlNode)children.last(), otherExtendsXmlNode))
        children.append(otherExtendsXmlNode);
}

  public XmlNode toXmlNode()
  {
    prirono.collections.util.IndexedCollection children = collectAddresses();

    // A single node is returned directly. Zero or several nodes are wrapped in "alternatives", so
    // no methods give an empty one.
    if(children.size() == 1)
      return (XmlNode)children.getFirstKey();
    else
      return new XmlNode("alternatives", new HashMap(), children);
  }

@Override
public String toString()
{
  return appendTo(new prirono.util.CharArrayBuilder()).toString();
}
}
