/*
 * An abstract class declaring no fields, constructors or methods of its own.
 */
package prirono;

public abstract class TableBase {
}
