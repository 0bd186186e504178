/*
 * A monitor tagged with an identifying object; its string form is that object's text followed by "
 * lock".
 */
package prirono;

public final class NamedLock extends Monitor {

    public NamedLock(Object id) {
        this.value = id;
    }

    @Override
    public String toString() {
        return this.value.toString() + " lock";
    }

    public final Object value;
}
