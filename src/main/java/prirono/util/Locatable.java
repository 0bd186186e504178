package prirono.util;

/**
 * Something that knows where it came from. An implementation gives getSource() or getLocation();
 * each answers through the other.
 */
public interface Locatable {
    String describe();

    default Source getSource() {
        return getLocation();
    }

    default Source getLocation() {
        return getSource();
    }
}
