/*
 * A concrete PlatformStatus that adds nothing, so it can be instantiated.
 */
package prirono.platform;

public class PlatformStatusImpl extends PlatformStatus {
}
