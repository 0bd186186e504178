/*
 * Packs ints and longs into byte arrays most significant byte first and reads them back, converts
 * GUID strings to and from 16-byte arrays, and converts bytes to and from hexadecimal text.
 * GuidStringToBytes parses each group with hexStringToBytes, then undoes the byte reversal that
 * BytesToGuidString applies to the first three groups.
 */
package com.dalnenia.android.myremote.companion;

public class CompanionUtils {

	public static final String ContextPairingAttributeName = "Pairing";
	/**
	 * Writes big-endian, so 0x01020304 becomes bytes 01 02 03 04 from offset onward.
	 */
	public static void CopyInt(int value, byte[] dest, int offset)
    {
        dest[offset] = (byte)(value >> 24);
        dest[offset + 1] = (byte)(value >> 16);
        dest[offset + 2] = (byte)(value >> 8);
        dest[offset + 3] = (byte)(value);
    }

    public static int ReadInt(byte[] src, int offset)
    {
        // Bytes are signed, so each lower byte sign-extends when promoted, and since & binds
        // tighter than |, each mask trims only its own term. For example, 0x80 at offset+1 becomes
        // 0xFF800000 after shifting and 0x00800000 after masking. The top byte needs no mask
        // because its shift pushes the extension out.
        return (int) (
			(src[offset] << 24) | (src[offset + 1] << 16) & 0xffffff | 
        	(src[offset + 2] << 8) & 0xffff | (src[offset + 3] & 0xff));
    }

    public static final String CompanionEncoding = "x-mediaroom-companion-encoding";

    public static final String CompanionSignatureHeader = "x-mediaroom-companion-signature";

    public static void CopyLong(long value, byte[] dest, int offset)
    {
        dest[offset] = (byte)(value >> 56);
        dest[offset + 1] = (byte)(value >> 48);
        dest[offset + 2] = (byte)(value >> 40);
        dest[offset + 3] = (byte)(value >> 32);
        dest[offset + 4] = (byte)(value >> 24);
        dest[offset + 5] = (byte)(value >> 16);
        dest[offset + 6] = (byte)(value >> 8);
        dest[offset + 7] = (byte)(value);
    }

    public static long ReadLong(byte[] src, int offset)
    {
        // Uses the same sign-extension masking as ReadInt, widened to eight bytes.
        return (
			((long) src[offset] << 56) | ((long) src[offset + 1] << 48) & 0xffffffffffffffL | 
			((long) src[offset + 2] << 40) & 0xffffffffffffL | ((long) src[offset + 3] << 32) & 0xffffffffffL |
            ((long) src[offset + 4] << 24) & 0xffffffffL | ((long) src[offset + 5] << 16) & 0xffffffL |
            ((long) src[offset + 6] << 8) & 0xffffL | (src[offset + 7] & 0xff));
    }

    /**
     * The first group reverses b[0..3], the next two groups reverse their byte pairs, and b[8..15]
     * print in order, so b needs at least 16 bytes.
     */
    public static String BytesToGuidString(byte[] b)
    {
        return String.format(
            "%02X%02X%02X%02X-%02X%02X-%02X%02X-%02X%02X-%02X%02X%02X%02X%02X%02X",
            b[3], b[2], b[1], b[0],
            b[5], b[4],
            b[7], b[6],
            b[8], b[9],
            b[10], b[11], b[12], b[13], b[14], b[15]
        );
    }
    
    private static void swapBytes(byte[] d, int index1, int index2)
    {
    	byte tmp = d[index1];
    	d[index1] = d[index2];
    	d[index2] = tmp;
    }

    public static byte[] GuidStringToBytes(String guid)
    {
        String[] parts = guid.split("-");
        // Only the group count is enforced: groups totalling more than 16 bytes make arraycopy
        // throw, and fewer leave trailing zeros.
        if (parts.length != 5)
            throw new java.lang.IllegalArgumentException("guid");

        byte[] buf = new byte[16];
        int offset = 0;
        for (int i = 0; i < 5; i++)
        {
            byte[] b = hexStringToBytes(parts[i]);
            System.arraycopy(b, 0, buf, offset, b.length);
            offset += b.length;
        }

        // flip back the byte order of the first three fields
        swapBytes(buf, 0, 3);
        // With 0 and 3 swapped above, this finishes reversing the four-byte group, and the next
        // two swaps reverse the two-byte groups, so the result round-trips with BytesToGuidString.
        swapBytes(buf, 1, 2);
        swapBytes(buf, 4, 5);
        swapBytes(buf, 6, 7);
        return buf;
    }

    private static char NibbleToChar(int nibble)
    {
        return nibble > 9 ? (char) (nibble - 10 + 'A') : (char) (nibble + '0');
    }

    public static String bytesToHexString(byte[] b, int len)
    {
    	int hi, lo;
    	StringBuffer sb = new StringBuffer(len * 2);
        for (int i = 0; i < len; i++)
        {
            // Masking after the shift drops sign extension: byte 0xAB (-85) >> 4 is -6, and & 0x0F
            // gives 0xA.
            hi = (b[i] >> 4) & 0x0F;
            lo = b[i] & 0x0F;
            sb.append(NibbleToChar(hi));
            sb.append(NibbleToChar(lo));
        }

        return sb.toString();
    }

    private static int CharToNibble(char c)
    {
        // 0xFF is returned for any non-hex character and flows into the combined byte.
        int rc = 0xFF;
        if (c >= '0' && c <= '9')
            rc = c - '0';
        else if (c >= 'A' && c <= 'F')
            rc = c - 'A' + 10;
        else if (c >= 'a' && c <= 'f')
            rc = c - 'a' + 10;
        return rc;
    }

    public static byte[] hexStringToBytes(String data)
    {
        char hi, lo;
        // An odd-length string ignores its last character.
        int len = data.length() >> 1;

        byte buf[] = new byte[len];

        for (int i = 0; i < len; i++)
        {
            hi = data.charAt(i << 1);
            lo = data.charAt((i << 1) + 1);
            buf[i] = (byte)((CharToNibble(hi) << 4) | CharToNibble(lo));
        }

        return buf;
    }

}
