/*
 * An abstract base with no members, extended by PlatformStatusImpl.
 */
package prirono.platform;

public abstract class PlatformStatus {
}
