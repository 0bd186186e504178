/*
 * A checked exception with only the default constructor, so no message or cause.
 */
package prirono;

public class NotReadyException extends Exception {
}
