/*
 * Computes keyed 64-bit hashes of buffers whose length is a multiple of 8, and encrypts such
 * buffers in place so that their last 8 bytes hold an encrypted MAC instead of plaintext. Helper's
 * constructor runs a CBC-MAC over its data, using the byte block cipher in MACHelper. It derives a
 * CS64Key from that result and keeps the key for later Encrypt and Decrypt calls. Encrypt MACs the
 * whole plaintext, block-encrypts the MAC into the last 8 bytes, and uses those bytes to key the
 * BV4Key stream that masks the rest. Decrypt undoes the stream, decrypts the MAC and solves it
 * back into the two words it replaced; all words are big-endian.
 */
package com.dalnenia.android.myremote.companion;

public class CSParve64 {
	
	/**
	 * Data lengths are checked against this by masking with BLK_SIZE-1, which only works because
	 * it is a power of two.
	 */
	private static final int BLK_SIZE        = 8; 
	private static final int KEY_SIZE        = 8; 
	private static final int SBOX_SIZE       = 256; 
	private static final int MODULUS         = 0x7fffffff;    // Constant for CSH64 Modular "hash"
	private static final int CS_BLOCK_SIZE   = 4;
	/**
	 * Each round number also enters every S-box index, so the rounds differ even with the same
	 * key.
	 */
	private static final int NUM_ROUNDS      = 8;
	
	/**
	 * Binds a key, an S-box and the c, d, e tweaks into one context; the arrays are kept by
	 * reference, so later changes to the caller's arrays change later results.
	 */
	public static class Helper {
		private byte[] Key;
		private byte[] SBox;
		private CS64Key CsKey;
		/**
		 * The CBC-MAC of the constructor data XORed with the CS64Key MAC of the same bytes.
		 */
		public long Hash;
		
		public Helper(byte[] inputKey, byte[] sbox, int c, int d, int e, byte[] data) {
			// For example, a length of 16 gives 16 & 7 = 0 and passes, while 12 gives 4 and
			// throws.
			if (data.length == 0 || (data.length & (BLK_SIZE-1)) != 0) 
				throw new IllegalArgumentException("data");
			if (inputKey.length < KEY_SIZE) throw new IllegalArgumentException("inputKey");
			if (sbox == null || sbox.length < SBOX_SIZE) throw new IllegalArgumentException("sbox");
			Key = inputKey;
			SBox = sbox;
			
			// CS64Hash also sets CsKey from the data, so a Decrypt only matches an Encrypt when
			// both Helpers were built from the same key, sbox, c, d, e and data.
			Hash = CS64Hash(Key, SBox, c|1,d|1,e|1,data,data.length,this);
					
		}
	 
		public void Encrypt(byte[] data, int length) {
			// Only the first length bytes are touched; the last 8 of them become the encrypted
			// MAC.
			if (length <=0 || length > data.length || (length & (BLK_SIZE-1)) != 0)
				throw new IllegalArgumentException("data");
			CS64Encrypt(Key,CsKey,SBox,data,length);
		}

		public void Decrypt(byte[] data, int length) {
			if (length <=0 || length > data.length || (length & (BLK_SIZE-1)) != 0)
				throw new IllegalArgumentException("data");
			// Nothing checks the input, so a mismatched key or length yields wrong trailing bytes
			// without any exception.
			CS64Decrypt(Key,CsKey,SBox,data,length);
		}
	 
		public long CSH64_ParveCombined(int c, int d, int e, byte[] data, int length) {
			if (length <= 0 || length > data.length || (length & (8 - 1)) != 0) 
				throw new IllegalArgumentException("data");
			// Leaves Hash and CsKey untouched and returns a standalone value for data.
			return CS64Parve_Combined(Key, SBox, c|1, d|1, e|1, data, length);
		}
	
	}
	
	/**
	 * Keyed affine chain over 32-bit words with wrapping arithmetic; odd multipliers make each
	 * step invertible, which CS64InvertMAC relies on.
	 */
	private static class CS64Key {

