/*
 * Converts between Java's signed primitives and their unsigned readings, in three groups that
 * share one flag. The String and HexString parsers turn decimal or 0x-prefixed hex text into a
 * long, int, short or byte, and a full-width hex value wraps into the negative range. The
 * ToHexString formatters print the unsigned bit pattern in lower-case hex, left-padded with zeros
 * when the static _zero_fill flag set by ZeroFill is on. The Row methods format up to 20 array
 * elements through those formatters or as plain decimal. LongToByteArray and ByteArrayToLong pack
 * and unpack a long in little or big endian order.
 */
package PrisaNo;

/////////////////////////////////////////////////////////////
//         	    CLASS TO CONVERT UNSIGNED NUMBER VALUES AND 
//             DUMP ARRAYS
//               
// Java does not handle unsigned numbers.  These unsigned
// values will be converted to and from signed values.  This class
// will handle the required translation.
//////////////////////////////////////////////////////////////
public class UnsignedNumber {

	// Indicates if number values should be zero filled on the left.
	private static boolean _zero_fill = false;
	/**
	 * Indexed by the number of zeros needed: entry n holds n '0' characters, for n from 0 to 16. A
	 * hex string of length L is padded to width W with _filler[W-L]. The widest width used is the
	 * 16-digit long form, which keeps every index inside the array.
	 */
	private static String[] _filler = {"","0","00","000","0000","00000","000000","0000000","00000000",
										"000000000","0000000000","00000000000","000000000000","0000000000000",
										"00000000000000","000000000000000","0000000000000000"};
	
	// Set zero fill flag on or off.  When false, then the long numbers are returned as is.
	public static void ZeroFill(boolean fill) {
		// The flag is a single static value for the whole class, so it stays in force for every
		// later hex conversion by any caller until it is changed again. The decimal row methods
		// never read it.
		_zero_fill = fill;
	}
	
	//////////////////////////////////////////////////////////////////////////////
	// METHOD: 	StringToLong()
	// DESC:	Converts an unsigned number string to a signed long number.
	//      	If it has a leading 0x then it will call the HexStringToLong()
	//          method.
	//////////////////////////////////////////////////////////////////////////////
	public static long StringToLong(String unsigned_number_string) throws NumberFormatException
	{
		String un_string;
		long return_value;
		
		// Only surrounding whitespace is removed. An empty or blank string then fails at charAt(0)
		// with StringIndexOutOfBoundsException rather than NumberFormatException.
		un_string = unsigned_number_string.trim();
		
		// A leading 0 followed by x or X selects hex. Any other text, including a leading minus
		// sign or a plain leading zero such as "0123", is read as signed decimal by
		// Long.parseLong. So decimal input is limited to the signed long range, while hex input
		// covers all 64 bits.
		if (un_string.charAt(0) == '0') {
			if (un_string.length() > 1 && Character.toUpperCase(un_string.charAt(1)) == 'X') {
				// The trimmed string still carries its prefix, and HexStringToLong strips it
				// itself.
				return_value = HexStringToLong(un_string);
			}
			else {
				return_value = Long.parseLong(un_string);
			}
		}
		else {
			return_value = Long.parseLong(un_string);
		}
		return(return_value);
	}
	/////////////////////////////////////////////////////////////////////////////
	// METHOD: 	HexStringToLong()
	// DESC:	Converts a hex string to a signed long number.
	//      	It will handle the leading "0x"
	///////////////////////////////////////////////////////////////////////////
	public static long HexStringToLong(String unsigned_number_string) throws NumberFormatException
	{
		String un_string;
		long return_value;
		int start;
		
		start = 0;
		un_string = unsigned_number_string.trim();
		return_value = 0;

		// The prefix is skipped only when at least one character follows it. A bare "0x" keeps
		// start at 0, so its 'x' fails the digit check below and throws NumberFormatException.
		if (un_string.length() > 2) {
			if (un_string.charAt(0) == '0') {
				if (Character.toUpperCase(un_string.charAt(1)) == 'X') {
					start = 2;
				}
			}
		}

		// At most 16 hex digits are allowed, because 16 times 4 bits fills a long exactly. An
		// empty string passes this check, skips the loop and returns 0.
		if ((un_string.length()-start) > 16) {
			throw new NumberFormatException(unsigned_number_string);
		}
		
		for (int i=start; i<un_string.length();i++) {
			// A non-digit is accepted only if its upper-case form lies in A..F, so lower-case a..f
			// are allowed too. Anything else, such as 'g', '-' or an inner space, throws with the
			// untrimmed input as the message.
			if (Character.isDigit(un_string.charAt(i)) == false) {
				if ((Character.toUpperCase(un_string.charAt(i)) < 'A') || 
					(Character.toUpperCase(un_string.charAt(i)) > 'F')) 
				{
					throw new NumberFormatException(unsigned_number_string);
				}
			}
		
			// Horner accumulation shifts the result left by 4 bits per digit. For "0x1F": 0*16+1 =
			// 1, then 1*16+15 = 31. With 16 digits the top digit lands in the sign bit, so
			// "FFFFFFFFFFFFFFFF" wraps to -1, the signed long with that unsigned bit pattern.
			return_value *= 16;
			return_value += Character.digit(un_string.charAt(i),16);
		}
		return(return_value);
	}
	////////////////////////////////////////////////////////////////////////
	// METHOD: 	LongToHexString()
	// DESC: 	Converts a signed long number to a hex string.  It is
	// assumed
	//      	that the number has been properly converted before hand and 
	// the
	//          result is proper unsigned hex number.
	////////////////////////////////////////////////////////////////////////
	public static String LongToHexString(long long_number) 
	{
		long[] number = new long[4];
		String[] section = new String[4];
		String return_string;

		// A non-negative value already prints as its unsigned form. With zero fill, 255 gives "ff"
		// of length 2 and is prefixed with _filler[14] to reach 16 digits.
		if (long_number >= 0) {
			if (_zero_fill) {
			    return_string = _filler[(16-Long.toHexString(long_number).length())] + 
			        Long.toHexString(long_number);
			}
			else {
			    return_string = Long.toHexString(long_number);
			}
		}
		else {
			// This is a negative number in signed two's complement notation, 
			// so convert it into an unsigned 16 hex character representation.
			// The HEX representation is broken into 4 chunks of 16 bits each.
			// Handle each of the four chunks separately, then put them back   
			// together, based on zero fill flag.
			number[0] = (long_number >> 48);
			// The arithmetic shift copies the sign bit into the upper bits, so masking with 0xFFFF
			// keeps only this chunk's 16 bits. For a negative input the top chunk always has its
			// high bit set and lies between 0x8000 and 0xFFFF, so it already prints as four
			// digits.
			number[0] = number[0] & 0x000000000000FFFF;
			section[0] = Long.toHexString(number[0]);
			if (_zero_fill) {
				section[0] = _filler[(4-section[0].length())] + section[0];
			}
			number[1] = (long_number >> 32);
			number[1] = number[1] & 0x000000000000FFFF;
			section[1] = Long.toHexString(number[1]);
			// A lower chunk is padded to four digits when zero fill is on or a higher chunk is
			// non-zero, so inner zeros are kept: a chunk of 0x00ff prints as "00ff", not "ff".
			// Because number[0] is never zero on this branch, chunks 1 to 3 are always padded. Any
			// negative input therefore yields exactly 16 digits: -1 gives "ffffffffffffffff" and
			// -256 gives "ffffffffffffff00".
			if (_zero_fill || (number[0] > 0)) {
				section[1] = _filler[(4-section[1].length())] + section[1];
			}
			number[2] = (long_number >> 16);
			number[2] = number[2] & 0x000000000000FFFF;
			section[2] = Long.toHexString(number[2]);
			if (_zero_fill  || (number[0] > 0) || (number[1] > 0)) {
				section[2] = _filler[(4-section[2].length())] + section[2];
			}
			number[3] = long_number;
			number[3] = number[3] & 0x000000000000FFFF;
			section[3] = Long.toHexString(number[3]);
		    if (_zero_fill  || (number[0] > 0) || (number[1] > 0) || (number[2] > 0)) {
				section[3] = _filler[(4-section[3].length())] + section[3];
			}
			// The chunks join from most to least significant, in lower-case digits as
			// Long.toHexString produces them.
			return_string = section[0] + section[1] + section[2] + section[3];
		}
		return(return_string);
	}

