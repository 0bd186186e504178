package prirono.util;

/**
 * Something that writes its text form to a TextAppender. An implementation gives appendTo() or
 * writeTo(); each answers through the other.
 */
public interface Printable {
    default TextAppender appendTo(TextAppender out) {
        return writeTo(out);
    }

    default TextAppender writeTo(TextAppender out) {
        return appendTo(out);
    }

    default void printTo(TextAppender out) {
        appendTo(out);
    }
}
