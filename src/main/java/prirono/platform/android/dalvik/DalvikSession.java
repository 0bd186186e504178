/*
 * An interface with no methods, usable only as a marker type.
 */
package prirono.platform.android.dalvik;

public interface DalvikSession {
}