	/////////////////////////////////////////////////////////////////////////////////
	// METHOD: 	LongToHexString()
	// DESC: 	Converts a signed long number to a hex string. 
	/////////////////////////////////////////////////////////////////////////////////
	public static String LongToHexString(long long_number, int size) 
	{
		String return_string;
		byte byte_number;
		short short_number;
		int int_number;
		
		// size is a width in bits. The value is cut to that many low bits and printed as unsigned
		// by the matching formatter, so 0x1FF with size 8 becomes byte -1 and prints "ff".
		switch (size) {
		
			case 8:
				byte_number = (byte)(long_number & 0xFF);
				return_string = ByteToHexString(byte_number);
				break;

			case 16:
				short_number = (short)(long_number & 0xFFFF);
				return_string = ShortToHexString(short_number);
				break;
			
			case 32:
				// The cast to int keeps the low 32 bits of the value, which IntToHexString then
				// prints as unsigned.
				int_number = (int)(long_number & 0xFFFFFFFF);
				return_string = IntToHexString(int_number);
				break;
			
			case 64:
				return_string = LongToHexString(long_number);
				break;
			
			default:
				System.err.println("UnsignedNumber.LongToHexString() invalid size: " + Integer.toString(size));
				// An unsupported size is reported on standard error and yields this marker text
				// instead of an exception, so the caller always gets a string back.
				return_string = "BADBADBAD";
				break;
		}
		return(return_string);
	}

	/////////////////////////////////////////////////////////////////////////////////
	// METHOD: 	LongToByteArray()
	// DESC: 	Converts a signed long number to a byte array. 
	/////////////////////////////////////////////////////////////////////////////////
	public static void LongToByteArray(String endian, long value, byte[] byte_array) 
	{
		long return_value;

		// Bytes are taken from the low end of a working copy that is shifted right by 8 on each
		// pass, so the array length decides how many low-order bytes are written. With length 2,
		// 0x0102 gives {0x02,0x01} for "LITTLE" and {0x01,0x02} otherwise.
		return_value = value;
		// More than 8 bytes only produces a warning. The arithmetic shift then fills the extra
		// bytes with copies of the sign: 0x00 for non-negative values and 0xFF for negative ones.
		if (byte_array.length > 8) {
			System.err.println("UnsignedNumber.LongByteArrayToLong : byte_array.length = " + byte_array.length);
		}
		for (int i=0; i < byte_array.length; i++) {
			// Only "LITTLE", in any case, selects little endian and puts the least significant
			// byte at index 0. Every other endian string fills the array from its last index
			// backwards. The endian test runs once per byte, so a null endian throws only when the
			// array is non-empty.
			if (endian.equalsIgnoreCase("LITTLE")) {
				byte_array[i] = (byte)(return_value & 0xFF);
			}
			else {
				byte_array[byte_array.length - 1 - i] = (byte)(return_value & 0xFF);
			}
			return_value = return_value >> 8;
		}
	}
	
	/////////////////////////////////////////////////////////////////////////////////
	// METHOD: 	ByteArrayToLong()
	// DESC: 	Converts a byte array to a long number.
	/////////////////////////////////////////////////////////////////////////////////
	public static long ByteArrayToLong(String endian, byte[] byte_array) 
	{
		long return_value;

		// Bytes are read from most to least significant, shifting the result left 8 bits before
		// adding each one. For little endian that order starts at the last index. An empty array
		// returns 0.
		return_value = 0;
		for (int i=0; i < byte_array.length; i++) {
			return_value = return_value << 8;
			if (endian.equalsIgnoreCase("LITTLE")) {
				// Masking with 0xFF turns the signed byte into 0..255 before adding, so a byte of
				// -1 adds 255 instead of subtracting 1.
				return_value = return_value + (byte_array[byte_array.length-1 - i] & 0xFF);
			}
			else {
				return_value = return_value + (byte_array[i] & 0xFF);
			}
		}
		// The result is not sign extended from the array width: the big-endian bytes
		// {0xFF,0xFF,0xFF,0xFF} give 4294967295, not -1. With more than 8 bytes, the first bytes
		// read are shifted out of the long. For the same endian and a length of at most 8, this
		// reverses LongToByteArray when the value fits in that many bytes.
		return(return_value);
	}
	
