package prirono.platform;

import prirono.ChannelFactory;
import prirono.NodeMarker;
import prirono.Reporter;

/**
 * What a node learns of the platform it runs on: it makes the node's channels, marks it and takes
 * its reports.
 */
public final class PlatformInfo implements ChannelFactory, NodeMarker, Reporter {
    private static final PlatformInfo PLATFORM = new PlatformInfo();

    private PlatformInfo() {
    }

    public static PlatformInfo getPlatform() {
        return PLATFORM;
    }

    @Override
    public String toString() {
        return "platform " + PlatformRegistry.getPlatformName();
    }
}
