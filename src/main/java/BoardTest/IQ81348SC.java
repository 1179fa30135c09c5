package BoardTest;

import RenleNix.MacraigorApi;

import PrisaNo.UnsignedNumber;

import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.OrderWith;
import org.junit.runner.manipulation.Ordering;
import org.junit.runner.manipulation.Sorter;

// The checks run in the order they are written: ScanChainAnalysis before any connection, then
// ConnectToTarget and SetupTarget, which the later checks rest on.
@OrderWith(IQ81348SC.WrittenOrder.class)
public class IQ81348SC {

    // Orders the checks as CHECK_ORDER lists them, which is the order they are written in.
    public static class WrittenOrder implements Ordering.Factory {
        static final List<String> CHECK_ORDER = Arrays.asList("ScanChainAnalysis", "ConnectToTarget",
            "SetupTarget", "CpuRegistersTest", "WriteThenReadMemory", "RAMTest", "InsertAndRunOpcodesTest",
            "RunProgram");

        public Ordering create(Ordering.Context context) {
            return new Sorter(Comparator.comparingInt(check -> CHECK_ORDER.indexOf(check.getMethodName())));
        }
    }

    // Class variables
    static MacraigorApi MacraigorApiJni;

    // Class constants

    static final long RAM_START = 0xFFE00000L;
    static final int RAM_SIZE = 4096;

    static final String MACRAIGOR_JTAG_DEVICE="UsbWiggler";
    static final String USB_PORT="USB0";
    static final int JTAG_SPEED=2;

    /* main()
    * Call the JUnit test entry point */
    public static void main(String[] args) {
        JUnitCore.main(IQ81348SC.class.getName());
    }

    // Reserve an instance of the Macraigor API for the Java test to use
    @BeforeClass
    public static void setUpBeforeClass() throws Exception {
        System.out.print("IQ81348SC Board Test\n");
        // One API instance is shared by every test. Each test after ConnectToTarget expects the
        // target to be connected and in "Stopped" state from an earlier test, because none of them
        // reconnects.
        IQ81348SC.MacraigorApiJni = new MacraigorApi();
    }