		private int mulA,addB,invMulA;
		private int mulC,addD,invMulC;
		private int mulE,invMulE;

		
		/**
		 * numBlocks counts 32-bit words, consumed in pairs: the first pair always runs, then
		 * numBlocks/2 - 1 more, so 16 bytes (4 words) give two pairs. Returns the last chain in
		 * the high half and the running sum in the low half.
		 */
		long CS64ComputeMAC(byte[] data, int numBlocks) {
			int index=0;
			int sum,chain;
			// The first pair has no earlier chain, which CS64InvertMAC mirrors by using zero when
			// only two words exist.
			int exn = mulE*ReadUInt32(data,index++<<2);
			sum = mulA*exn + addB;chain = sum;
			
			sum+=chain = mulC*(ReadUInt32(data,index++<<2) + chain)+addD;
			
	        for(int k=1; k<numBlocks/2; k++) {
	            exn =  mulE * ReadUInt32(data,index++<<2);
	            sum += chain = (mulA * (chain + exn) + addB);
	            sum += chain = (mulC * (ReadUInt32(data,index++<<2) + chain) + addD);
	        }
	        
	        long  hash = ((long)chain) << 32L;
	        return hash + Lo((long)sum);
		}
		
		
		CS64Key(long inHash, int c, int d,int e) {
			// Example: inHash 0x0000000500000002 gives W1 = 5 and W2 = 2, so mulA = 3 and addB =
			// 5.
			int W1 = (int) Hi(inHash);
			int W2 = (int) Lo(inHash);

			// Multipliers and offsets are forced odd so the multipliers stay invertible modulo 2^32
			mulA = W2 | 1;
			addB = W1 | 1;

			// Provide some variation with keying
			mulC = (int) (c ^ W2 | 1);
			addD = (int) (d ^ W1 | 1);
			mulE = (int) (e ^ W2 | 1);

		}
	 
		
		/**
		 * Recovers the last two words of the buffer from its MAC; every earlier word must already
		 * be plaintext in data. Fills the invMul fields as a side effect, and returns the
		 * second-to-last word in the high half, matching the WriteUInt64 layout.
		 */
		long CS64InvertMAC(byte[] data, int dataLength, long hash) {
			int numBlocks = dataLength/4;
			int vW0 = (int)Lo(hash);
			int vW1 = (int)Hi(hash);
			int vW2 = 0, vY0 = 0;
			
			// The MAC of all but the last two words gives the earlier sum vY0 and chain vW2; with
			// only two words both stay zero.
			if( numBlocks > 2) {
				long aHashPrev = CS64ComputeMAC(data,numBlocks-2);
				vY0 = (int)Lo(aHashPrev);
				vW2 = (int)Hi(aHashPrev);
			}
			invMulA = ModInvert32_32(mulA);
			invMulC = ModInvert32_32(mulC);
			invMulE = ModInvert32_32(mulE);
		    // solve for the last two input words from the final chain and sum values
		    int op1;
		    // The final sum is the earlier sum plus the middle chain plus the final chain, so this
		    // isolates the middle chain.
		    op1 = vW0-vY0-vW1;
		    int xn,xn1;
		    // Undoes chain = mulC*(x + mid) + addD for the last word.
		    xn = invMulC * (vW1-addD) - op1;
		    // Undoes mid = mulA*(prev + mulE*x) + addB for the second-to-last word.
		    op1 = invMulE * ( invMulA*(op1-addB) - vW2 );

		    xn1 = op1;

		    return MakeUInt64(xn1,xn);
		}
		
		// Multiplicative inverse of n modulo 2^32
		private int ModInvert32_32(int n) {
			
			// n must be odd, as every caller's multiplier is. With 2^32 = q*n + r, egcd(n, r)
			// gives n*x + r*y = 1, so n*(x - q*y) is 1 modulo 2^32. For odd n above 1, (2^32-1)
			// mod n + 1 and (2^32-1)/n equal r and q. Example: n = 3 gives r = 1, x = 0, y = 1, q
			// = 1431655765, so the inverse is 0xAAAAAAAB, and 3 times that wraps to 1.
			EgcdParams p = new EgcdParams();
			int a;
			if( 1==n) 
				a=1;
			else
			{
				Egcd32(n, (int)(0xffffffffL % (n & 0xffffffffL)) + 1, p);
				p.y =  p.x - p.y * (int)(0xffffffffL / (n & 0xffffffffL));
				a=p.y;
			}

		    return( a);
		}
		
