/*
 * Names HTTP headers and compares them without case: each keeps its given text for display and a
 * lower-cased key that equals and hashCode both use, so "content-length" equals CONTENT_LENGTH.
 */
package prirono;

import java.util.Locale;

/**
 * The name of an HTTP header; names compare without case.
 */
public final class HeaderName {
    public static final HeaderName CONNECTION = new HeaderName("Connection");

    public static final HeaderName CONTENT_LENGTH = new HeaderName("Content-Length");

    public static final HeaderName CONTENT_TYPE = new HeaderName("Content-Type");

    public static final HeaderName PRAGMA = new HeaderName("Pragma");

    public static final HeaderName TRANSFER_ENCODING = new HeaderName("Transfer-Encoding");

    public final String text;

    private final String key;

    private HeaderName(String text) {
        this.text = text;
        // Locale.ROOT keeps the lowering independent of the default locale, so a Turkish locale
        // cannot turn "I" into a dotless i.
        this.key = text.toLowerCase(Locale.ROOT);
    }

    public static HeaderName fromString(String text) {
        // Makes a new instance each call, so compare it to the constants with equals or matches,
        // not ==.
        return new HeaderName(text);
    }

    public boolean matches(HeaderName other) {
        return other != null && key.equals(other.key);
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof HeaderName) && matches((HeaderName) o);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
