package prirono.util;

/**
 * Character input that keeps track of its own position; CharScanner reads it through a ScannerInputAdapter.
 */
public interface PositionedInput {
}