	//////////////////////////////////////////////////////////////////////
	// METHOD: 	LongArrayToHexRow()
	// DESC: 	Converts a LONGARRAY to a readable string.  It will
	// convert
	//         	number of longs equal to the row_length.  The separator
	// string
	//         	will be inserted between each long converted.
	//////////////////////////////////////////////////////////////////////
	public static String LongArrayToHexRow(long[] array, int start, int 
		row_length, String separator) 
	{
		String return_string;
	
		// Invalid arguments are reported in the returned text rather than by exception, so a
		// caller that displays the row shows the message in place of data. Every row method below
		// repeats this check before formatting.
		if (start < 0) {
			return_string = "INVALID start VALUE: " + start;
		}
		else if (row_length > 20 || row_length < 1) {
			return_string = "INVALID row_length VALUE:" + row_length;
		}
		else {
			// Term k appends element start+k plus the separator only when that index lies inside
			// the array and k is below row_length. The row therefore stops at whichever limit
			// comes first, and each element, the last included, is followed by the separator. For
			// {1,2,3}, start 1, row_length 5 and separator " ", the result is "2 3 ". A start at
			// or past the end gives an empty string.
			return_string = ((start < array.length) ?
				LongToHexString(array[start]) + separator 
				: "") +
					((start+1 < array.length && 1 < row_length) ?
						LongToHexString(array[start+1]) +
						separator : "") +
					((start+2 < array.length && 2 < row_length) ?
						LongToHexString(array[start+2]) +
						separator : "") +
					((start+3 < array.length && 3 < row_length) ?
						LongToHexString(array[start+3]) +
						separator : "") +
					((start+4 < array.length && 4 < row_length) ?
						LongToHexString(array[start+4]) +
						separator : "") +
					((start+5 < array.length && 5 < row_length) ?
						LongToHexString(array[start+5]) +
						separator : "") +
					((start+6 < array.length && 6 < row_length) ?
						LongToHexString(array[start+6]) +
						separator : "") +
					((start+7 < array.length && 7 < row_length) ?
						LongToHexString(array[start+7]) +
						separator : "") +
					((start+8 < array.length && 8 < row_length) ?
						LongToHexString(array[start+8]) +
						separator : "") +
					((start+9 < array.length && 9 < row_length) ?
						LongToHexString(array[start+9]) +
						separator : "") +
					((start+10 < array.length && 10 < row_length) ? 
						LongToHexString(array[start+10]) + separator 
						:"") +
					((start+11 < array.length && 11 < row_length) ? 
						LongToHexString(array[start+11]) + separator 
						:"") +
					((start+12 < array.length && 12 < row_length) ? 
						LongToHexString(array[start+12]) + separator 
						:"") +
					((start+13 < array.length && 13 < row_length) ? 
						LongToHexString(array[start+13]) + separator 
						:"") +
					((start+14 < array.length && 14 < row_length) ? 
						LongToHexString(array[start+14]) + separator 
						:"") +
					((start+15 < array.length && 15 < row_length) ? 
						LongToHexString(array[start+15]) + separator 
						:"") +
					((start+16 < array.length && 16 < row_length) ? 
						LongToHexString(array[start+16]) + separator 
						:"") +
					((start+17 < array.length && 17 < row_length) ? 
						LongToHexString(array[start+17]) + separator 
						:"") +
					((start+18 < array.length && 18 < row_length) ? 
						LongToHexString(array[start+18]) + separator 
						:"") +
					((start+19 < array.length && 19 < row_length) ? 
						LongToHexString(array[start+19]) + separator 
						:"");
		} 				
		return(return_string);					
	}


	//////////////////////////////////////////////////////////////////////
	// METHOD: 	LongArrayToDecimalRow()
	// DESC: 	Converts a LONGARRAY to a readable string.  It will
	// convert
	//          number of longs equal to the row_length.  The separator
	// string
	//          will be inserted between each long converted.
	//////////////////////////////////////////////////////////////////////
	public static String LongArrayToDecimalRow(long[] array, int start, int 
		row_length, String separator) 
	{
		String return_string;
	
		if (start < 0) {
			return_string = "INVALID start VALUE: " + start;
		}
		else if (row_length > 20 || row_length < 1) {
			return_string = "INVALID row_length VALUE:" + row_length;
		}
		else {
			// This has the same shape as the hex row, but string concatenation prints each long in
			// signed decimal and the zero fill flag has no effect. A value of -1 shows as "-1"
			// rather than "ffffffffffffffff".
			return_string = ((start < array.length) ? (array[start] + separator) : "") +
							((start+1 < array.length && 1 < row_length) ? (array[start+1] + separator) : "") +
							((start+2 < array.length && 2 < row_length) ? (array[start+2] + separator) : "") +
							((start+3 < array.length && 3 < row_length) ? (array[start+3] + separator) : "") +
							((start+4 < array.length && 4 < row_length) ? (array[start+4] + separator) : "") +
							((start+5 < array.length && 5 < row_length) ? (array[start+5] + separator) : "") +
							((start+6 < array.length && 6 < row_length) ? (array[start+6] + separator) : "") +
							((start+7 < array.length && 7 < row_length) ? (array[start+7] + separator) : "") +
							((start+8 < array.length && 8 < row_length) ? (array[start+8] + separator) : "") +
							((start+9 < array.length && 9 < row_length) ? (array[start+9] + separator) : "") +
							((start+10 < array.length && 10 < row_length) ? (array[start+10] + separator) :"") +
							((start+11 < array.length && 11 < row_length) ? (array[start+11] + separator) :"") +
							((start+12 < array.length && 12 < row_length) ? (array[start+12] + separator) :"") +
							((start+13 < array.length && 13 < row_length) ? (array[start+13] + separator) :"") +
							((start+14 < array.length && 14 < row_length) ? (array[start+14] + separator) :"") +
							((start+15 < array.length && 15 < row_length) ? (array[start+15] + separator) :"") +
							((start+16 < array.length && 16 < row_length) ? (array[start+16] + separator) :"") +
							((start+17 < array.length && 17 < row_length) ? (array[start+17] + separator) :"") +
							((start+18 < array.length && 18 < row_length) ? (array[start+18] + separator) :"") +
							((start+19 < array.length && 19 < row_length) ? (array[start+19] + separator) :"");
		} 				
		return(return_string);					
	}

