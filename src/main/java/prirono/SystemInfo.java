/*
 * An interface that declares no methods, usable only as a type.
 */
package prirono;

public interface SystemInfo {
}