		// Iterative extended Euclidean algorithm; stores the Bezout coefficients in p
		private void Egcd32(int a, int b,EgcdParams p) {
			// Division and remainder go through unsigned longs, so inputs of 2^31 or more count as
			// unsigned; lastx and lasty end as the coefficients for the last nonzero remainder.
			int x,y,lastx,lasty,q,tmp;
			x=0;y=1;lastx=1;lasty=0;
			while(b!=0) {
				q=(int)((a & 0xffffffffL) / (b & 0xffffffffL));
				tmp=b;b=(int)((a & 0xffffffffL) % (b & 0xffffffffL));a=tmp;
				tmp=x;x=lastx-q*x;lastx=tmp;
				tmp=y;y=lasty-q*y;lasty=tmp;
			}
			p.x=lastx;
			p.y=lasty;
		}

		private class EgcdParams {
			int x,y;
		}
	 }
	
	/**
	 * RC4 key scheduling plus a 32-word table that also feeds the state as it runs. The mask
	 * depends only on the key and the word position, never on the data, so one BV4Crypt call both
	 * masks and unmasks.
	 */
	private static class BV4Key {
		private int RC4_TABLESIZE = 0x100;
		private int BV4_Y_TABLESIZE = 32;
		private byte[] rc4State = new byte[RC4_TABLESIZE];
		private int[] yTable = new int[BV4_Y_TABLESIZE];
		private byte rc4I,rc4J;
		private int hash;

		BV4Key ( byte[] keyData) {
		   int i, j = 0, k = 0;
		   byte[] s = rc4State;
	 
		   rc4I=0;rc4J=0;

		   // fill the table with original state 0x00..0xFF
		   for (i = 0; i < (int) RC4_TABLESIZE; i++) {
			   	s[i] = (byte) i;
		   }

		   // perform the RC4 key scheduling algorithm
		   for (i = 0; i < (int) RC4_TABLESIZE; i++) {
		      // Bytes are signed, but masking with 255 gives the same index as unsigned RC4
		      // arithmetic; keyData is cycled, so an empty key throws here.
		      j = (s[i] + j + keyData[k]) & (((int)RC4_TABLESIZE)-1);

		      byte tmp = s[i];
		      s[i] = s[j];
		      s[j] = tmp;
		      
		      if (++k == keyData.length)
		         k = 0;
		   }
	   
		   // hash and yTable are drawn before any keystream reaches the data.
		   RC4Fill();

		}
		
		private void RC4Fill() {

			// Generate 4 * (y table size + 1) bytes of RC4 output
		    int i=rc4I,j=rc4J;
		    byte[] s = rc4State;

		    // (32 + 1) * 4 = 132 bytes: 4 for hash and 128 for the table words.
		    byte[] buffer = new byte[ (BV4_Y_TABLESIZE+1)*4];
		    for(int k=0;k<buffer.length;k++) {
		    	
		   	   int a = ++i & (((int)RC4_TABLESIZE)-1);
		       byte ca = s[a];
		       int b = (j += ca) & (((int)RC4_TABLESIZE)-1);
		       byte cb = s[b];
		       s[a]=cb;
		       s[b]=ca;
		       ca = (byte) (ca + cb);
		       ca = (byte) (s[ca & (((int)RC4_TABLESIZE)-1)]); // rc4 value
		       buffer[k] = ca;
		   }
		      
		   // Stored as bytes; every use masks i and j with 255 first, so the sign extension when
		   // reading them back leaves indexes unchanged.
		   rc4I=(byte) i;
		   rc4J=(byte) j;
		   
		   // The first word seeds the hash, the remaining words fill the y table
		   hash = ReadUInt32(buffer,0);
		   for(int k=0;k<yTable.length;k++) {
			   yTable[k]=ReadUInt32(buffer,(k+1)<<2);
		   }
		}
	 