	//////////////////////////////////////////////////////////////////////////////
	// METHOD: 	StringToInt()
	// DESC: 	Converts an unsigned number string to a signed integer.
	//         	If it has a leading 0x then it will call the 
	//          HexStringToInt() method.
	//////////////////////////////////////////////////////////////////////////////
	public static int StringToInt(String unsigned_number_string) throws NumberFormatException
	{
		String un_string;
		int return_value;
		
		un_string = unsigned_number_string.trim();
		
		// The dispatch matches StringToLong. Decimal goes through Integer.parseInt and must fit
		// the signed int range, so "4294967295" throws NumberFormatException, while "0xFFFFFFFF"
		// is accepted and returns -1.
		if (un_string.charAt(0) == '0') {
			if (un_string.length() > 1 && Character.toUpperCase(un_string.charAt(1)) == 'X') {
				return_value = HexStringToInt(un_string);
			}
			else {
				return_value = Integer.parseInt(un_string);
			}
		}
		else {
			return_value = Integer.parseInt(un_string);
		}
		return(return_value);
	}
	/////////////////////////////////////////////////////////////////////////////
	// METHOD: 	HexStringToInt()
	// DESC: 	Converts an unsigned hex string to a signed int number.
	//        	It will handle the leading "0x"
	///////////////////////////////////////////////////////////////////////////
	public static int HexStringToInt(String unsigned_number_string) throws NumberFormatException
	{
		String un_string;
		int return_value;
		int start;
		start = 0;
	
		// Prefix stripping and the empty-string case match HexStringToLong: a bare "0x" throws,
		// and an empty string returns 0.
		un_string = unsigned_number_string.trim();
		return_value = 0;

		if (un_string.length() > 2) {
			if (un_string.charAt(0) == '0') {
				if (Character.toUpperCase(un_string.charAt(1)) == 'X') {
					start = 2;
				}
			}
		}

		// Eight hex digits fill the 32 bits of an int, and longer input throws before any digit is
		// read.
		if ((un_string.length()-start) > 8) {
			throw new NumberFormatException(unsigned_number_string);
		}
		
		for (int i=start; i<un_string.length();i++) {
			if (Character.isDigit(un_string.charAt(i)) == false) {
				if ((Character.toUpperCase(un_string.charAt(i)) < 'A') || 
					(Character.toUpperCase(un_string.charAt(i)) > 'F')) 
				{
					throw new NumberFormatException(unsigned_number_string);
				}
			}
		
			// int arithmetic wraps as it does in HexStringToLong: "0x80000000" becomes
			// Integer.MIN_VALUE and "0xFFFFFFFF" becomes -1.
			return_value *= 16;
			return_value += Character.digit(un_string.charAt(i),16);
		}
		return(return_value);
	}
	////////////////////////////////////////////////////////////////////////
	// METHOD: 	IntToHexString()
	// DESC: 	Converts a signed int number to a readable hex string.  
	// It is assumed
	//          that the number has been properly converted before hand and 
	// the
	//          result is proper unsigned hex number.
	////////////////////////////////////////////////////////////////////////
	public static String IntToHexString(int int_number) 
	{
		int[] number = new int[2];
		String return_string;
		String top;
		String bottom;

		if (int_number >= 0) {
	        if (_zero_fill) {
	            // A non-negative int widened to long keeps its value, so Long.toHexString prints
	            // it unchanged. With zero fill it is padded to 8 digits, so 10 becomes "0000000a".
	            return_string = _filler[(8-Long.toHexString(int_number).length())] + Long.toHexString(int_number);
	        }
	        else {
	            return_string = Long.toHexString(int_number);
	        }
		}
		else {
			// This is a negative number in signed two's complement notation, 
			// so convert it into an unsigned 8 hex character representation
			// built from a top and a bottom 16 bit half.
			number[0] = (int_number >> 16);
			// The top half of a negative int always lies between 0x8000 and 0xFFFF, so it prints
			// as four digits even without zero fill.
			number[0] = number[0] & 0x0000FFFF;
			top = Long.toHexString(number[0]);
	
			if (_zero_fill) {
				top = _filler[(4-top.length())] + top;
			}
			
			number[1] = int_number & 0x0000FFFF;
			bottom = Long.toHexString(number[1]);
			
			// The bottom half is padded whenever the top half is non-zero, which always holds on
			// this branch, so every negative int prints as 8 digits. For example, -2 gives
			// "fffffffe", and 0xFFFF0001 gives "ffff0001" rather than "ffff1".
			if (_zero_fill || (number[0] != 0)) {
				bottom = _filler[(4-bottom.length())] + bottom;
			}
			
			return_string = top + bottom;
		}
		return(return_string);
	}

	//////////////////////////////////////////////////////////////////////
	// METHOD: 	IntArrayToHexRow()
	// DESC: 	Converts a INTARRAY to a readable string.  It will convert
	//         	number of ints equal to the row_length.  The separator 
	//          string will be inserted between each int converted.
	//////////////////////////////////////////////////////////////////////
	public static String IntArrayToHexRow(int[] array, int start, int 
		row_length, String separator) 
	{
		String return_string;
	
		if (start < 0) {
			return_string = "INVALID start VALUE: " + start;
		}
		else if (row_length > 20 || row_length < 1) {
			return_string = "INVALID row_length VALUE:" + row_length; }
		else {
			// The row rules match LongArrayToHexRow. Each int is printed as unsigned hex by
			// IntToHexString and so follows the zero fill flag.
			return_string = ((start < array.length) ? 
				IntToHexString(array[start]) + separator : "") +
						((start+1 < array.length && 1 < row_length) ? 
							IntToHexString(array[start+1]) + separator 
							:"") +
						((start+2 < array.length && 2 < row_length) ? 
							IntToHexString(array[start+2]) + separator 
							:"") +
						((start+3 < array.length && 3 < row_length) ? 
							IntToHexString(array[start+3]) + separator 
							:"") +
						((start+4 < array.length && 4 < row_length) ? 
							IntToHexString(array[start+4]) + separator 
							:"") +
						((start+5 < array.length && 5 < row_length) ? 
							IntToHexString(array[start+5]) + separator 
							:"") +
						((start+6 < array.length && 6 < row_length) ? 
							IntToHexString(array[start+6]) + separator 
							:"") +
						((start+7 < array.length && 7 < row_length) ? 
							IntToHexString(array[start+7]) + separator 
							:"") +
						((start+8 < array.length && 8 < row_length) ? 
							IntToHexString(array[start+8]) + separator 
							:"") +
						((start+9 < array.length && 9 < row_length) ? 
							IntToHexString(array[start+9]) + separator 
							:"") +
						((start+10 < array.length && 10 < row_length) ? 
							IntToHexString(array[start+10]) + separator 
							:"") +
						((start+11 < array.length && 11 < row_length) ? 
							IntToHexString(array[start+11]) + separator 
							:"") +
						((start+12 < array.length && 12 < row_length) ? 
							IntToHexString(array[start+12]) + separator 
							:"") +
						((start+13 < array.length && 13 < row_length) ? 
							IntToHexString(array[start+13]) + separator 
							:"") +
						((start+14 < array.length && 14 < row_length) ? 
							IntToHexString(array[start+14]) + separator 
							:"") +
						((start+15 < array.length && 15 < row_length) ? 
							IntToHexString(array[start+15]) + separator 
							:"") +
						((start+16 < array.length && 16 < row_length) ? 
							IntToHexString(array[start+16]) + separator 
							:"") +
						((start+17 < array.length && 17 < row_length) ? 
							IntToHexString(array[start+17]) + separator 
							:"") +
						((start+18 < array.length && 18 < row_length) ? 
							IntToHexString(array[start+18]) + separator 
							:"") +
						((start+19 < array.length && 19 < row_length) ? 
							IntToHexString(array[start+19]) + separator 
							:"");
		} 				
		return(return_string);					
	}
	
