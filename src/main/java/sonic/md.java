/*
 * Computes an MD5 digest of a byte sequence and renders it as 32 lowercase hex characters. A
 * message constructor pads the bytes and packs them into little-endian words. calc then runs four
 * 16-step rounds per 64-byte block over the shared registers stateA to stateD, and toString or
 * getregs read the result. The mixing functions and the rotate helper are static and stateless, so
 * only the registers and the word array carry state. Order matters: construct with a message, call
 * calc once, then read.
 */
package sonic;

class md {

	/**
	 * Chaining registers; int overflow gives the required wraparound modulo 2^32 in every
	 * addition.
	 */
	int stateA, stateB, stateC, stateD;
	/**
	 * Padded message as 32-bit words; block b uses indices 16*b to 16*b+15.
	 */
	int[] words;
	/**
	 * After mdinit this is a multiple of 16, since the padded length is a multiple of 64 bytes.
	 */
	int numwords;
	int touch;
	
	/**
	 * Round-four mixing function, used only by round4.
	 */
	static int ifunc(int x, int y, int z) {
		
		return ((y ^ (~z | x)));
		
	}

	/**
	 * Round-two selector: each bit comes from x where z is 1 and from y where z is 0.
	 */
	static int gfunc(int x, int y, int z) {
	
		return ((x & z) | (y & ~z));
		
	}
   
	/**
	 * Third pass, with words in the order (5 + 3k) mod 16 and shifts 4, 11, 16, 23. Negative hex
	 * constants add the same 32-bit value as their unsigned form, e.g. -0x5c6be wraps to
	 * 0xfffa3942.
	 */
	void round3(int block) {
		
		stateA = stateB + rotintlft((stateA + hfunc(stateB, stateC, stateD) + words[5 + 16 * block] - 0x5c6be), 4);
		stateD = stateA + rotintlft((stateD + hfunc(stateA, stateB, stateC) + words[8 + 16 * block] - 0x788e097f), 11);
		stateC = stateD + rotintlft((stateC + hfunc(stateD, stateA, stateB) + words[11 + 16 * block] + 0x6d9d6122), 16);
		stateB = stateC + rotintlft((stateB + hfunc(stateC, stateD, stateA) + words[14 + 16 * block] - 0x21ac7f4), 23);
		stateA = stateB + rotintlft((stateA + hfunc(stateB, stateC, stateD) + words[1 + 16 * block] - 0x5b4115bc), 4);
		stateD = stateA + rotintlft((stateD + hfunc(stateA, stateB, stateC) + words[4 + 16 * block] + 0x4bdecfa9), 11);
		stateC = stateD + rotintlft((stateC + hfunc(stateD, stateA, stateB) + words[7 + 16 * block] - 0x944b4a0), 16);
		stateB = stateC + rotintlft((stateB + hfunc(stateC, stateD, stateA) + words[10 + 16 * block] - 0x41404390), 23);
		stateA = stateB + rotintlft((stateA + hfunc(stateB, stateC, stateD) + words[13 + 16 * block] + 0x289b7ec6), 4);
		stateD = stateA + rotintlft((stateD + hfunc(stateA, stateB, stateC) + words[0 + 16 * block] - 0x155ed806), 11);
		stateC = stateD + rotintlft((stateC + hfunc(stateD, stateA, stateB) + words[3 + 16 * block] - 0x2b10cf7b), 16);
		stateB = stateC + rotintlft((stateB + hfunc(stateC, stateD, stateA) + words[6 + 16 * block] + 0x4881d05), 23);
		stateA = stateB + rotintlft((stateA + hfunc(stateB, stateC, stateD) + words[9 + 16 * block] - 0x262b2fc7), 4);
		stateD = stateA + rotintlft((stateD + hfunc(stateA, stateB, stateC) + words[12 + 16 * block] - 0x1924661b), 11);
		stateC = stateD + rotintlft((stateC + hfunc(stateD, stateA, stateB) + words[15 + 16 * block] + 0x1fa27cf8), 16);
		stateB = stateC + rotintlft((stateB + hfunc(stateC, stateD, stateA) + words[2 + 16 * block] - 0x3b53a99b), 23);
		
	}

   
	/**
	 * No message is given, so words stays null and numwords is 0; calc then processes no blocks
	 * and the registers stay zero.
	 */
	md() {
		touch = 1;
		
	}
	