		/**
		 * inputBufBytes is rounded down to whole words, so a 24-byte prefix is 6 words and 6 RC4
		 * steps.
		 */
		void BV4Crypt(int inputBufBytes, byte[] inputBuf) {
		    int inputBufDwords = (inputBufBytes >> 2);
	
		    int tmp;
		    int i=rc4I, j=rc4J;	// keep local copy of state
		    byte s[] = rc4State,ca,cb;
		    int a,b;
		    int index=0;
		    int[] y = yTable;
	
		    long h = ((long)hash)&0xffffffffL;

		    for (int n = inputBufDwords; n > 0; n--, index++) {
		        // rc4 step
		    	a = (++i) & (((int)RC4_TABLESIZE)-1);
		        ca = s[a];
		        b = (j += ca) & (((int)RC4_TABLESIZE)-1);
		        cb = s[b];
		        s[a] = cb;
		        s[b] = ca;
	
		        // Read after the swap, so this picks the swapped values; tmp selects both the
		        // keystream byte and the table entry.
		        tmp = ((s[a]) + (s[b])) & 0xff;
	
		        // Xor the big-endian word with the low 32 bits of the multiply
		        int dword = ReadUInt32(inputBuf,index<<2);
		        dword = (int) (dword ^ (s[RC4_TABLESIZE-1 & tmp] & 0xffL) * h);
		        WriteUInt32(dword,inputBuf,index<<2);
	
		        // Add y array into the hash and the state
		        h += (long)y[BV4_Y_TABLESIZE-1 & tmp];
				// Perturbs the state with table words only, so the encrypting and decrypting runs
				// stay in step.
				s[tmp]+= (byte)y[BV4_Y_TABLESIZE-1 & tmp];
		    }
		    // Saving i, j and hash lets a later call on the same key continue the stream instead
		    // of restarting it.
		    rc4I=(byte) i;
		    rc4J=(byte) j;
		    hash = (int) h;
		}
	}
	
	private static class MACHelper {

		/**
		 * Zero starting block: each whole 8-byte block is XORed into the running block, which is
		 * then encrypted in place; the result is the final block read big-endian.
		 */
		static long ParveCBCMAC(byte[] key, byte[] sbox, byte[] inText, int inTextLength) {
			// PERFORM Checksum IN CBC Mode
			   
			int numBlocks = inTextLength / BLK_SIZE;
			byte aBlock[] = new byte[ BLK_SIZE];
			for (int i = 0; i < numBlocks; i++) {
				for(int j=0;j<BLK_SIZE;j++)
					aBlock[j] ^= inText[(i*BLK_SIZE)+j];
				ParveEncryptBlock(key,sbox,aBlock);  // CBC
			}
			return ReadUInt64(aBlock,0);
		}
		
		/**
		 * Rounds count down from 8 to 1. Bytes 1 to 7 each take rotl1(byte + sbox[key[i] +
		 * previous byte + round]), using the previous byte as already updated this round. Byte 0
		 * then does the same from byte 7 and key[7].
		 */
		static void ParveEncryptBlock(byte[] key, byte[] sbox, byte[] text) {
			
			 int loopCntr, spotA;
			 spotA = 0;		// text
			 for (loopCntr = NUM_ROUNDS; loopCntr > 0; loopCntr--) {
				 int i;
			
				 for (i = 0; i < BLK_SIZE - 1; i++) {
					 byte tmp = (byte) (text[i + 1] + (sbox[255&(key[i]+text[i]+loopCntr)]));
					 tmp = (byte) (((tmp << 1) | ((tmp >> 7) & 1)));  // rotate left by one
					 text[i + 1] = tmp;
				 }
				 byte tmp = (byte) (text[spotA] + (sbox[255&(key[i]+text[i]+loopCntr)]));
				 tmp = (byte) (((tmp << 1) | ((tmp >> 7) & 1)));  // rotate left by one
				 text[spotA] = tmp;
			 }
		}
		

