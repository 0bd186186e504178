/*
 * Packs input bytes into little-endian 32-bit words and hands each group of 16 words to
 * processBlock, which subclasses implement to update the four state words. digest appends the 0x80
 * marker, zero words and the bit length, processes the last block, writes the state as 16
 * little-endian bytes and then calls reset.
 */
package prirono;

public abstract class Md5Hasher extends ReusableHasher {
    abstract void processBlock();

    @Override
    public final int updateByte(final int j) {
        totalBytes++;
        // Bytes fill the partial word from the low end. For example, bytes 0x01, 0x02, 0x03, 0x04
        // give the word 0x04030201.
        partialWord |= (j & 0xff) << byteCount*8;
        if (++byteCount == 4) {
            addWord(partialWord);
            byteCount = 0;
            partialWord = 0;
        }
        return 1;
    }

    @Override
    public final int digest(final byte[] output, final int offset) {
        // Immediately make a copy of the byte count
        final int totalBytes = this.totalBytes;

        // Write the 1 bit
        updateByte(0x80);

        // End the last word
        if (byteCount != 0) addWord(partialWord);

        // Fill the words until there is room for the counter
        while (wordCount != 14) addWord(0);

        // Uses the byte count copied before padding, because updateByte also counts the 0x80 byte.
        // The bit length is split into its low 32 bits and its top three bits. For example, 1000
        // bytes gives 8000 and 0.
        words[14] = totalBytes << 3;
        words[15] = totalBytes >>> 29;

        processBlock();
        writeIntLE(output, offset+0, stateA);
        writeIntLE(output, offset+4, stateB);
        writeIntLE(output, offset+8, stateC);
        writeIntLE(output, offset+12, stateD);

        reset();
        return 16;
    }

    int stateA, stateB, stateC, stateD;

    final int[] words = new int[16];
    private int partialWord, wordCount, byteCount, totalBytes;

    @Override
    public final int update(final byte[] input, final int i, final int len) {
        int inIndex = i;
        final int max = inIndex+len;
        // Any partly filled word is completed byte by byte first, so the word loop below starts on
        // a word boundary. The method returns early if the input runs out before that.
        while (byteCount != 0) {
            if (inIndex >= max) return len;
            updateByte(input[inIndex++]);
        }
        // Whole words are built here directly. The strict comparison sends a final run of exactly
        // four bytes through updateByte instead.
        while (inIndex+4 < max) {
            // The top byte needs no mask because shifting it left by 24 pushes its sign bits out;
            // the lower bytes must be masked.
            final int inputWord = input[inIndex+3] << 24
                | (input[inIndex+2] & 0xff) << 16
                | (input[inIndex+1] & 0xff) << 8
                | input[inIndex] & 0xff;
            inIndex += 4;
            totalBytes += 4;
            addWord(inputWord);
        }
        while (inIndex < max) updateByte(input[inIndex++]);
        return len;
    }

    protected final void resetCounters() {
        wordCount = totalBytes = byteCount = partialWord = 0;
    }

    private void addWord(final int word) {
        words[wordCount++] = word;

        //Only do processBlock per 16 times
        if (wordCount == 16) {
            processBlock();
            wordCount = 0;
        }
    }

    Md5Hasher() {
        super(16, 16);
        reset();
    }

    /**
     * Writes v least significant byte first.
     */
    private static void writeIntLE(final byte[] target, int offset, final int v) {
        target[offset++] = (byte)(v >>> 0);
        target[offset++] = (byte)(v >>> 8);
        target[offset++] = (byte)(v >>> 16);
        target[offset++] = (byte)(v >>> 24);
    }
}
