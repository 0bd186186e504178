/*
 * Remembers the last string value and tells callers whether an update or a clear changed it.
 */
package prirono.streamapi;

public final class ValueTracker {
    String value;
    final StreamController owner;

    boolean updateValue(String value) {
        boolean updated;
        // Null never overwrites. For example, while holding "a", updating with "a" or null returns
        // false, and updating with "b" returns true.
        if ((value == null) || value.equals(this.value)) {
            updated = false;
        } else {
            this.value = value;
            updated = true;
        }
        return updated;
    }

    boolean clearValue() {
        boolean cleared;
        if (value == null) {
            cleared = false;
        }
        else {
            value = null;
            cleared = true;
        }
        return cleared;
    }

    public ValueTracker(StreamController owner) {
        this.owner = owner;

    }
}
