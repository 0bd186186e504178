package prirono;

import prirono.util.ByteArrayException;
import prirono.util.ByteStream;
import prirono.util.OctoBuffer;

public final class HmacHasher extends ReusableHasher {
    private final ReusableHasher digest;
    private final int blockLength;
    private final byte[] paddedKey;

    private void startInner() {
        // Feeds the inner pad block, so every message starts as an inner hash.
        digest.update(paddedKey, 0, blockLength);
    }

    private void finishOuter() {
        // Writes the inner hash after both pad blocks, at 2*blockLength. Then it hashes the outer
        // pad block plus maxLength bytes of that inner hash.
        digest.digest(paddedKey, blockLength * 2);
        digest.update(paddedKey, blockLength, blockLength+maxLength);
    }

    @Override
    public int digestInto(final byte[] o) {return digest.digestInto(o);}
    
    @Override
    public void reset() {
        digest.reset();
        startInner();
    }

    @Override
    public int updateByte(final int b) {return digest.updateByte(b);}
    
    @Override
    public int update(final byte[] o, final int c, final int n) {
        return digest.update(o, c, n);
    }

    @Override
    public int digest(final byte[] output, final int offs) {
        finishOuter();
        final int res = digest.digest(output, offs);
        // Restarts the inner hash so the hasher is ready for the next message.
        startInner();
        return res;
    }

    /**
     * Creates an instance of the Hmac hasher using the
     * specified key.
     *
     * @param keyLen the length of the key.
     * @param reader the source of the key.
     */
    public HmacHasher(
        final int             contentLength,
        final ReusableHasher  content,
        final int             hmacLength,
        final int             keyLen,
        final ByteStream      reader
    ) throws ByteArrayException {
        super(content.digestLength(), hmacLength);
        this.digest = content;
        this.blockLength = contentLength;

        /*
         * The padded key, with room for a hash stuffed
         * at the end
         */
        this.paddedKey = new byte[blockLength * 2 + Math.max(this.digest.digestLength(), hmacLength*2)];

        final byte[] key;
        // A key that fits in a block is read straight into the padded key, and the rest of the
        // block stays zero.
        if (keyLen <= blockLength) key = paddedKey; 
        else key = new byte[keyLen];

        /* Store the key */
        if (reader.read(key, 0, keyLen) != keyLen) throw new ByteArrayException();

        /* Replace a key longer than a block by its hash. */
        if (keyLen > blockLength) {
            /* Eat the key in as a single block */
            digest.update(key, 0, keyLen);
            // A longer key is hashed, and its digest is written at the start of the padded key.
            digest.writeFullDigest(new OctoBuffer(this.paddedKey, 0, 0));
        }

        // The outer pad (xor 0x5c) goes into the second block before the first block becomes the
        // inner pad (xor 0x36). Reversing the order would spoil the outer pad.
        for (int a = 0; a < blockLength; a++) {
            this.paddedKey[a + blockLength] = (byte) (this.paddedKey[a] ^ 0x5c);
            this.paddedKey[a] ^= 0x36;
        }

        startInner();
    }

    public static HmacHasher create(
        final int keyLen, final ByteStream reader
    ) throws ByteArrayException {
        // 64-byte blocks and a 20-byte result.
        return new HmacHasher(64, Hashers.newHasher(), 20, keyLen, reader);
    }
}
