package prirono.streamapi;

import prirono.util.ProtocolException;
import prirono.util.XmlValues;
import prirono.util.xml.XmlNodeView;

/**
 * Time information of an on-demand stream: the current position and the duration.
 */
public class TimeInfoOnDemand extends TimeInfo {
    /** The duration, -1 if unknown. */
    public final long duration;

    public TimeInfoOnDemand(long wallClock, XmlNodeView info) throws ProtocolException {
        super(false, wallClock, XmlValues.parseLong(info, "current", -1));
        this.duration = XmlValues.parseLong(info, "duration", -1);
    }
}
