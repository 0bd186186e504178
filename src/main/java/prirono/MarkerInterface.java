package prirono;

/* 
 * Marker interface.
 */
public interface MarkerInterface {
}