    // Clean up the Macraigor API
    @AfterClass
    public static void tearDownAfterClass() throws Exception {
        // Releases the target once, after all tests in the class have run.
        IQ81348SC.MacraigorApiJni.TerminateTarget();
    }

// Without having connected to the device yet, scan the chain for other devices
    @Test
    public void ScanChainAnalysis(){
        // Compared as a signed int; the last JTAG Chip ID check compares the same value as hex
        // text, so a mismatch shows up in readable hex.
        final int EXPECTED_JTAG_ID = 0x9E641013;  // For IQ8134x-SC board
        final int EXPECTED_CHIP_COUNT = 2;
        // This is the total instruction-register length of the whole chain: two chips with 7 bits
        // each gives 14.
        final int EXPECTED_IR_LENGTH = 7+7;
        
        assertTrue("Set Connection "+IQ81348SC.MacraigorApiJni.ErrorText(),
            IQ81348SC.MacraigorApiJni.SetConnection(IQ81348SC.MACRAIGOR_JTAG_DEVICE,IQ81348SC.USB_PORT,""));

        assertTrue("Analyze scan chain "+ IQ81348SC.MacraigorApiJni.ErrorText(),
            IQ81348SC.MacraigorApiJni.AnalyzeJtagScanChain(IQ81348SC.JTAG_SPEED));
        // Verify the expected number of JTAG chips in the chain
        assertThat("Number of chips found on scan chain", 
            IQ81348SC.MacraigorApiJni.JtagScanChainDeviceCount(), is(EXPECTED_CHIP_COUNT));

        assertThat("JTAG Chip ID", IQ81348SC.MacraigorApiJni.JtagScanChainJtagID(0), is(EXPECTED_JTAG_ID));
        assertThat("JTAG Chip ID", UnsignedNumber.IntToHexString(IQ81348SC.MacraigorApiJni.JtagScanChainJtagID(0)), is(UnsignedNumber.IntToHexString(EXPECTED_JTAG_ID)));
        assertThat("IR length", IQ81348SC.MacraigorApiJni.JtagScanChainIRLength(), is(EXPECTED_IR_LENGTH));
    }
    
// Connect to the target, halt it and verify the IDCODE register
@Test ()
public void ConnectToTarget(){
    final String CPU_LIST[] = {"81342","UNKNOWN"};        // Cpu's supported in the CPU List
    // Seven ones (127) is the all-ones bypass instruction for a device with a 7-bit instruction
    // register.
    final int  SEVEN_BIT_BYPASS_CMD = 0b1111111;          // 7 bypass bits
    final int IQ81348_IDCODE = 0x69056819;
    
    //Set Connection to device
    boolean API_Result = IQ81348SC.MacraigorApiJni.SetConnection(IQ81348SC.MACRAIGOR_JTAG_DEVICE, IQ81348SC.USB_PORT, "");
    assertTrue("Set Connection "+IQ81348SC.MacraigorApiJni.ErrorText(), API_Result);
    
    // API Manual:  chipsWithBypassIR specifies how many other devices on the JTAG chain have a
    // single bypass instruction register which will be included before and after the IR for the
    // processor being used.
    // In our case, chipsWithBypassIR is 2
    IQ81348SC.MacraigorApiJni.InitializeTarget(2,CPU_LIST);
    
    // setJtagDeviceInfo(CPU_device_num=1, top_bypass_bit_len=7, top_bypass_bit_cmd=127, 1)
    API_Result = IQ81348SC.MacraigorApiJni.SetJtagDeviceInfo(1,7,SEVEN_BIT_BYPASS_CMD,1);
    assertTrue("SetJtagDeviceInfo[1] "+IQ81348SC.MacraigorApiJni.ErrorText(), API_Result);
    // Device 0 is the processor whose JTAG ID ScanChainAnalysis checks.
    API_Result = IQ81348SC.MacraigorApiJni.SetActiveDevice(0);
    assertTrue("SetActiveDevice "+IQ81348SC.MacraigorApiJni.ErrorText(), API_Result);

    API_Result = IQ81348SC.MacraigorApiJni.StopTarget();
    assertTrue("ResetTarget "+ IQ81348SC.MacraigorApiJni.ErrorText(), API_Result);
    
    // The target's status should indicate halted
    IQ81348SC.MacraigorApiJni.GetStatus();   
    final String TARGET_STOPPED_STATUS = "Stopped";
    assertEquals("Target Should be halted",TARGET_STOPPED_STATUS, IQ81348SC.MacraigorApiJni.StatusText());

assertThat("Verify connection",IQ81348SC.MacraigorApiJni.StatusText(), is("Stopped"));
        
assertThat("Verify connection",IQ81348SC.MacraigorApiJni.StatusText(), is(not("Running")));

// Verify we are connected to the target by reading and testing the IDCODE Register.
        long[] IDCODE = new long[1];
        API_Result = IQ81348SC.MacraigorApiJni.ReadRegister("idcode", IDCODE);
        assertTrue("ReadidcodeRegister "+IQ81348SC.MacraigorApiJni.ErrorText(), API_Result);
        assertThat("Invalid CPU ID: 0x"+ UnsignedNumber.LongToHexString(IDCODE[0]),
                 (int) IDCODE[0], is(IQ81348_IDCODE));
    }
    
@Test ()
public void SetupTarget(){

    boolean API_Result = IQ81348SC.MacraigorApiJni.ResetHaltTarget();
    assertTrue("ResetTarget "+ IQ81348SC.MacraigorApiJni.ErrorText(), API_Result);

// The target's status should indicate halted
    IQ81348SC.MacraigorApiJni.GetStatus();   
    final String TARGET_STOPPED_STATUS = "Stopped";
    assertEquals("Target Should be halted",TARGET_STOPPED_STATUS, IQ81348SC.MacraigorApiJni.StatusText());
    
// Write the control register
    long [] control_register_value = {0x00050078L};
    API_Result = IQ81348SC.MacraigorApiJni.WriteRegister("ctl", control_register_value);
    assertTrue("Write Control Register "+IQ81348SC.MacraigorApiJni.ErrorText(), API_Result);

// Write a word value at the start of RAM
    final int INT_OVERWRITE_MM_REG = 0xAABBCCDD;
int [] int_mm_register_value = {INT_OVERWRITE_MM_REG};
boolean CORE_IS_ARM_MODE            = false;
// All three writes go to the same address with different widths (int, short, byte). Each write
// overlays the low part of the previous one, so the last write only touches one byte.
API_Result = IQ81348SC.MacraigorApiJni.WriteMemory(RAM_START, IQ81348SC.MacraigorApiJni.DecodeAddressSpace("MMU-on"),CORE_IS_ARM_MODE, int_mm_register_value);
assertTrue("Write mm reg"+IQ81348SC.MacraigorApiJni.ErrorText(), API_Result);

// Write a short value at the start of RAM
final int SHORT_OVERWRITE_MM_REG = 0x1122;
// 0x1122 fits in a short, so the narrowing keeps the value.
short[] short_mm_register_value = {SHORT_OVERWRITE_MM_REG};
API_Result = IQ81348SC.MacraigorApiJni.WriteMemory(RAM_START, IQ81348SC.MacraigorApiJni.DecodeAddressSpace("MMU-on"),CORE_IS_ARM_MODE, short_mm_register_value);
assertTrue("Write mm reg"+IQ81348SC.MacraigorApiJni.ErrorText(), API_Result);

// Write a byte value at the start of RAM
final int BYTE_OVERWRITE_MM_REG = 0xDE;
// 0xDE is above Byte.MAX_VALUE, so it becomes -34 as a byte. The bit pattern is still 0xDE.
byte[] byte_mm_register_value = {(byte) BYTE_OVERWRITE_MM_REG};
API_Result = IQ81348SC.MacraigorApiJni.WriteMemory(RAM_START, IQ81348SC.MacraigorApiJni.DecodeAddressSpace("MMU-on"),CORE_IS_ARM_MODE, byte_mm_register_value);
assertTrue("Write mm reg"+IQ81348SC.MacraigorApiJni.ErrorText(), API_Result);

    }

@Test
public void CpuRegistersTest() {
    String[] gp_register_names = new String[IQ81348SC.MacraigorApiJni.GeneralPurposeRegisterListCount()];
    long[] register_list_expected = new long[gp_register_names.length];
    long[] register_actual = new long[gp_register_names.length];
            
    // Get the status
    IQ81348SC.MacraigorApiJni.GetStatus();
    assertThat("CPU in CPU Register Test", IQ81348SC.MacraigorApiJni.StatusText(), is("Stopped"));
            
    // Register i is expected to hold i, so a value that lands in the wrong register shows up as a
    // mismatch.
    for (int i=0;i<gp_register_names.length;i++){
        // add the register name to a string array, 
        gp_register_names[i]=IQ81348SC.MacraigorApiJni.GeneralPurposeRegisterNameList(i);
        // and add the expected value
        register_list_expected[i]=i;
    }
    // except for the first register
    register_list_expected[0]=0xDEADBEEFL;
            
    // Passing the first register name with the full array writes every general-purpose register,
    // starting at that name.
    assertTrue("CPU Register Test, Write Registers "+IQ81348SC.MacraigorApiJni.ErrorText(),
        IQ81348SC.MacraigorApiJni.WriteRegister(gp_register_names[0],  register_list_expected));
            
    assertTrue("CPU Register Test, Read Registers "+IQ81348SC.MacraigorApiJni.ErrorText(),
        IQ81348SC.MacraigorApiJni.ReadGeneralPurposeRegisters(register_actual));
            
    assertArrayEquals("CPU Register Test, Compare Register Values", register_list_expected, register_actual);
    assertThat("CPU Register Test, Compare Register Values", register_actual, is(register_list_expected) );
            
    //but just in case the arrays are different sizes, check each value
    for (int i = 0; i<IQ81348SC.MacraigorApiJni.GeneralPurposeRegisterListCount(); i++)
        assertEquals("CPU Register Test : "+ gp_register_names[i], UnsignedNumber.LongToHexString(register_list_expected[i]), UnsignedNumber.LongToHexString(register_actual[i]));
}

@Test
public void WriteThenReadMemory() {  // Write 100 bytes and read them back
    byte[] write_array = new byte[100];
    byte[] read_array  = new byte[100];

// Get the status
    IQ81348SC.MacraigorApiJni.GetStatus();
    assertThat("WriteThenReadMemory",IQ81348SC.MacraigorApiJni.StatusText(), is("Stopped"));
    
    for (int i = 0; i<write_array.length; i++){
        // Bytes 0..99 are all different, so a shifted or truncated read-back fails the comparison.
        write_array[i] = (byte)i;
    }
    assertTrue("Write Memory "+IQ81348SC.MacraigorApiJni.ErrorText(), IQ81348SC.MacraigorApiJni.WriteMemory(RAM_START, IQ81348SC.MacraigorApiJni.DecodeAddressSpace("MMU-on"),true, write_array)); 

    assertTrue("Read Memory "+IQ81348SC.MacraigorApiJni.ErrorText(), IQ81348SC.MacraigorApiJni.ReadMemory(RAM_START, IQ81348SC.MacraigorApiJni.DecodeAddressSpace("MMU-on"),read_array));

     assertArrayEquals("RAM Test",write_array,read_array);
     assertThat("RAM Test", read_array, is (write_array));

for (int i=0;i<read_array.length;i++){
    // Zero fill is switched on only while the hex strings for the message are built. It is
    // switched off again so the other tests keep the default formatting.
    UnsignedNumber.ZeroFill(true);
    try {
        assertThat("RAM Test at "+UnsignedNumber.LongToHexString((RAM_START+i)) , UnsignedNumber.ByteToHexString(read_array[i]), is(UnsignedNumber.ByteToHexString(write_array[i])));
    } finally {
        UnsignedNumber.ZeroFill(false);
    }
    }
};

@Test
public void RAMTest() {
    // 1<<2 = 4 bytes, one 32-bit word.
    int MM_Align_Bytes = 1<<2;   // minimum is word alignment  
    
    // Get the status
    IQ81348SC.MacraigorApiJni.GetStatus();
    assertEquals("Target Should be halted","Stopped", IQ81348SC.MacraigorApiJni.StatusText());
    
    assertTrue("RamTest "+IQ81348SC.MacraigorApiJni.ErrorText(),
        IQ81348SC.MacraigorApiJni.RAMTest(RAM_START, IQ81348SC.MacraigorApiJni.DecodeAddressSpace("MMU-on"), MM_Align_Bytes, RAM_SIZE));
};
    
@Test
public void InsertAndRunOpcodesTest() {
            boolean API_Result;
            
            int[] opcodes = {
              0xE3A00000, // MOV R0, #0
              0xE3A01001, // MOV R1, #1
              0xE3A02002, // MOV R2, #2
              0xE3A03003, // MOV R3, #3
              0xE3A04004, // MOV R4, #4
              0xEAFFFFFA  // branch back, keeps the target running
            };
            
            String[] gp_register_names = new String[IQ81348SC.MacraigorApiJni.GeneralPurposeRegisterListCount()];
            // All registers start at the same marker value. Any register the program sets is then
            // different after the run.
            long[] gp_register_values = new long[gp_register_names.length];

            // Get the status
            IQ81348SC.MacraigorApiJni.GetStatus();
            assertEquals("Target Should be halted","Stopped", IQ81348SC.MacraigorApiJni.StatusText());
            
            for (int i=0;i<gp_register_names.length;i++){
                // add the register name to a string array, 
                gp_register_names[i]=IQ81348SC.MacraigorApiJni.GeneralPurposeRegisterNameList(i);
                // and put all values the same
                gp_register_values[i]=0xDEADBEEFL;
            }
            API_Result = IQ81348SC.MacraigorApiJni.WriteRegister(gp_register_names[0],  gp_register_values);
            assertTrue("InsertAndRunOpcodesTest,Write Registers "+IQ81348SC.MacraigorApiJni.ErrorText(), API_Result);
            
// put it at the beginning of RAM
API_Result=IQ81348SC.MacraigorApiJni.WriteMemory(RAM_START, IQ81348SC.MacraigorApiJni.DecodeAddressSpace("MMU-on"), true, opcodes);
assertTrue("InsertAndRunOpcodesTest,Write Memory "+IQ81348SC.MacraigorApiJni.ErrorText(), API_Result);

API_Result= IQ81348SC.MacraigorApiJni.RunTargetFromAddress(RAM_START);
assertTrue("InsertAndRunOpcodesTest,Run "+IQ81348SC.MacraigorApiJni.ErrorText(), API_Result);

// Get the status
    IQ81348SC.MacraigorApiJni.GetStatus();
    // "Running" is expected because the branch never exits the loop.
    assertThat("InsertAndRunOpcodesTest",IQ81348SC.MacraigorApiJni.StatusText(), is("Running"));
  // Stop the target
  API_Result = IQ81348SC.MacraigorApiJni.StopTarget();
  assertTrue("StopTarget", API_Result);
// Get the status
    IQ81348SC.MacraigorApiJni.GetStatus();
    assertThat("InsertAndRunOpcodesTest",IQ81348SC.MacraigorApiJni.StatusText(), is(not("Running")));

// Verify by reading back registers
            API_Result=IQ81348SC.MacraigorApiJni.ReadRegister(gp_register_names[0], gp_register_values);
            assertTrue("InsertAndRunOpcodesTest,ReadRegister "+IQ81348SC.MacraigorApiJni.ErrorText(), API_Result);
// Only R0-R3 are checked. After the loop each one must equal its index.
for (int i = 0;i<4;i++){
    assertThat("RegisterMismatch"+ gp_register_names[i],gp_register_values[i] , is((long) i));
}
}

/**
 * Fails the test if it takes more than 10 seconds, for example when waiting on a target that never
 * halts.
 */
@Test(timeout = 10000)
public void RunProgram() {
    boolean API_Result;
    final int space = IQ81348SC.MacraigorApiJni.DecodeAddressSpace("MMU-on");
            long[] CurrentAddress = new long[1];
            long[] TestRegister = new long[1];
            int[] BreakPointNumber = new int[1];
            boolean[] SWBreakPoint = new boolean[1];
            int  i;
        final String LOAD_IMAGE_FILENAME = "test.elf";
// Program Counter to break at main
          final long BREAK_AT_MAIN_ADDRESS = 0xFFE0007CL;
            final long VARIABLE_ADDRESS = 0xFFE00214L;
    IQ81348SC.MacraigorApiJni.GetStatus();
    assertThat("Start of Run Program, Get Status",IQ81348SC.MacraigorApiJni.StatusText(), is("Stopped"));

          assertTrue("Download "+IQ81348SC.MacraigorApiJni.ErrorText(),
              IQ81348SC.MacraigorApiJni.DownloadImage(LOAD_IMAGE_FILENAME, space, 4));
            
            long StartAddress = IQ81348SC.MacraigorApiJni.LoadImageStartsAt(LOAD_IMAGE_FILENAME);
            // LoadImageStartsAt returns -1 when it cannot give a start address.
            assertThat("Start Address for Run Program",StartAddress, is(not(-1L))); // -1 invalid

            // Software breakpoint number 4. The breakpoint check and ClearSoftwareBreakpoint below
            // use the same number.
            assertTrue("Setting Breakpoint "+IQ81348SC.MacraigorApiJni.ErrorText(),
                IQ81348SC.MacraigorApiJni.SetSoftwareBreakpoint(0x04, space, BREAK_AT_MAIN_ADDRESS));

        // Run Program
            assertTrue("Run from start address "+IQ81348SC.MacraigorApiJni.ErrorText(),
                IQ81348SC.MacraigorApiJni.RunTargetFromAddress(StartAddress));

            IQ81348SC.MacraigorApiJni.GetStatus();
   
            // Polls the status at most 1000 times and stops early once it reads "Stopped". The
            // assertion below decides the result.
            for (i=0;i<1000;i++){
                IQ81348SC.MacraigorApiJni.GetStatus();
                if ("Stopped".equals(IQ81348SC.MacraigorApiJni.StatusText()))
                    break;
            }
    // The status should no longer be running
            IQ81348SC.MacraigorApiJni.GetStatus();
            assertThat("Program RUN test never stopped ...",IQ81348SC.MacraigorApiJni.StatusText(), is(not("Running")));

            IQ81348SC.MacraigorApiJni.ReadRegister(IQ81348SC.MacraigorApiJni.GetProgramCounterName(), CurrentAddress);
            System.out.print("\nProcessor stopped at Main : 0x" + UnsignedNumber.LongToHexString(CurrentAddress[0]) + "\n");

            // Fills BreakPointNumber and SWBreakPoint for the breakpoint that matches the stop
            // address, if there is one.
            API_Result = IQ81348SC.MacraigorApiJni.BreakpointMatchesThisAddress(CurrentAddress[0], BreakPointNumber, SWBreakPoint);
            assertTrue("Program RUN missed software breakpoint at "+ UnsignedNumber.LongToHexString(BREAK_AT_MAIN_ADDRESS), API_Result);
            assertTrue("Program RUN Did not hit proper breakpoint",SWBreakPoint[0] && BreakPointNumber[0]==0x04);
        
        //Read register test
            IQ81348SC.MacraigorApiJni.ReadRegister("R1", TestRegister);
            assertThat("Program RUN register test",TestRegister[0],is(0L));

        // Check variable value at end of program
            int[] memory_value = new int[1];
            assertTrue("Read Memory "+IQ81348SC.MacraigorApiJni.ErrorText(),
                IQ81348SC.MacraigorApiJni.ReadMemory(VARIABLE_ADDRESS, space, memory_value));
            assertThat("variable test", memory_value[0], is(0)); 
        
        // Now make sure single step works
        //remove bp and run one instruction
            IQ81348SC.MacraigorApiJni.ClearSoftwareBreakpoint(0x0004);
            // Index 0 receives the PC and index 1 the cause, so the array needs two elements.
            long[] pc_cause_registers = new long[2];        // 0th value is PC, 1st is the cause
            assertTrue("Single Step "+IQ81348SC.MacraigorApiJni.ErrorText(),
                IQ81348SC.MacraigorApiJni.SingleStep(1, pc_cause_registers));
            // One 4-byte instruction step moves the PC from the stop address to stop address + 4.
            assertThat("Single Step stepped more than one opcode", pc_cause_registers[0], is(CurrentAddress[0]+4));
    }
}
