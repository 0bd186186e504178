/*
 * Writes a length-prefixed client record into an OctoBuffer. It reserves the length, writes the
 * platform name, three fixed strings and a zigzag long, then fills in the real length.
 */
package prirono.platform;

import prirono.util.OctoBuffer;

public final class ClientSetup {

    public static void configure(OctoBuffer buffer) {
        long lenHolder = buffer.writeLengthPlaceholder();

        applyOption(buffer, PlatformRegistry.getPlatformName());
        applyOption(buffer, "1505140@v328");
        applyOption(buffer, "v328");
        applyOption(buffer, "android-sdk");
        buffer.writeZigZagLong(1431618106606L);

        buffer.writeLength(lenHolder);
    }

    private static int applyOption(OctoBuffer buffer, String value) {
        // Null becomes an empty C string, so the field is still written.
        String safe = (value == null) ? "" : value;
        return buffer.writeCString(safe);
    }
}
