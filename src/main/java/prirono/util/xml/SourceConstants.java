package prirono.util.xml;

import prirono.util.Source;
import prirono.util.StringLocation;

/**
 * Shared sources.
 */
public final class SourceConstants {
    private SourceConstants() {
    }

    /** The source of something whose origin is unknown. */
    public static final Source UNKNOWN = new StringLocation("unknown location");
}
