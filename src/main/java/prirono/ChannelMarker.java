/*
 * A DataChannel subtype that declares no members of its own.
 */
package prirono;

public interface ChannelMarker extends DataChannel {
}