	//////////////////////////////////////////////////////////////////////
	// METHOD: 	IntArrayToDecimalRow()
	// DESC: 	Converts a INTARRAY to a readable string.  It will convert
	//         	number of ints equal to the row_length.  The separator 
	//          string will be inserted between each int converted.
	//////////////////////////////////////////////////////////////////////
	public static String IntArrayToDecimalRow(int[] array, int start, int 
		row_length, String separator) 
	{
		String return_string;
	
		if (start < 0) {
			return_string = "INVALID start VALUE: " + start;
		}
		else if (row_length > 20 || row_length < 1) {
			return_string = "INVALID row_length VALUE:" + row_length; }
		else {
			// Ints print in signed decimal here, so a value parsed from "0xFFFFFFFF" shows as
			// "-1".
			return_string = ((start < array.length) ? (array[start] + separator) : "") +
							((start+1 < array.length && 1 < row_length) ? (array[start+1] + separator) : "") +
							((start+2 < array.length && 2 < row_length) ? (array[start+2] + separator) : "") +
							((start+3 < array.length && 3 < row_length) ? (array[start+3] + separator) : "") +
							((start+4 < array.length && 4 < row_length) ? (array[start+4] + separator) : "") +
							((start+5 < array.length && 5 < row_length) ? (array[start+5] + separator) : "") +
							((start+6 < array.length && 6 < row_length) ? (array[start+6] + separator) : "") +
							((start+7 < array.length && 7 < row_length) ? (array[start+7] + separator) : "") +
							((start+8 < array.length && 8 < row_length) ? (array[start+8] + separator) : "") +
							((start+9 < array.length && 9 < row_length) ? (array[start+9] + separator) : "") +
							((start+10 < array.length && 10 < row_length) ? (array[start+10] + separator) :"") +
							((start+11 < array.length && 11 < row_length) ? (array[start+11] + separator) :"") +
							((start+12 < array.length && 12 < row_length) ? (array[start+12] + separator) :"") +
							((start+13 < array.length && 13 < row_length) ? (array[start+13] + separator) :"") +
							((start+14 < array.length && 14 < row_length) ? (array[start+14] + separator) :"") +
							((start+15 < array.length && 15 < row_length) ? (array[start+15] + separator) :"") +
							((start+16 < array.length && 16 < row_length) ? (array[start+16] + separator) :"") +
							((start+17 < array.length && 17 < row_length) ? (array[start+17] + separator) :"") +
							((start+18 < array.length && 18 < row_length) ? (array[start+18] + separator) :"") +
							((start+19 < array.length && 19 < row_length) ? (array[start+19] + separator) :"");
		} 				
		return(return_string);					
	}

	//////////////////////////////////////////////////////////////////////////////
	// METHOD: 	StringToShort()
	// DESC: 	Converts an unsigned number string to a signed short.
	//          If it has a leading 0x then it will call the HexStringToShort()
	//          method.
	//////////////////////////////////////////////////////////////////////////////
	public static short StringToShort(String unsigned_number_string) throws NumberFormatException
	{
		String un_string;
		short return_value;
		
		un_string = unsigned_number_string.trim();
		
		if (un_string.charAt(0) == '0') {
			if (un_string.length() > 1 && Character.toUpperCase(un_string.charAt(1)) == 'X') {
				return_value = HexStringToShort(un_string);
			}
			else {
				// Decimal text is parsed as an int and cut to its low 16 bits with no range check.
				// So "65535" and "-1" both give -1, "40000" gives -25536, and "65536" becomes 0.
				// Only text outside the int range throws.
				return_value = (short)( Integer.parseInt(un_string) & 0xFFFF);
			}
		}
		else {
			// This branch runs for any text not starting with '0', including negative numbers, and
			// reduces them to 16 bits in the same way.
			return_value = (short)(Integer.parseInt(un_string) & 0xFFFF);
		}
		return(return_value);
	}
	/////////////////////////////////////////////////////////////////////////////
	// METHOD: 	HexStringToShort()
	// DESC: 	Converts a hex string to a signed short number.
	//         	It will handle the leading "0x"
	///////////////////////////////////////////////////////////////////////////
	public static short HexStringToShort(String unsigned_number_string) throws NumberFormatException
	{
		String un_string;
		short return_value;
		int start;
		
		start = 0;
		un_string = unsigned_number_string.trim();
		return_value = 0;

		if (un_string.length() > 2) {
			if (un_string.charAt(0) == '0') {
				if (Character.toUpperCase(un_string.charAt(1)) == 'X') {
					start = 2;
				}
			}
		}

		// Four hex digits fill a short, so "0xFFFF" is the widest input accepted.
		if ((un_string.length()-start) > 4) {
			throw new NumberFormatException(unsigned_number_string);
		}
		
		for (int i=start; i<un_string.length();i++) {
			if (Character.isDigit(un_string.charAt(i)) == false) {
				if ((Character.toUpperCase(un_string.charAt(i)) < 'A') || 
					(Character.toUpperCase(un_string.charAt(i)) > 'F')) 
				{
					throw new NumberFormatException(unsigned_number_string);
				}
			}
		
			// Compound assignment on a short casts each intermediate result back to 16 bits, so
			// the value wraps as it grows. For "FFFF" the steps are 15, 255 and 4095; then 4095*16
			// = 65520 wraps to -16, and adding 15 gives -1.
			return_value *= 16;
			return_value += Character.digit(un_string.charAt(i),16);
		}
		return(return_value);
	}
	////////////////////////////////////////////////////////////////////////
	// METHOD: 	ShortToHexString()
	// DESC: 	Converts a signed short to a hex string
	////////////////////////////////////////////////////////////////////////
	public static String ShortToHexString(short short_number) 
	{
		int number;
		String return_string;

		number = short_number;
		// The short is sign extended when widened to int. Masking with 0xFFFF restores its
		// unsigned 0..65535 reading, so -1 becomes 65535 and prints as "ffff".
		number &= 0xFFFF;
		if (_zero_fill) {
		    // With zero fill the result is always four digits: 10 prints as "000a", and without
		    // the flag as "a".
		    return_string = _filler[(4-Integer.toHexString(number).length())] + Integer.toHexString(number);

		}
		else {
		    return_string = Integer.toHexString(number);
		}
		
		return(return_string);
	}

