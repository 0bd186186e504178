/*
 * Parses a live time block from an XML node: current, lastframe, maxlive and currentdownloaded are
 * read as longs, each with -1 as the fallback, and every data child adds its key and value to
 * dataMap.
 */
package prirono.streamapi;

import prirono.collections.util.HashMap;
import prirono.collections.util.ListIterator;
import prirono.util.ProtocolException;
import prirono.util.XmlValues;
import prirono.util.xml.XmlNode;
import prirono.util.xml.XmlNodeView;

public final class TimeInfoLive extends TimeInfo
{
  public final HashMap dataMap = new HashMap();
  
  public final long lastFrame, maxLive, currentdownloaded;

  protected TimeInfoLive(final long currentTime, final XmlNodeView info) throws ProtocolException
  {
    // The current value goes to the superclass together with the true flag and the caller's
    // current time.
    super(true, currentTime, XmlValues.parseLong(info, "current", -1));
    this.lastFrame = XmlValues.parseLong(info, "lastframe", -1);
    this.maxLive = XmlValues.parseLong(info, "maxlive", -1);
    this.currentdownloaded = XmlValues.parseLong(info, "currentdownloaded", -1);
    final ListIterator iter = info.getChildrenNamed("data").listIterator();
    while (iter.hasNext())
    {
      final XmlNode node = (XmlNode)iter.next();
      dataMap.put(node.getRequiredAttribute("key"), node.getRequiredAttribute("value"));
    }
  }
}
