package RenleNix;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Random;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Runs on the stand-ins of the probe and the board, which hold one board per process: this class
// connects and halts the board itself.
public class MacraigorApiTest {

    static final long RAM_START = 0xFFE00000L;      // 64 KiB of RAM on the board stand-in
    /**
     * Nothing answers at this address, so writes here fail.
     */
    static final long NO_MEMORY = 0x10000000L;

    static MacraigorApi MacraigorApiJni;
    static int space;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void setUpBeforeClass() {
        MacraigorApiJni = new MacraigorApi();
        // Every test needs the connection, so a failure stops the class here with the probe's
        // error text.
        assertTrue(MacraigorApiJni.ErrorText(), MacraigorApiJni.SetConnection("UsbWiggler", "USB0", ""));
        // The board is reset and halted before any memory is touched.
        assertTrue(MacraigorApiJni.ErrorText(), MacraigorApiJni.ResetHaltTarget());
        space = MacraigorApiJni.DecodeAddressSpace("MMU-on");
    }

    @AfterClass
    public static void tearDownAfterClass() {
        MacraigorApiJni.TerminateTarget();
    }

    // A minimal ELF32 image: one loadable segment holding 'data' at 'address', its entry there.
    File ElfImage(long address, byte[] data) throws IOException {
        // A 52-byte ELF header, one 32-byte program header, then the data.
        ByteBuffer elf = ByteBuffer.allocate(52 + 32 + data.length).order(ByteOrder.LITTLE_ENDIAN);

        // 32-bit, little-endian, version 1; the rest of the 16 ident bytes stay zero.
        elf.put(new byte[] {0x7F, 'E', 'L', 'F', 1, 1, 1}).position(16);
        // An executable, machine 40, entry at the load address, program headers at offset 52, no
        // section headers.
        elf.putShort((short) 2).putShort((short) 40).putInt(1).putInt((int) address).putInt(52).putInt(0)
            .putInt(0).putShort((short) 52).putShort((short) 32).putShort((short) 1).position(52);
        // One loadable segment at file offset 84 (52 + 32), with file size equal to memory size,
        // flags 7 and alignment 4.
        elf.putInt(1).putInt(84).putInt((int) address).putInt((int) address).putInt(data.length)
            .putInt(data.length).putInt(7).putInt(4).put(data);
        File file = folder.newFile();
        Files.write(file.toPath(), elf.array());
        return file;
    }

    @Test
    public void DownloadImage() throws IOException {
        // 0x1234 bytes: one full 0x1000 block, then a 0x234-byte remainder.
        byte[] image = new byte[0x1000 + 0x234];    // a full buffer and a short one
        byte[] read = new byte[image.length];
        // The fixed seed keeps the data the same on every run.
        new Random(1).nextBytes(image);

        assertFalse(MacraigorApiJni.DownloadImage("", space, 4));
        assertEquals("No Load Image Filename selected", MacraigorApiJni.ErrorText());
        assertFalse(MacraigorApiJni.DownloadImage(new File(folder.getRoot(), "missing.elf").getPath(), space, 4));

        assertTrue(MacraigorApiJni.ErrorText(),
            MacraigorApiJni.DownloadImage(ElfImage(RAM_START + 0x1000, image).getPath(), space, 4));
        assertTrue(MacraigorApiJni.ErrorText(), MacraigorApiJni.ReadMemory(RAM_START + 0x1000, 4, space, read));
        assertArrayEquals(image, read);

        // The error names the block that failed, the first one, not the next.
        assertFalse(MacraigorApiJni.DownloadImage(ElfImage(NO_MEMORY, image).getPath(), space, 4));
        assertEquals("Memory Write Error : 0x10000000 - 0x10001000", MacraigorApiJni.ErrorText());
    }

    @Test
    public void LoadImageStartsAt() {
        String missing = new File(folder.getRoot(), "missing.elf").getPath();

        assertEquals(0xFFE00000L, MacraigorApiJni.LoadImageStartsAt("test.elf"));
        // -1 marks a file that cannot be read, and the error text names its path.
        assertEquals(-1L, MacraigorApiJni.LoadImageStartsAt(missing));
        assertThat(MacraigorApiJni.ErrorText(), containsString(missing));
    }

    @Test
    public void RAMTest() {
        // Two full test blocks and a partial one.
        assertTrue(MacraigorApiJni.ErrorText(), MacraigorApiJni.RAMTest(RAM_START + 0x2000, space, 4, 0x2800));

        // The address lines pass, then the pattern test's second block lies past the RAM's end.
        assertFalse(MacraigorApiJni.RAMTest(RAM_START + 0xF000, space, 4, 0x2000));
        // RAM_START + 0x10000 = 0xffe10000 is the first address past the 64 KiB of RAM.
        assertThat(MacraigorApiJni.ErrorText(), containsString("0xffe10000"));

        // The address line test runs first, so memory that does not answer fails there.
        assertFalse(MacraigorApiJni.RAMTest(NO_MEMORY, space, 4, 0x100));
        assertEquals("Address Line Test Write Error at 0x10000000", MacraigorApiJni.ErrorText());
    }
}