	/**
	 * Keeps only the low 8 bits of each char, so U+0141 becomes byte 0x41, the same as 'A'.
	 */
	md(String s) {
		
		byte[] mess = new byte[s.length()];
		
		for (int i = 0; i < s.length(); i++)
			mess[i] = (byte)(s.charAt(i) & 0xff);
		
		mdinit(mess);
		
	}
	
	/**
	 * mdinit copies the bytes, so later changes to the caller's array do not affect words.
	 */
	md(byte[] mess) {
	
		mdinit(mess);
		
	}

	/**
	 * Fourth pass, with words in the order 7k mod 16 (0, 7, 14, 5, ...) and shifts 6, 10, 15, 21.
	 */
	void round4(int block) {
		
		stateA = stateB + rotintlft((stateA + ifunc(stateB, stateC, stateD) + words[0 + 16 * block] - 0xbd6ddbc), 6);
		stateD = stateA + rotintlft((stateD + ifunc(stateA, stateB, stateC) + words[7 + 16 * block] + 0x432aff97), 10);
		stateC = stateD + rotintlft((stateC + ifunc(stateD, stateA, stateB) + words[14 + 16 * block] + 0xab9423a7), 15);
		stateB = stateC + rotintlft((stateB + ifunc(stateC, stateD, stateA) + words[5 + 16 * block] + 0xfc93a039), 21);
		stateA = stateB + rotintlft((stateA + ifunc(stateB, stateC, stateD) + words[12 + 16 * block] + 0x655b59c3), 6);
		stateD = stateA + rotintlft((stateD + ifunc(stateA, stateB, stateC) + words[3 + 16 * block] - 0x70f3336e), 10);
		stateC = stateD + rotintlft((stateC + ifunc(stateD, stateA, stateB) + words[10 + 16 * block] - 0x100b83), 15);
		stateB = stateC + rotintlft((stateB + ifunc(stateC, stateD, stateA) + words[1 + 16 * block] - 0x7a7ba22f), 21);
		stateA = stateB + rotintlft((stateA + ifunc(stateB, stateC, stateD) + words[8 + 16 * block] + 0x6fa87e4f), 6);
		stateD = stateA + rotintlft((stateD + ifunc(stateA, stateB, stateC) + words[15 + 16 * block] - 0x1d31920), 10);
		stateC = stateD + rotintlft((stateC + ifunc(stateD, stateA, stateB) + words[6 + 16 * block] - 0x5cfebcec), 15);
		stateB = stateC + rotintlft((stateB + ifunc(stateC, stateD, stateA) + words[13 + 16 * block] + 0x4e0811a1), 21);
		stateA = stateB + rotintlft((stateA + ifunc(stateB, stateC, stateD) + words[4 + 16 * block] - 0x8ac817e), 6);
		stateD = stateA + rotintlft((stateD + ifunc(stateA, stateB, stateC) + words[11 + 16 * block] - 0x42c50dcb), 10);
		stateC = stateD + rotintlft((stateC + ifunc(stateD, stateA, stateB) + words[2 + 16 * block] + 0x2ad7d2bb), 15);
		stateB = stateC + rotintlft((stateB + ifunc(stateC, stateD, stateA) + words[9 + 16 * block] - 0x14792c6f), 21);
		
	}

   
	/**
	 * Round-one selector: each bit comes from y where x is 1 and from z where x is 0, e.g. x=1100,
	 * y=1010, z=0110 gives 1000 | 0010 = 1010.
	 */
	static int ffunc(int x, int y, int z) {
		
		return (x & y) | (~x & z);
		
	}

   
	/**
	 * Emits the four bytes lowest first, each as two hex digits, so 0x12345678 becomes "78563412".
	 * The sign-extending shift is harmless because each of the four passes reads only the low 8
	 * bits.
	 */
	static String tohex(int bytes) {
		
		String string = "";
		int i = 0;

		do {
	    
			string = string + Integer.toString((bytes >> 4) & 0x0f, 16) + Integer.toString(bytes & 0x0f, 16);
			bytes = bytes >> 8;
	    
			i++;
		
		} while (i < 4);
		
		return (string);
		
	} 
   
   
	/**
	 * Second pass, with words in the order (1 + 5k) mod 16 and shifts 5, 9, 14, 20.
	 */
	void round2(int block) {
		
		stateA = stateB + rotintlft((stateA + gfunc(stateB, stateC, stateD) + words[1 + 16 * block] - 0x9e1da9e), 5);
		stateD = stateA + rotintlft((stateD + gfunc(stateA, stateB, stateC) + words[6 + 16 * block] - 0x3fbf4cc0), 9);
		stateC = stateD + rotintlft((stateC + gfunc(stateD, stateA, stateB) + words[11 + 16 * block] + 0x265e5a51), 14);
		stateB = stateC + rotintlft((stateB + gfunc(stateC, stateD, stateA) + words[0 + 16 * block] - 0x16493856), 20);
		stateA = stateB + rotintlft((stateA + gfunc(stateB, stateC, stateD) + words[5 + 16 * block] - 0x29d0efa3), 5);
		stateD = stateA + rotintlft((stateD + gfunc(stateA, stateB, stateC) + words[10 + 16 * block] + 0x2441453), 9);
		stateC = stateD + rotintlft((stateC + gfunc(stateD, stateA, stateB) + words[15 + 16 * block] - 0x275e197f), 14);
		stateB = stateC + rotintlft((stateB + gfunc(stateC, stateD, stateA) + words[4 + 16 * block] - 0x182c0438), 20);
		stateA = stateB + rotintlft((stateA + gfunc(stateB, stateC, stateD) + words[9 + 16 * block] + 0x21e1cde6), 5);
		stateD = stateA + rotintlft((stateD + gfunc(stateA, stateB, stateC) + words[14 + 16 * block] - 0x3cc8f82a), 9);
		stateC = stateD + rotintlft((stateC + gfunc(stateD, stateA, stateB) + words[3 + 16 * block] - 0xb2af279), 14);
		stateB = stateC + rotintlft((stateB + gfunc(stateC, stateD, stateA) + words[8 + 16 * block] + 0x455a14ed), 20);
		stateA = stateB + rotintlft((stateA + gfunc(stateB, stateC, stateD) + words[13 + 16 * block] - 0x561c16fb), 5);
		stateD = stateA + rotintlft((stateD + gfunc(stateA, stateB, stateC) + words[2 + 16 * block] - 0x3105c08), 9);
		stateC = stateD + rotintlft((stateC + gfunc(stateD, stateA, stateB) + words[7 + 16 * block] + 0x676f02d9), 14);
		stateB = stateC + rotintlft((stateB + gfunc(stateC, stateD, stateA) + words[12 + 16 * block] - 0x72d5b376), 20);
		
	}
   
