/*
 * Checks EntityEncoder with a fixed 16-byte id and key. A body encoded by one instance decodes
 * back to the same bytes with a second instance built from the same id and key. An input of 13
 * bytes, no multiple of the block size, decodes to null.
 */
package com.dalnenia.android.myremote.companion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class EntityEncoderTest {
    private final byte[] id = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
    private final byte[] key = {16, 15, 14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1};

    @Test
    public void encodedBodyDecodesBackToTheSameText() throws Exception {
        byte[] body = "<command name=\"remoteKey\" key=\"Menu\"/>".getBytes(StandardCharsets.UTF_8);
        // Separate instances prove that decoding needs only the id and key, not state left by
        // encoding.
        byte[] encoded = new EntityEncoder(id, key).Encode(new ByteArrayInputStream(body), body.length);
        byte[] decoded = new EntityEncoder(id, key).Decode(new ByteArrayInputStream(encoded), encoded.length);
        assertArrayEquals(body, decoded);
    }

    @Test
    public void lengthThatIsNoBlockMultipleIsRefused() throws Exception {
        assertNull(new EntityEncoder(id, key).Decode(new ByteArrayInputStream(new byte[13]), 13));
    }
}