	//////////////////////////////////////////////////////////////////////
	// METHOD: 	ShortArrayToHexRow()
	// DESC: 	Converts a SHORTARRAY to a readable string.  It will convert
	//          number of shorts equal to the row_length.  The separator 
	//          string will be inserted between each short converted.
	//////////////////////////////////////////////////////////////////////
	public static String ShortArrayToHexRow(short[] array, int start, int 
		row_length, String separator) 
	{
		String return_string;
	
		if (start < 0) {
			return_string = "INVALID start VALUE: " + start;
		}
		else if (row_length > 20 || row_length < 1) {
			return_string = "INVALID row_length VALUE:" + row_length; 
		}
		else {
			// The shared row rules apply. Each short goes through ShortToHexString, so negative
			// shorts appear in their unsigned form.
			return_string = ((start < array.length) ? 
				ShortToHexString(array[start]) + separator : "") +
							((start+1 < array.length && 1 < row_length) ? 
								ShortToHexString(array[start+1]) + 
								separator : "") +
							((start+2 < array.length && 2 < row_length) ? 
								ShortToHexString(array[start+2]) + 
								separator : "") +
							((start+3 < array.length && 3 < row_length) ? 
								ShortToHexString(array[start+3]) + 
								separator : "") +
							((start+4 < array.length && 4 < row_length) ? 
								ShortToHexString(array[start+4]) + 
								separator :"") +
							((start+5 < array.length && 5 < row_length) ? 
								ShortToHexString(array[start+5]) + 
								separator :"") +
							((start+6 < array.length && 6 < row_length) ? 
								ShortToHexString(array[start+6]) + 
								separator :"") +
							((start+7 < array.length && 7 < row_length) ? 
								ShortToHexString(array[start+7]) + 
								separator :"") +
							((start+8 < array.length && 8 < row_length) ? 
								ShortToHexString(array[start+8]) + 
								separator :"") +
							((start+9 < array.length && 9 < row_length) ? 
								ShortToHexString(array[start+9]) + 
								separator :"") +
							((start+10 < array.length && 10 < row_length) ? 
								ShortToHexString(array[start+10]) + 
									separator :"") +
							((start+11 < array.length && 11 < row_length) ? 
								ShortToHexString(array[start+11]) + 
									separator :"") +
							((start+12 < array.length && 12 < row_length) ? 
								ShortToHexString(array[start+12]) + 
									separator :"") +
							((start+13 < array.length && 13 < row_length) ? 
								ShortToHexString(array[start+13]) + 
									separator :"") +
							((start+14 < array.length && 14 < row_length) ? 
								ShortToHexString(array[start+14]) + 
									separator :"") +
							((start+15 < array.length && 15 < row_length) ? 
								ShortToHexString(array[start+15]) + 
									separator :"") +
							((start+16 < array.length && 16 < row_length) ? 
								ShortToHexString(array[start+16]) + 
									separator :"") +
							((start+17 < array.length && 17 < row_length) ? 
								ShortToHexString(array[start+17]) + 
									separator :"") +
							((start+18 < array.length && 18 < row_length) ? 
								ShortToHexString(array[start+18]) + 
									separator :"") +
							((start+19 < array.length && 19 < row_length) ? 
								ShortToHexString(array[start+19]) + 
									separator :"");
		} 				
		return(return_string);					
	}
	
	//////////////////////////////////////////////////////////////////////
	// METHOD: 	ShortArrayToDecimalRow()
	// DESC: 	Converts a SHORTARRAY to a readable string.  It will convert
	//         	number of shorts equal to the row_length.  The separator 
	//          string will be inserted between each short converted.
	//////////////////////////////////////////////////////////////////////
	public static String ShortArrayToDecimalRow(short[] array, int start, int 
		row_length, String separator) 
	{
		String return_string;
	
		if (start < 0) {
			return_string = "INVALID start VALUE: " + start;
		}
		else if (row_length > 20 || row_length < 1) {
			return_string = "INVALID row_length VALUE:" + row_length; }
		else {
			// Shorts print signed here, so 0xFFFF appears as "-1", where ShortArrayToHexRow would
			// print "ffff".
			return_string = ((start < array.length) ? (array[start] + separator) : "") +
							((start+1 < array.length && 1 < row_length) ? (array[start+1] + separator) : "") +
							((start+2 < array.length && 2 < row_length) ? (array[start+2] + separator) : "") +
							((start+3 < array.length && 3 < row_length) ? (array[start+3] + separator) : "") +
							((start+4 < array.length && 4 < row_length) ? (array[start+4] + separator) : "") +
							((start+5 < array.length && 5 < row_length) ? (array[start+5] + separator) : "") +
							((start+6 < array.length && 6 < row_length) ? (array[start+6] + separator) : "") +
							((start+7 < array.length && 7 < row_length) ? (array[start+7] + separator) : "") +
							((start+8 < array.length && 8 < row_length) ? (array[start+8] + separator) : "") +
							((start+9 < array.length && 9 < row_length) ? (array[start+9] + separator) : "") +
							((start+10 < array.length && 10 < row_length) ? (array[start+10] + separator) :"") +
							((start+11 < array.length && 11 < row_length) ? (array[start+11] + separator) :"") +
							((start+12 < array.length && 12 < row_length) ? (array[start+12] + separator) :"") +
							((start+13 < array.length && 13 < row_length) ? (array[start+13] + separator) :"") +
							((start+14 < array.length && 14 < row_length) ? (array[start+14] + separator) :"") +
							((start+15 < array.length && 15 < row_length) ? (array[start+15] + separator) :"") +
							((start+16 < array.length && 16 < row_length) ? (array[start+16] + separator) :"") +
							((start+17 < array.length && 17 < row_length) ? (array[start+17] + separator) :"") +
							((start+18 < array.length && 18 < row_length) ? (array[start+18] + separator) :"") +
							((start+19 < array.length && 19 < row_length) ? (array[start+19] + separator) :"");
		} 				
		return(return_string);					
	}
	
	////////////////////////////////////////////////////////////////////////////
	// METHOD: 	StringToByte()
	// DESC: 	Converts an unsigned number string to a signed byte.
	//        	If it has a leading 0x then it will call the HexStringToByte()
	//      		method.
	/////////////////////////////////////////////////////////////////////////////
	public static byte StringToByte(String unsigned_number_string) throws NumberFormatException
	{
		String un_string;
		byte return_value;
		
		un_string = unsigned_number_string.trim();
		
		if (un_string.charAt(0) == '0') {
			if (un_string.length() > 1 && Character.toUpperCase(un_string.charAt(1)) == 'X') {
				return_value = HexStringToByte(un_string);
			}
			else {
				// Decimal input is reduced to its low 8 bits with no range check: "255" gives -1,
				// "128" gives -128 and "256" gives 0.
				return_value = (byte)( Integer.parseInt(un_string) & 0xFF);
			}
		}
		else {
			return_value = (byte)(Integer.parseInt(un_string) & 0xFF);
		}
		return(return_value);
	}
	
