package com.dalnenia.android.myremote.companion;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;

public class EntityEncoder {
	/// <summary>
    /// size of the hash code trailer
    /// </summary>
    protected static final int HashSize = 8;

    /// <summary>
    /// size of the header (the original length of the entity)
    /// </summary>
    protected static final int OrigLengthSize = 4;

    /// <summary>
    /// total length of the overhead that must be added to an encoded entity (hash + length)
    /// </summary>
    protected static final int OverheadSize = HashSize + OrigLengthSize;

    /// <summary>
    /// a helper for the parve64 encoding
    /// </summary>
    private CSParve64.Helper helper;
	
	//values of the encoding keys
    private static final int CSH64Key1_Default = 0x47e83bd5;
    private static final int CSH64Key2_Default = 0x9028abf7;
    private static final int CSH64Key3_Default = 0xe6577c0d;

    private static final byte[] SBox =
            { // S-box table:
            0x30, (byte) 0xb3, 0x66, 0x64, 0x00, 0x01, 0x00, 0x00, 0x12, 0x70, 0x59, (byte) 0xff, (byte) 0x9e, (byte) 0xed, (byte) 0x97, 0x07,
            (byte) 0xc9, (byte) 0xf9, (byte) 0xfe, (byte) 0x98, (byte) 0xe8, 0x15, 0x5a, 0x60, (byte) 0xb7, (byte) 0xd2, (byte) 0xbb, 0x0c, (byte) 0xa5, (byte) 0xec, (byte) 0xc8, (byte) 0x87,
            0x08, (byte) 0xe2, (byte) 0x9b, (byte) 0xef, 0x5d, 0x6e, 0x79, 0x23, (byte) 0x87, 0x5f, (byte) 0xef, (byte) 0xa5, (byte) 0xaa, 0x2f, (byte) 0x9c, 0x63,
            (byte) 0x87, 0x2b, 0x77, (byte) 0xc4, 0x7e, (byte) 0xc7, (byte) 0xe2, (byte) 0x86, (byte) 0xa0, (byte) 0xbe, 0x35, (byte) 0x88, 0x17, 0x31, (byte) 0xc3, (byte) 0xd3,
            (byte) 0xba, (byte) 0x8c, 0x58, (byte) 0x92, 0x68, (byte) 0xda, (byte) 0xf9, (byte) 0xb2, (byte) 0x95, (byte) 0x87, (byte) 0xd3, 0x0b, 0x6b, (byte) 0x83, (byte) 0x9b, (byte) 0xaf,
            (byte) 0x8f, 0x7d, 0x11, 0x6f, (byte) 0xc9, (byte) 0x95, 0x0d, (byte) 0xb1, 0x5b, 0x7d, (byte) 0xbb, 0x68, (byte) 0xef, 0x5e, (byte) 0xf3, 0x7c,
            0x21, 0x2e, 0x24, (byte) 0xd6, 0x00, (byte) 0x82, 0x37, 0x48, 0x2d, 0x37, 0x04, (byte) 0xb7, 0x27, (byte) 0xfa, 0x78, 0x61,
            (byte) 0xe1, 0x0d, (byte) 0xd6, 0x71, (byte) 0xd8, (byte) 0xe5, 0x0c, 0x03, 0x34, (byte) 0xfb, (byte) 0xa4, 0x21, 0x71, 0x75, 0x39, 0x43,
            0x55, (byte) 0xf9, 0x29, 0x0a, 0x04, (byte) 0xad, 0x46, 0x1f, 0x14, (byte) 0x9f, 0x6e, 0x54, (byte) 0xc7, (byte) 0x8d, 0x10, (byte) 0xe0,
            (byte) 0xb0, (byte) 0xfa, (byte) 0x88, 0x00, 0x48, 0x23, 0x55, (byte) 0xd2, 0x75, 0x0f, 0x79, 0x24, (byte) 0x81, (byte) 0x83, 0x56, 0x4c,
            0x2e, (byte) 0xf3, 0x35, (byte) 0xa1, (byte) 0x85, (byte) 0xcc, 0x03, (byte) 0xa4, 0x76, 0x2a, (byte) 0xeb, (byte) 0xde, 0x46, (byte) 0xfa, 0x19, (byte) 0x99,
            0x51, (byte) 0xa2, (byte) 0xb4, (byte) 0x9e, (byte) 0xa2, 0x20, 0x29, (byte) 0x9e, (byte) 0xad, (byte) 0xd2, 0x6a, 0x20, 0x28, 0x47, 0x6d, 0x70,
            0x04, 0x68, (byte) 0xbb, (byte) 0xc8, (byte) 0x88, 0x29, 0x51, (byte) 0xd2, 0x52, (byte) 0x8b, (byte) 0xc5, 0x40, 0x73, (byte) 0xde, (byte) 0xd8, 0x57,
            (byte) 0xbf, (byte) 0xae, (byte) 0xae, (byte) 0x96, (byte) 0xee, 0x0a, 0x28, 0x77, 0x0d, 0x76, (byte) 0xf4, 0x52, (byte) 0xfa, (byte) 0x98, 0x44, 0x70,
            (byte) 0xfa, 0x11, 0x32, (byte) 0xc6, 0x4d, (byte) 0xfe, (byte) 0xfc, 0x3b, 0x45, 0x78, 0x59, 0x1c, 0x6d, 0x3a, (byte) 0x88, 0x52,
            0x1a, 0x42, (byte) 0x81, 0x0d, (byte) 0xe8, 0x67, (byte) 0xaf, 0x05, 0x14, (byte) 0xc0, 0x07, (byte) 0xc2, (byte) 0xe9, (byte) 0x80, (byte) 0xad, 0x21
            };
    /// <summary>
    /// Key value 1 for CSHash64
    /// </summary>
    private static final int CSH64Key1 = CSH64Key1_Default;

