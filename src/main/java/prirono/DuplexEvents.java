/*
 * Combines Transport and Transferable into one type and adds no methods.
 */
package prirono;

public interface DuplexEvents extends Transport,Transferable {
}
