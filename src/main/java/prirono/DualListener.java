/*
 * Combines Service and Handler3 into one type and adds no methods.
 */
package prirono;

public interface DualListener extends Service,Handler3 {
}