    /// <summary>
    /// Key value 2 for CSHash64
    /// </summary>
    private static final int CSH64Key2 = CSH64Key2_Default;

    /// <summary>
    /// Key value 3 for CSHash64
    /// </summary>
    private static final int CSH64Key3 = CSH64Key3_Default;
    
    private static int getEncodedLength(int origLen)
    {
        int encodedLength = origLen + OverheadSize;
        return (encodedLength + 7) & ~7;
    }

    private static int readFully(InputStream in, byte[] buf, int off, int len) throws IOException
    {
        int total = 0;
        while (total < len) {
            int n = in.read(buf, off + total, len - total);
            if (n < 0) break;
            total += n;
        }
        return total;
    }
    
    public EntityEncoder(byte[] id, byte[] key){
    	helper = new CSParve64.Helper(key,EntityEncoder.SBox, CSH64Key1, CSH64Key2, CSH64Key3, id);
    }
    
    /// <summary>
    /// reads an entity from the stream, prefixes its length, appends the hash and encrypts it
    /// </summary>
    /// <param name="inStm">stream holding the entity data</param>
    /// <param name="length">length of the entity data</param>
    /// <returns>the encrypted bytes, or null if there is no stream</returns>
    public byte[] Encode(InputStream inStm, int length) throws IOException
    {
        byte[] encrypted;
        int l2;

        if (inStm == null) return null; 

            // encode
            l2 = getEncodedLength(length);
            encrypted = new byte[l2];
            CompanionUtils.CopyInt(length, encrypted, 0);
            CompanionUtils.CopyLong(helper.Hash, encrypted, l2 - HashSize);
            readFully(inStm, encrypted, 4, length);

            helper.Encrypt(encrypted, l2);
            
            return encrypted;
    }
    
    /// <summary>
    /// reads and decrypts encoded entity data from the stream
    /// </summary>
    /// <param name="inStm">stream holding the encoded data</param>
    /// <param name="length">length of the encoded data</param>
    /// <returns>the decoded entity bytes, or null if the data is not valid</returns>
    public byte[] Decode(InputStream inStm, int length) throws IOException
    {
        if (( length & 7) != 0 || length < OverheadSize) return null;

        byte[] content = new byte[length];
        readFully(inStm, content, 0, length);
        
        helper.Decrypt(content, length);
        int decryptedLength = CompanionUtils.ReadInt(content, 0);
        if (decryptedLength < 0 || decryptedLength > length - OverheadSize) return null;
        
        long hash = CompanionUtils.ReadLong(content, length - HashSize);
        if (hash != helper.Hash) return null;
        byte[] clearTxt = new byte[decryptedLength];
        System.arraycopy(content, OrigLengthSize, clearTxt, 0, decryptedLength);
        
        return clearTxt;
    }
    
    /// <summary>
    /// generates the signature for an entity
    /// </summary>
    /// <param name="id">client id</param>
    /// <param name="addr">server ip address</param>
    /// <param name="sequence">sequence number</param>
    /// <param name="length">length of the entity</param>
    /// <returns>returns the bytes of the calculated signature</returns>
    public byte[] getSignature(byte[] id, InetAddress addr, int sequence, int length)
    {
        byte[] hash = new byte[16];
        CompanionUtils.CopyInt(sequence, hash, 0);
        CompanionUtils.CopyInt(length, hash, 4);
        System.arraycopy(addr.getAddress(), 0, hash, 8, 4);
        System.arraycopy(id, 0, hash, 12, 4);
        long hashCode = helper.CSH64_ParveCombined(CSH64Key1_Default, CSH64Key2_Default, CSH64Key3_Default, hash, hash.length);
        CompanionUtils.CopyLong(hashCode, hash, 8);
        return hash;
    }


}
