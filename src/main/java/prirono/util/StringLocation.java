/*
 * Fixed location whose description is its name; line advances return the same instance.
 */
package prirono.util;

/** just a name */
public final class StringLocation extends Source {
    public StringLocation(String name) {
        this.name=name;
    }

    public final String describe() {
        return name;
    }
    public final String name;
}