		/**
		 * Undoes ParveEncryptBlock in exact reverse: rounds 1 to 8, byte 0 first, then bytes 7
		 * down to 1, so every S-box index sees the byte value it saw while encrypting.
		 */
		static void ParveDecryptBlock(byte[] key, byte[] sbox, byte[] text) {
			
		       int  loopCntr, spotA;
		       spotA = 0;  // text

		       for (loopCntr = 1; loopCntr <= NUM_ROUNDS; loopCntr++) {
		           int i = (int) BLK_SIZE - 1;
		           byte tmp = text[spotA];
		           tmp = (byte) (((tmp >> 1) & 0x7f) | (tmp << 7));			// rotate right by one
		           text[spotA] = (byte) (tmp - (sbox[255&(key[i]+text[i]+loopCntr)]));
		           i--;
		           for (; i >= 0; i--) {
		               tmp = text[i + 1];
		               tmp = (byte) (((tmp >> 1) & 0x7f) | (tmp << 7));
		               text[i + 1] = (byte) (tmp - (sbox[255&(key[i]+text[i]+loopCntr)]));
		           }
		       }

		}

	    /**
	     * Computes a modular hash of a buffer, chaining word pairs through two
	     * affine steps modulo MODULUS.
	     */
	    static long CS64_Modular(byte[] data,  int dataLength, long inHash, int mangle01, int mangle02, int mangle03) {
	    	// Words are read unsigned and reduced through CS64Mod; as in CS64ComputeMAC the first
	    	// pair always runs, then numBlocks/2 - 1 more. The high half is the sum plus d1 and
	    	// the low half is the last mac plus b1.
	    	int numBlocks = dataLength/4;
	    	long sum = 0;
	    	long a1 = CS64Mod(Lo(inHash));
	    	long b1 = CS64Mod(Hi(inHash));
	    	long c1 = mangle01 & 0xffffffffL;
	    	long d1 = mangle02 & 0xffffffffL;
	    	long e1 = mangle03 & 0xffffffffL;
	    	int index = 0;

	    	long tmp = e1 * (ReadUInt32(data,index++<<2) & 0xffffffffL);
	    	tmp = CS64Mod(tmp);
	    	long mac = a1*tmp + b1;
	    	mac = CS64Mod(mac);
	    	sum += mac;
	    	tmp = CS64Mod(mac + (ReadUInt32(data,index++<<2) & 0xffffffffL));
	    	mac = CS64Mod(c1*tmp + d1);
	    	sum += mac;
	    	for(int i=1;i<numBlocks>>1;i++) {
	    		tmp = CS64Mod((ReadUInt32(data,index++<<2) & 0xffffffffL) * e1 + mac);
	    		mac = CS64Mod(a1*tmp + b1);
	    		sum += mac;
	    		tmp = CS64Mod(mac + (ReadUInt32(data,index++<<2) & 0xffffffffL));
	    		mac = CS64Mod(c1*tmp + d1);
	    		sum += mac;
	    	}
	    	mac = CS64Mod(mac + b1);

	    	return MakeUInt64((int) Lo(CS64Mod(sum + d1)), (int) Lo(mac));
	    }

	    // Folds a 64-bit value down modulo MODULUS (2^32 is congruent to 2)
	    private static long CS64Mod(long ui) {
	    	// Example: 0x0000000300000004 gives hi = 6 and lo = 4 and returns 10, which is 3 * 2 +
	    	// 4.
	    	long hi = Hi(ui);
	    	long lo = Lo(ui);
	        hi = hi << 1;
	        hi&=0xffffffffL;
	        if (hi >= MODULUS) hi -= MODULUS;
	        if (lo >= MODULUS) lo -= MODULUS;
	        
	        hi+=lo;
	        if (hi >= MODULUS) hi -= MODULUS;
	        return hi;
	    }
	}
	
	private static class WordSwapHelper {

	    /**
	     * A fresh instance starts with the chain words, the read index and the sum all at zero.
	     */
	    private static class LoopParams {
	    	public int p1=0,p2=0,index=0,sum=0;
	    };
	    
	    // Swaps the high and low 16-bit halves
	    private static int WordSwap(int d) {
	    	// Example: 0x12345678 becomes 0x56781234; the mask drops sign bits shifted in from a
	    	// negative d.
	    	return ((d >> 16) & 0xffff) | (d << 16);
	    }

