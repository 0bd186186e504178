/*
 * Declares an interface with no methods, usable only as a type.
 */
package prirono;

public interface Reporter {
}
