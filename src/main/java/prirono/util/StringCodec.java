package prirono.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Text and bytes: strings are UTF-8 bytes, and bytes sent as protocol text (keys, tokens, ids)
 * are base64.
 */
public final class StringCodec {
    private StringCodec() {
    }

    public static String decode(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String decode(byte[] bytes, int offset, int length) {
        return new String(bytes, offset, length, StandardCharsets.UTF_8);
    }

    public static byte[] encode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** The bytes that a protocol text stands for. */
    public static byte[] decode(String text) {
        return Base64.getDecoder().decode(text);
    }

    /** The bytes that a protocol text stands for, or null if it is not such a text. */
    public static byte[] decodeBytes(String text) {
        try {
            return decode(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The protocol text of bytes. */
    public static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** The protocol text of bytes for use in a token: URL-safe, without padding. */
    public static String encodeToken(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** The readable bytes of a buffer as protocol text (base64); the buffer is left unread. */
    public static String toText(OctoBuffer buffer) {
        return encode(buffer.toByteArray());
    }
}