	    /**
	     * Starts from the previous p2, adds the next word, then mixes the value with its
	     * half-swapped form and adds the new p2 to sum.
	     */
	    private static void Iteration(int a,int b,int c,int d,int e,byte[] data,LoopParams p) {

	        p.p1 = p.p2;
	        p.p1 += ReadUInt32(data,(p.index++<<2));
	        p.p1 = p.p1*(a)+WordSwap(p.p1)*(b);
	        p.p2 = WordSwap(p.p1)*(c)+p.p1*(d);
	        p.p2+= WordSwap(p.p1)*(e);

	        p.sum  += p.p2;
	    }

	    /**
	     * Same mixing as Iteration without reading a word, so an odd word count still gets a
	     * second step.
	     */
	    private static void FinalIteration(int a, int b,int c,int d,int e, LoopParams p) {
	        p.p1 = p.p2;
	        p.p1 = p.p1 * (a) + WordSwap(p.p1) * (b);
	        p.p2 = WordSwap(p.p1) * (c) + p.p1 * (d);
	        p.p2 += WordSwap(p.p1) * (e);

	        p.sum += p.p2;
	    }	    
	    
	    
	    /**
	     * Alternates two parameter sets word by word, with sa and sb taken from the seed and
	     * forced odd; returns sum in the high half and the last p2 in the low half.
	     */
	    static long CS64_WordSwap(byte[] text, int blockSize,long inHash) {
	        int numBlocks = blockSize/4;
	        
		    int sa = (int) (Lo(inHash)|1);
		    int sb = (int) (Hi(inHash)|1);
		    LoopParams p = new LoopParams();
		    for(;numBlocks>1;numBlocks-=2) {
		    	Iteration(sa, 817042533, 957654963, 2008139383, -1584789045, text, p);
		    	Iteration(sb, 1488610021, 1525158095, 224458411, -530701063, text, p);
		    }
		    if( numBlocks==1) {
		    	Iteration(sa, 817042533, 957654963, 2008139383, -1584789045, text, p);
		    	FinalIteration(sb, 1488610021, 1525158095, 224458411, -530701063, p);
		    }
	
		    return MakeUInt64(p.sum, p.p2);
	    }	    
	    

	    /**
	     * With odd a to e and l zero, as CS64_Reversible passes, each step is a bijection: odd
	     * multipliers are invertible modulo 2^32 and WordSwap only permutes bits. p1 carries the
	     * chain between calls.
	     */
	    private static void ReversibleIteration(int a,int b,int c,int d,int e,int l,byte[] data,LoopParams p) {
	        p.p1 += ReadUInt32(data, (p.index++ << 2));
	        p.p1 *= (a);
	        p.p2 = WordSwap(p.p1);
	        p.p1 = p.p2 * (b);
	        p.p1 = WordSwap(p.p1) * (c);
	        p.p1 = WordSwap(p.p1) * (d);
	        p.p1 = WordSwap(p.p1) * (e);
	        p.p1 += p.p2 * (l);

	        p.sum += p.p1;
	    }

	    private static void ReversibleFinalIteration(int a, int b,int c,int d,int e,int l, LoopParams p) {
	        p.p1 *= (a);
	        p.p2 = WordSwap(p.p1);
	        p.p1 = p.p2 * (b);
	        p.p1 = WordSwap(p.p1) * (c);
	        p.p1 = WordSwap(p.p1) * (d);
	        p.p1 = WordSwap(p.p1) * (e);
	        p.p1 += p.p2 * (l);

	        p.sum += p.p1;
	    }