	/**
	 * The unsigned >>> keeps sign bits out of the vacated positions, e.g. 0x80000001 rotated by 1
	 * gives 0x00000002 | 0x00000001 = 0x00000003.
	 */
	static int rotintlft(int b, int amount) {
		
		return ((b << amount) | (b >>> (32 - amount)));
		
	}

   
	/**
	 * Each loop pass saves the registers, runs the four rounds on one block, then adds the saved
	 * values back. A second call folds the blocks in again on top of the current registers and
	 * changes the result.
	 */
	void calc() {
		
		int i, aa, bb, cc, dd;

		for (i = 0; i < (numwords / 16); i++) {
       
			aa = stateA;
			bb = stateB;
			cc = stateC;
			dd = stateD;

			round1(i);

			round2(i);

			round3(i);

			round4(i);
       
			stateA = stateA + aa;
			stateB = stateB + bb;
			stateC = stateC + cc;
			stateD = stateD + dd;
			
		}
		
	}


	/**
	 * Round-three parity: a bit is 1 when an odd number of x, y, z have it set.
	 */
	static int hfunc(int x, int y, int z) {
		
		return (x ^ y ^ z);
		
	}

    
	/**
	 * The result is a new array, so callers can change it without touching the registers.
	 */
	int[] getregs() {
		
		int[] r = {stateA, stateB, stateC, stateD};
		
		return r;
		
	}

   
	/**
	 * First pass, with words 0 to 15 in order and shifts 7, 12, 17, 22. Each step reads the
	 * register written by the step before it, so the sixteen lines in every round must stay in
	 * sequence.
	 */
	void round1(int block) {
		
		stateA = stateB + rotintlft((stateA + ffunc(stateB, stateC, stateD) + words[0 + 16 * block] + 0xd76aa478), 7);
		stateD = stateA + rotintlft((stateD + ffunc(stateA, stateB, stateC) + words[1 + 16 * block] - 0x173848aa), 12);
		stateC = stateD + rotintlft((stateC + ffunc(stateD, stateA, stateB) + words[2 + 16 * block] + 0x242070db), 17);
		stateB = stateC + rotintlft((stateB + ffunc(stateC, stateD, stateA) + words[3 + 16 * block] - 0x3e423112), 22);
		stateA = stateB + rotintlft((stateA + ffunc(stateB, stateC, stateD) + words[4 + 16 * block] - 0xa83f051), 7);
		stateD = stateA + rotintlft((stateD + ffunc(stateA, stateB, stateC) + words[5 + 16 * block] + 0x4787c62a), 12);
		stateC = stateD + rotintlft((stateC + ffunc(stateD, stateA, stateB) + words[6 + 16 * block] - 0x57cfb9ed), 17);
		stateB = stateC + rotintlft((stateB + ffunc(stateC, stateD, stateA) + words[7 + 16 * block] - 0x2b96aff), 22);
		stateA = stateB + rotintlft((stateA + ffunc(stateB, stateC, stateD) + words[8 + 16 * block] + 0x698098d8), 7);
		stateD = stateA + rotintlft((stateD + ffunc(stateA, stateB, stateC) + words[9 + 16 * block] - 0x74bb0851), 12);
		stateC = stateD + rotintlft((stateC + ffunc(stateD, stateA, stateB) + words[10 + 16 * block] - 0xa44f), 17);
		stateB = stateC + rotintlft((stateB + ffunc(stateC, stateD, stateA) + words[11 + 16 * block] - 0x76a32842), 22);
		stateA = stateB + rotintlft((stateA + ffunc(stateB, stateC, stateD) + words[12 + 16 * block] + 0x6b901122), 7);
		stateD = stateA + rotintlft((stateD + ffunc(stateA, stateB, stateC) + words[13 + 16 * block] - 0x2678e6d), 12);
		stateC = stateD + rotintlft((stateC + ffunc(stateD, stateA, stateB) + words[14 + 16 * block] - 0x5986bc72), 17);
		stateB = stateC + rotintlft((stateB + ffunc(stateC, stateD, stateA) + words[15 + 16 * block] + 0x49b40821), 22);
		
	}

   
	/**
	 * Pads the message to a multiple of 64 bytes as one 0x80 byte, then zeros, then the bit length
	 * in the last 8 bytes. It then seeds the registers and packs the words.
	 */
	void mdinit(byte[] mess) {

		long bitLength;
		int wneed;
		int alen;
		byte[] alloc;
		int i, j;
       
		bitLength = 8 * mess.length;
		
		// The last block needs 9 free bytes for the marker and the length. A 3-byte message gives
		// wneed 61 and alen 64. A 60-byte message has remainder 60, so wneed is 4 + 64 = 68 and
		// alen is 128. An empty message gets one 64-byte block.
		if ((mess.length % 64) < 56)
			wneed = 64 - (mess.length % 64);
		else
			wneed = 64 - (mess.length % 64) + 64;		
		
		alen = wneed + mess.length;
       
		// New byte arrays start zeroed, which supplies the zero fill between the marker and the
		// length.
		alloc = new byte[alen];
		for (i = 0; i < mess.length; i++)
			alloc[i] = mess[i];
		
		alloc[mess.length] = (byte)(0x80);
		
		for (j = alloc.length + 1; j < alen - 8; j++)
			alloc[j] = 0x0;
     
		// Writes the bit length low byte first, e.g. a 3-byte message puts 24 = 0x18 at alen - 8
		// and zeros after it.
		for (int k = 0; k < 8; k++) {
			
			alloc[alen - 8 + k] = (byte)(bitLength & 0x0ff);
	
			bitLength = bitLength >> 8;
		}

    
		// MD5 initial register values, reset here so every message starts from the same state.
		stateA = 0x67452301;
		stateB = 0xEFCDAB89;
		stateC = 0x98BADCFE;
		stateD = 0x10325476;

		numwords = alen / 4;
		
		words = new int[numwords];

		// Puts the first byte lowest; masking with 0x0ff stops sign extension, so bytes 0x80,0,0,0
		// give 0x00000080, not -128.
		for (i = 0; i < alen; i += 4)
			words[i / 4] = (alloc[i] & 0x0ff) + ((alloc[i + 1] & 0x0ff) << 8) + ((alloc[i + 2] & 0x0ff) << 16) + ((alloc[i + 3] & 0x0ff) << 24);
		
    }

   
	/**
	 * Gives 32 hex characters, registers in A, B, C, D order, and is meaningful only after calc.
	 */
	public String toString() {
		
	   return (tohex(stateA) + tohex(stateB) + tohex(stateC) + tohex(stateD));
	   
    }
                                                      
   
}