	/////////////////////////////////////////////////////////////////////////////
	// METHOD: 	HexStringToByte()
	// DESC: 	Converts a hex string to a signed byte number.
	//         	It will handle the leading "0x"
	///////////////////////////////////////////////////////////////////////////
	public static byte HexStringToByte(String unsigned_number_string) throws NumberFormatException
	{
		String un_string;
		byte return_value;
		int start;
		
		start = 0;
		un_string = unsigned_number_string.trim();
		return_value = 0;

		if (un_string.length() > 2) {
			if (un_string.charAt(0) == '0') {
				if (Character.toUpperCase(un_string.charAt(1)) == 'X') {
					start = 2;
				}
			}
		}

		// Only one or two hex digits are accepted after the optional prefix.
		if ((un_string.length()-start) > 2) {
			throw new NumberFormatException(unsigned_number_string);
		}
		
		for (int i=start; i<un_string.length();i++) {
			if (Character.isDigit(un_string.charAt(i)) == false) {
				if ((Character.toUpperCase(un_string.charAt(i)) < 'A') || 
					(Character.toUpperCase(un_string.charAt(i)) > 'F')) 
				{
					throw new NumberFormatException(unsigned_number_string);
				}
			}
		
			// The byte compound assignment wraps after each step. For "FF", 15*16 = 240 becomes
			// -16 and adding 15 gives -1; for "7F" the result stays at 127.
			return_value *= 16;
			return_value += Character.digit(un_string.charAt(i),16);
		}
		return(return_value);
	}
	
	////////////////////////////////////////////////////////////////////////
	// METHOD: 	ByteToHexString()
	// DESC: 	Converts a signed byte to a hex string
	////////////////////////////////////////////////////////////////////////
	public static String ByteToHexString(byte byte_number) 
	{
		int number;
		String return_string;
		number = byte_number;
		// Masking after widening undoes the sign extension, giving a value from 0 to 255.
		number &= 0xFF;
		// With zero fill, a value below 0x10 (high nibble zero) gets one leading '0', so 10 prints
		// as "0a". Larger values already have two digits.
		if (_zero_fill && ((number&0xF0)==0)) {
			return_string = '0' + Integer.toHexString(number);
		}
		else {
			return_string = Integer.toHexString(number);
		}
		return(return_string);
	}

	/////////////////////////////////////////////////////////////////////////
	// METHOD: 	ByteToAsciiString()
	// DESC: 	Converts a signed byte to a ascii character string.
	/////////////////////////////////////////////////////////////////////////
	public static String ByteToAsciiString(byte byte_value)
	{
		Character ascii;
		String return_string;

		ascii = new Character((char)byte_value);
		// Negative bytes (0x80 to 0xFF read unsigned) and the control characters 0x00 to 0x1F and
		// 0x7F are not printed raw. Anything from space to '~' becomes its single character.
		if ((byte_value < 0) || (Character.isISOControl(ascii.charValue())))
		{
			// An unprintable byte becomes its unsigned hex value in angle brackets, without
			// padding whatever the zero fill flag says. A newline (10) gives "<a>" and -1 gives
			// "<ff>".
			return_string = '<' + Integer.toHexString(  byte_value & 0x000000FF) + '>';
		}
		else {
			return_string = ascii.toString();
		}
		return(return_string);
	}

	//////////////////////////////////////////////////////////////////////
	// METHOD: 	ByteArrayToAsciiRow()
	// DESC: 	Converts a BYTEARRAY to a readable string.  It will convert
	//          number of bytes equal to the row_length.  The separator 
	//          string will be inserted between each byte converted.
	//////////////////////////////////////////////////////////////////////
	public static String ByteArrayToAsciiRow(byte[] array, int start, int 
		row_length, String separator) 
	{
		String return_string;
	
		if (start < 0) {
			return_string = "INVALID start VALUE: " + start;
		}
		else if (row_length > 20 || row_length < 1) {
			return_string = "INVALID row_length VALUE:" + row_length; }
		else {
			// The shared row rules apply. Each byte shows as its character or as a bracketed hex
			// code from ByteToAsciiString, so elements can differ in width.
			return_string = ((start < array.length) ? 
					ByteToAsciiString(array[start]) + separator :"") +
							((start+1 < array.length && 1 < row_length) ? 
								ByteToAsciiString(array[start+1]) + 
									separator :"") +
							((start+2 < array.length && 2 < row_length) ? 
								ByteToAsciiString(array[start+2]) + 
									separator :"") +
							((start+3 < array.length && 3 < row_length) ? 
								ByteToAsciiString(array[start+3]) + 
									separator :"") +
							((start+4 < array.length && 4 < row_length) ? 
								ByteToAsciiString(array[start+4]) + 
									separator :"") +
							((start+5 < array.length && 5 < row_length) ? 
								ByteToAsciiString(array[start+5]) + 
									separator :"") +
							((start+6 < array.length && 6 < row_length) ? 
								ByteToAsciiString(array[start+6]) + 
									separator :"") +
							((start+7 < array.length && 7 < row_length) ? 
								ByteToAsciiString(array[start+7]) + 
									separator :"") +
							((start+8 < array.length && 8 < row_length) ? 
								ByteToAsciiString(array[start+8]) + 
									separator :"") +
							((start+9 < array.length && 9 < row_length) ? 
								ByteToAsciiString(array[start+9]) + 
									separator :"") +
							((start+10 < array.length && 10 < row_length) ? 
								ByteToAsciiString(array[start+10]) + 
									separator :"") +
							((start+11 < array.length && 11 < row_length) ? 
								ByteToAsciiString(array[start+11]) + 
									separator :"") +
							((start+12 < array.length && 12 < row_length) ? 
								ByteToAsciiString(array[start+12]) + 
									separator :"") +
							((start+13 < array.length && 13 < row_length) ? 
								ByteToAsciiString(array[start+13]) + 
									separator :"") +
							((start+14 < array.length && 14 < row_length) ? 
								ByteToAsciiString(array[start+14]) + 
									separator :"") +
							((start+15 < array.length && 15 < row_length) ? 
								ByteToAsciiString(array[start+15]) + 
									separator :"") +
							((start+16 < array.length && 16 < row_length) ? 
								ByteToAsciiString(array[start+16]) + 
									separator :"") +
							((start+17 < array.length && 17 < row_length) ? 
								ByteToAsciiString(array[start+17]) + 
									separator :"") +
							((start+18 < array.length && 18 < row_length) ? 
								ByteToAsciiString(array[start+18]) + 
									separator :"") +
							((start+19 < array.length && 19 < row_length) ? 
								ByteToAsciiString(array[start+19]) + 
									separator :"");
		} 				
		return(return_string);					
	}

