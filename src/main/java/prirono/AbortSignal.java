/*
 * A Throwable subclass that carries no fields or message.
 */
package prirono;

public final class AbortSignal extends Throwable {}