	    static long CS64_Reversible(byte[] text,int blockSize,long inHash) {
	        final int REV_B1 = -1396992403;
	        final int REV_B2 = 1708849391;
	        final int REV_C1 = -1651782415;
	        final int REV_C2 = 413217561;
	        final int REV_D1 = 2032963901;
	        final int REV_D2 = 1824744093;
	        final int REV_E1 = -1328225133;
	        final int REV_E2 = 1082356119;
	        final int REV_L1 = 0;
	        final int REV_L2 = 0;
	        	        
	        // Pairs words as in CS64_WordSwap, using the all-odd REV constants; the result holds
	        // sum high and the last p1 low.
	        int numBlocks = blockSize / CS_BLOCK_SIZE;
	        
	        int  sb1 = (int) Lo(inHash) | 1;
	        int  sb2 = (int) Hi(inHash) | 1;
	        
	        LoopParams p = new LoopParams();
	        for(;numBlocks>1;numBlocks-=2) {
	        	// Process in word blocks
	        	ReversibleIteration(sb1, REV_B1, REV_C1, REV_D1, REV_E1, REV_L1, text, p);
	            ReversibleIteration(sb2, REV_B2, REV_C2, REV_D2, REV_E2, REV_L2, text, p);
	        }
	        if( numBlocks==1) {
	        	ReversibleIteration(sb1, REV_B1, REV_C1, REV_D1, REV_E1, REV_L1, text, p);
	        	ReversibleFinalIteration(sb2, REV_B2, REV_C2, REV_D2, REV_E2, REV_L2, p);
	        }
	        return MakeUInt64(p.sum, p.p1);
	    }
	}
	
	
	
	/**
	 * Hold the same values that CS64_WordSwap passes as literals and CS64_Reversible declares as
	 * locals.
	 */
	static class CSParve64Config {
		final static int WS_B1 = 817042533;
	    final static int WS_C1 = 957654963;
	    final static int WS_D1 = 2008139383;
	    final static int WS_E1 = -1584789045;
	    final static int WS_B2 = 1488610021;
	    final static int WS_C2 = 1525158095;
	    final static int WS_D2 = 224458411;
	    final static int WS_E2 = -530701063;

	    final static int REV_B1 = -1396992403;
	    final static int REV_B2 = 1708849391;
	    final static int REV_C1 = -1651782415;
	    final static int REV_C2 = 413217561;
	    final static int REV_D1 = 2032963901;
	    final static int REV_D2 = 1824744093;
	    final static int REV_E1 = -1328225133;
	    final static int REV_E2 = 1082356119;
	 }
	

	    // CBC-MAC combined with the modular, word swap and reversible hashes
	    private static long CS64Parve_Combined(byte[] inKey, byte[] sBox, int c, int d, int e, byte[] inText, int inTextLength) {

	        // Each later hash is seeded with the running value, so reordering the four steps
	        // changes every result.
	        long hash64 = MACHelper.ParveCBCMAC(inKey, sBox, inText, inTextLength);
	        long hashTmp=0;
	    	hashTmp = MACHelper.CS64_Modular(inText, inTextLength, hash64, c, d, e) ;
	        hash64^=hashTmp;
	        hashTmp = WordSwapHelper.CS64_WordSwap(inText, inTextLength, hash64);
	        hash64^=hashTmp;
	        hashTmp = WordSwapHelper.CS64_Reversible(inText, inTextLength, hash64);
	        hash64^=hashTmp;

	        return hash64;

	    }   
	    
	   

	    private static long CS64Hash(byte[] key, byte[] sbox, int c, int d, int e, byte[] inText, int inTextLength, Helper h) {

	        // The CBC-MAC both seeds CS64Key and is XORed with that key's MAC; inTextLength >> 2
	        // turns 16 bytes into 4 words.
	        long hash64 = MACHelper.ParveCBCMAC(key,sbox,inText,inTextLength);
	        
	       // Setup key then perform checksum
	        h.CsKey = new CS64Key(hash64,c,d,e);
	        long csMAC = h.CsKey.CS64ComputeMAC(inText, inTextLength>>2);
	        
	        hash64^= csMAC;
	        return hash64;

	    }

	    
	    private static void CS64Encrypt(byte[]blockKey,CS64Key inCSKey,byte[] sbox,byte[] inText,int inTextLength) {

	    		// The MAC covers the last 8 bytes too, even though they are overwritten next;
	    		// Decrypt recovers them from it.
	    		long mac = inCSKey.CS64ComputeMAC(inText, inTextLength / 4);
	    		byte[] pMAC = new byte[8];
	    		WriteUInt64(mac,pMAC,0);
	    		MACHelper.ParveEncryptBlock(blockKey,sbox,pMAC);  // encrypt the MAC block
	    		System.arraycopy(pMAC,0,inText,inTextLength-8,8);
	    		// Keys the stream with the encrypted MAC, the only form the receiver has before
	    		// decrypting anything.
	    		BV4Key bv4Key = new BV4Key(pMAC);
	    		bv4Key.BV4Crypt(inTextLength-8, inText);	// performed on the buffer except the trailing mac
	    }

