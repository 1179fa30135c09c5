/*
 * Tests the static helpers of UnsignedNumber, which parse unsigned decimal or hex text at four
 * widths, format values as hex, pack longs into byte arrays in either byte order and dump byte
 * rows as text. Each test calls the helpers directly, and only FormatsHexWithAndWithoutZeroFill
 * turns on the shared zero fill flag.
 */
package PrisaNo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.After;
import org.junit.Test;

public class UnsignedNumberTest {

    // The zero fill flag is shared by every caller, so no test leaves it on.
    @After
    public void tearDown() {
        UnsignedNumber.ZeroFill(false);
    }

    @Test
    public void ParsesDecimalAndHexAtEachWidth() {
        assertEquals(100L, UnsignedNumber.StringToLong(" 100 "));
        assertEquals(0x1FL, UnsignedNumber.StringToLong("0x1F"));
        assertEquals(0x1FL, UnsignedNumber.HexStringToLong("1f"));
        // Sixteen f digits set all 64 bits, so the result reads back as the signed value -1.
        assertEquals(-1L, UnsignedNumber.HexStringToLong("ffffffffffffffff"));
        assertEquals(-1, UnsignedNumber.StringToInt("0xffffffff"));
        assertEquals((short) -1, UnsignedNumber.StringToShort("0xFFFF"));
        assertEquals((byte) 0x80, UnsignedNumber.StringToByte("0x80"));
    }

    @Test
    public void RejectsTooManyDigitsAndBadDigits() {
        // Each case passes one digit more than its width holds (17 for long, 9 for int, 5 for
        // short, 3 for byte), and the last has a g, which is no hex digit.
        assertThrows(NumberFormatException.class, () -> UnsignedNumber.StringToLong("0x10000000000000000"));
        assertThrows(NumberFormatException.class, () -> UnsignedNumber.HexStringToInt("123456789"));
        assertThrows(NumberFormatException.class, () -> UnsignedNumber.HexStringToShort("0x12345"));
        assertThrows(NumberFormatException.class, () -> UnsignedNumber.HexStringToByte("123"));
        assertThrows(NumberFormatException.class, () -> UnsignedNumber.HexStringToLong("0x12g4"));
    }

    @Test
    public void FormatsHexWithAndWithoutZeroFill() {
        // A negative value gives all 16 digits, a zero chunk among them.
        assertEquals("8000000000000001", UnsignedNumber.LongToHexString(0x8000000000000001L));
        // With zero fill off, leading zeros are dropped, so 255 gives two digits.
        assertEquals("ff", UnsignedNumber.LongToHexString(255L));

        UnsignedNumber.ZeroFill(true);
        assertEquals("00000000000000ff", UnsignedNumber.LongToHexString(255L));
        assertEquals("05", UnsignedNumber.ByteToHexString((byte) 5));
    }

    @Test
    public void FormatsHexAtASize() {
        // Only the low 8 bits of 0x1FF are kept, giving ff.
        assertEquals("ff", UnsignedNumber.LongToHexString(0x1FFL, 8));
        assertEquals("8000", UnsignedNumber.LongToHexString(0x8000L, 16));
        assertEquals("80000000", UnsignedNumber.LongToHexString(0x80000000L, 32));
        // A size of 12 gives the marker text instead of digits.
        assertEquals("BADBADBAD", UnsignedNumber.LongToHexString(1L, 12));
    }

    @Test
    public void ConvertsLongsToBytesAndBackInBothOrders() {
        byte[] little = new byte[4];
        byte[] big = new byte[4];

        // The byte order name matches in any case. In little order, the low byte 0x02 comes first.
        UnsignedNumber.LongToByteArray("little", 0x80FF0102L, little);
        UnsignedNumber.LongToByteArray("BIG", 0x80FF0102L, big);
        assertArrayEquals(new byte[] {0x02, 0x01, (byte) 0xFF, (byte) 0x80}, little);
        assertArrayEquals(new byte[] {(byte) 0x80, (byte) 0xFF, 0x01, 0x02}, big);
        assertEquals(0x80FF0102L, UnsignedNumber.ByteArrayToLong("LITTLE", little));
        assertEquals(0x80FF0102L, UnsignedNumber.ByteArrayToLong("big", big));
    }

    @Test
    public void DumpsRows() {
        byte[] bytes = {1, (byte) 0xAB, 0x41, 10};

        assertEquals("1 ab 41 ", UnsignedNumber.ByteArrayToHexRow(bytes, 0, 3, " "));
        // The row runs from index 2 and stops at the array's end, so only 0x41 and 10 appear. Each
        // value is followed by the separator.
        assertEquals("41,a,", UnsignedNumber.ByteArrayToHexRow(bytes, 2, 20, ","));
        // Decimal rows print bytes as signed, so 0xAB gives -85.
        assertEquals("1,-85,", UnsignedNumber.ByteArrayToDecimalRow(bytes, 0, 2, ","));
        assertEquals("INVALID start VALUE: -1", UnsignedNumber.ByteArrayToHexRow(bytes, -1, 4, ""));
        // Bad arguments come back as message text, not as an exception.
        assertEquals("INVALID row_length VALUE:21", UnsignedNumber.ByteArrayToHexRow(bytes, 0, 21, ""));
    }

    @Test
    public void ShowsBytesAsAscii() {
        assertEquals("A", UnsignedNumber.ByteToAsciiString((byte) 'A'));
        // Bytes that are not printable, such as 10 and 0xAB, come back as hex in angle brackets.
        assertEquals("<a>", UnsignedNumber.ByteToAsciiString((byte) 10));
        assertEquals("<ab>", UnsignedNumber.ByteToAsciiString((byte) 0xAB));
    }
}
