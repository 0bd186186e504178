package prirono;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import prirono.util.ByteArrayBuffer;

/**
 * The digest player validation is hashed with is MD5, over messages of one and of several blocks,
 * and the HMAC built on it as StreamPlayer2.computePlayerValidation builds it is HMAC-MD5.
 */
public class DigestFactoryTest {
    @Test
    public void theValidationDigestIsMd5AndItsHmacIsHmacMd5() throws Exception {
        final byte[] shortMessage = "abc".getBytes(StandardCharsets.US_ASCII);
        final byte[] longMessage = new byte[201];
        for (int i = 0; i < longMessage.length; i++) longMessage[i] = (byte) (i * 7);
        for (byte[] message : new byte[][] {shortMessage, longMessage}) {
            final ReusableHasher digest = DigestFactory.create();
            digest.update(message);
            assertArrayEquals(MessageDigest.getInstance("MD5").digest(message), digest.doFinal());
        }

        final byte[] key = "player key".getBytes(StandardCharsets.US_ASCII);
        final HmacHasher hmac = new HmacHasher(64, DigestFactory.create(), 16, key.length, new ByteArrayBuffer(key));
        hmac.update(longMessage);
        final Mac expected = Mac.getInstance("HmacMD5");
        expected.init(new SecretKeySpec(key, "HmacMD5"));
        assertArrayEquals(expected.doFinal(longMessage), hmac.doFinal());
    }
}