	    private static void CS64Decrypt(byte[]blockKey,CS64Key inCSKey,byte[] sbox,byte[] inText,int inTextLength) {

				byte[] pMAC = new byte[8];
				System.arraycopy(inText,inTextLength-8,pMAC,0,8);  // copy out the encrypted MAC
				// Same 8 bytes as Encrypt's stream key, so the same mask is produced and the XOR
				// cancels it.
				BV4Key bv4Key = new BV4Key(pMAC);
				bv4Key.BV4Crypt(inTextLength-8, inText);						// decrypt all but the trailing MAC
	
				// Now pMAC is the plain MAC and the prefix is plaintext, both of which
				// CS64InvertMAC needs.
				MACHelper.ParveDecryptBlock(blockKey,sbox,pMAC);  // decrypt MAC
				long mac = inCSKey.CS64InvertMAC(inText, inTextLength, ReadUInt64(pMAC,0));
	    		// Replaces the encrypted MAC with the two recovered words, high word first.
	    		WriteUInt64(mac,inText,inTextLength-8);
	    }

	    private static void WriteUInt64(long n,byte[] dest,int offset) {
	    	dest[offset++]=(byte) (n>>56);
	    	dest[offset++]=(byte) (n>>48);
	    	dest[offset++]=(byte) (n>>40);
	    	dest[offset++]=(byte) (n>>32);
	    	dest[offset++]=(byte) (n>>24);
	    	dest[offset++]=(byte) (n>>16);
	    	dest[offset++]=(byte) (n>>8);
	    	dest[offset++]=(byte) (n);
	    }
			    
	    private static long ReadUInt64(byte[] buffer,int offset) {
	    	return  (( buffer[offset++] & 0xffL ) << 56L) |
	    			(( buffer[offset++] & 0xffL ) << 48L) |
	    			(( buffer[offset++] & 0xffL ) << 40L) |
	    			(( buffer[offset++] & 0xffL ) << 32L) |
	    			(( buffer[offset++] & 0xffL ) << 24L) |
	    			(( buffer[offset++] & 0xffL ) << 16L) |
	    			(( buffer[offset++] & 0xffL ) << 8) | 
	    			(( buffer[offset++] & 0xffL ) );
	    }
	    
	    private static void WriteUInt32(int n,byte[] dest,int offset) {
	    	dest[offset++]=(byte) (n>>24);
	    	dest[offset++]=(byte) (n>>16);
	    	dest[offset++]=(byte) (n>>8);
	    	dest[offset++]=(byte) (n);
	    }
	    
	    /**
	     * The result is signed, so callers mask with 0xffffffffL when they need it unsigned.
	     */
	    private static int ReadUInt32(byte[] buffer,int offset) {
	    	return  (( buffer[offset++] & 0xff ) << 24) |
					(( buffer[offset++] & 0xff ) << 16) |
					(( buffer[offset++] & 0xff ) << 8) | 
					(( buffer[offset++] & 0xff ) );
	    }
	    
	    /**
	     * Returns the upper half as a non-negative long from 0 to 2^32-1.
	     */
	    private static long Hi(long n) {
	    	return (n >> 32L) & 0xffffffffL;
	    }
	    
	    private static long Lo(long n) {
	    	return n & 0xffffffffL;
	    }
	    
	    /**
	     * lo is masked so its sign cannot spill into the upper 32 bits.
	     */
	    private static long MakeUInt64(int hi,int lo) {
	    	return ((long)hi) << 32L | lo & 0xffffffffL;
	    }
}