	//////////////////////////////////////////////////////////////////////
	// METHOD: 	ByteArrayToHexRow()
	// DESC: 	Converts a BYTEARRAY to a readable string.  It will convert
	//         	number of bytes equal to the row_length.  The separator 
	//         string will be inserted between each byte converted.
	//////////////////////////////////////////////////////////////////////
	public static String ByteArrayToHexRow(byte[] array, int start, int 
		row_length, String separator) 
	{
		String return_string;
	
		if (start < 0) {
			return_string = "INVALID start VALUE: " + start;
		}
		else if (row_length > 20 || row_length < 1) {
			return_string = "INVALID row_length VALUE:" + row_length; }
		else {
			// Each byte prints as one or two unsigned hex digits via ByteToHexString. With zero
			// fill on it is always two, which keeps columns aligned across rows.
			return_string = ((start < array.length) ? 
					ByteToHexString(array[start]) 
					+ separator 
					: "") +
								((start+1 < array.length && 1 < row_length) ? 
									ByteToHexString(array[start+1]) 
									+ separator :"") +
								((start+2 < array.length && 2 < row_length) ? 
									ByteToHexString(array[start+2]) 
									+ separator :"") +
								((start+3 < array.length && 3 < row_length) ? 
									ByteToHexString(array[start+3]) 
									+ separator :"") +
								((start+4 < array.length && 4 < row_length) ? 
									ByteToHexString(array[start+4]) 
									+ separator :"") +
								((start+5 < array.length && 5 < row_length) ? 
									ByteToHexString(array[start+5]) 
									+ separator :"") +
								((start+6 < array.length && 6 < row_length) ? 
									ByteToHexString(array[start+6]) 
									+ separator :"") +
								((start+7 < array.length && 7 < row_length) ? 
									ByteToHexString(array[start+7]) 
									+ separator :"") +
								((start+8 < array.length && 8 < row_length) ? 
									ByteToHexString(array[start+8]) 
									+ separator :"") +
								((start+9 < array.length && 9 < row_length) ? 
									ByteToHexString(array[start+9]) 
									+ separator :"") +
								((start+10 < array.length && 10 < row_length) ? 
									ByteToHexString(array[start+10]) + 
										separator :"") +
								((start+11 < array.length && 11 < row_length) ? 
									ByteToHexString(array[start+11]) + 
										separator :"") +
								((start+12 < array.length && 12 < row_length) ? 
									ByteToHexString(array[start+12]) + 
										separator :"") +
								((start+13 < array.length && 13 < row_length) ? 
									ByteToHexString(array[start+13]) + 
										separator :"") +
								((start+14 < array.length && 14 < row_length) ? 
									ByteToHexString(array[start+14]) + 
										separator :"") +
								((start+15 < array.length && 15 < row_length) ? 
									ByteToHexString(array[start+15]) + 
										separator :"") +
								((start+16 < array.length && 16 < row_length) ? 
									ByteToHexString(array[start+16]) + 
										separator :"") +
								((start+17 < array.length && 17 < row_length) ? 
									ByteToHexString(array[start+17]) + 
										separator :"") +
								((start+18 < array.length && 18 < row_length) ? 
									ByteToHexString(array[start+18]) + 
										separator :"") +
								((start+19 < array.length && 19 < row_length) ? 
									ByteToHexString(array[start+19]) + 
										separator :"");
		} 				
		return(return_string);					
	}
	
	//////////////////////////////////////////////////////////////////////
	// METHOD: 	ByteArrayToDecimalRow()
	// DESC: 	Converts a BYTEARRAY to a readable string of decimal value
	//          It will convert number of bytes equal to the row_length.  
	//          The separator  string will be inserted between each byte 
	//          converted.
	//////////////////////////////////////////////////////////////////////
	public static String ByteArrayToDecimalRow(byte[] array, int start, int 
		row_length, String separator) 
	{
		String return_string;
	
		if (start < 0) {
			return_string = "INVALID start VALUE: " + start;
		}
		else if (row_length > 20 || row_length < 1) {
			return_string = "INVALID row_length VALUE:" + row_length; }
		else {
			// Bytes print signed, from -128 to 127, so 0xFF appears as "-1" and not as 255.
			return_string = ((start < array.length) ? (array[start] + separator)  : "") +
							((start+1 < array.length && 1 < row_length) ? (array[start+1] + separator) :"") +
							((start+2 < array.length && 2 < row_length) ? (array[start+2] + separator) :"") +
							((start+3 < array.length && 3 < row_length) ? (array[start+3] + separator) :"") +
							((start+4 < array.length && 4 < row_length) ? (array[start+4] + separator) :"") +
							((start+5 < array.length && 5 < row_length) ? (array[start+5] + separator) :"") +
							((start+6 < array.length && 6 < row_length) ? (array[start+6] + separator) :"") +
							((start+7 < array.length && 7 < row_length) ? (array[start+7] + separator) :"") +
							((start+8 < array.length && 8 < row_length) ? (array[start+8] + separator) :"") +
							((start+9 < array.length && 9 < row_length) ? (array[start+9] + separator) :"") +
							((start+10 < array.length && 10 < row_length) ? (array[start+10] + separator) :"") +
							((start+11 < array.length && 11 < row_length) ? (array[start+11] + separator) :"") +
							((start+12 < array.length && 12 < row_length) ? (array[start+12] + separator) :"") +
							((start+13 < array.length && 13 < row_length) ? (array[start+13] + separator) :"") +
							((start+14 < array.length && 14 < row_length) ? (array[start+14] + separator) :"") +
							((start+15 < array.length && 15 < row_length) ? (array[start+15] + separator) :"") +
							((start+16 < array.length && 16 < row_length) ? (array[start+16] + separator) :"") +
							((start+17 < array.length && 17 < row_length) ? (array[start+17] + separator) :"") +
							((start+18 < array.length && 18 < row_length) ? (array[start+18] + separator) :"") +
							((start+19 < array.length && 19 < row_length) ? (array[start+19] + separator) :"");
		} 				
		return(return_string);					
	}
	

}
