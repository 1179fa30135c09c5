package RenleNix;

import GallaVia.ImageFileReader;

import PrisaNo.UnsignedNumber;

import java.util.Arrays;

public final class MacraigorApi
{
    /**
     * Marks a breakpoint slot that holds no address.
     */
    public final long EMPTY_BREAKPOINT      = -1;
    /**
     * Marks a breakpoint slot that is taken by a software breakpoint.
     */
    public final long USED_BY_SOFTWARE_BKPT = -3;
    
    
    // EXPORTED_BY [[SetConnection]] 
    // BackEnd and Debug Interface connection information.
    public synchronized native boolean SetConnection(String connect_to, String con_info, String com_info);
    
    
    // EXPORTED_BY [[AnalyzeJtagScanChain]] 
    // Collect data to later fill-in JtagScanChainXXX() data.
    public synchronized native boolean AnalyzeJtagScanChain(int probe_options);
    
    // EXPORTED_BY [[JtagScanChainDeviceCount]] 
    // return the number of stored devices 
    public native int JtagScanChainDeviceCount();
    
    // EXPORTED_BY [[JtagScanChainJtagID]] 
    // returns the jtag ID for the 'stored_index' device.
    public native int JtagScanChainJtagID(int stored_index);
    
    // EXPORTED_BY [[JtagScanChainIRLength]] 
    // return the total IR length for all stored devices.
    public native int JtagScanChainIRLength();
    
	
    // EXPORTED_BY [[GetMachineID]] 
    // Get "Machine ID" from Hardware.
    public synchronized native String GetMachineID();
	
    
    // EXPORTED_BY [[GetDeviceList]] 
    // Using GetDeviceListCount() to setup [[device_list_index]], returns 
    // the device name at this index.
    public native String GetDeviceList(int device_list_index);
    
    // EXPORTED_BY [[GetDeviceListCount]] 
    // Used to setup [[device_list_index]] for GetDeviceList().
    public native int GetDeviceListCount();
	
    
    // EXPORTED_BY [[InitializeTarget]]
    public synchronized native boolean InitializeTarget(int chips_with_bypass_ir, String[] data);
	
    // EXPORTED_BY [[GetVendorListCount]]  
    // Get a count of the known vendor list used by GetVendorList().
	public native int GetVendorListCount();
	
    // EXPORTED_BY [[GetVendorList]]  
    // Get 'device_vendor_index' known list element, returns its name.
	public native String GetVendorList(int device_vendor_index);

	// EXPORTED_BY [[GetTargetListCount]]  
	// Get device list count for 'device_vendor'.
	public native int GetTargetListCount(String device_vendor);
	
    // EXPORTED_BY [[GetTargetList]]  
	// returns its device_vendor_list_index name.
	public native String GetTargetList(String device_vendor, int device_vendor_list_index);
	
	// EXPORTED_BY [[GetTargetListCount]]
	// Get device list count for whole list.
	public native int GetTargetListCount();
	
	
	// EXPORTED_BY [[GetTargetList]]
	// get 'list_index' element from the combined list.
	public native String GetTargetList(int list_index);
    
    
    // EXPORTED_BY [[SetJtagDeviceInfo]] (device_number, instruction_register_length, jtag_id, flags)
    public synchronized native boolean SetJtagDeviceInfo(int device_number, int ir_bit_count, int jtag_id, int flags);
    
    
    // EXPORTED_BY [[SetActiveDevice]] 
    public synchronized native boolean SetActiveDevice(int device_index);

    // EXPORTED_BY [[GetActiveDevice]] 
    // Returns the [[device_index]] of the active device.
    public native int GetActiveDevice();
    
    
    // EXPORTED_BY [[GetAssemblyLanguageType]] 
    public native String GetAssemblyLanguageType(int device_index);
	
    // EXPORTED_BY [[GetDeviceName]] 
    public native String GetDeviceName(int device_index);
	
    
    // EXPORTED_BY [[GetCpuSize]] 
    // for ACTIVE_DEVICE (SetActiveDevice()).
    public native int GetCpuSize();
    
 
    // EXPORTED_BY [[GetStatus]] 
    public synchronized native boolean GetStatus();
	
    // EXPORTED_BY [[GetProgramCounterName]] 
    public native String GetProgramCounterName();


    // EXPORTED_BY [[TerminateTarget]] 
    public synchronized native boolean TerminateTarget();
	

	/*  Connected device and version information */
    public native String ConnectDeviceType();
    public native String ConnectDeviceAddress();
    public native long   ConnectDeviceSiliconId();
    public native int    ConnectDeviceHardwareFlags();
    public native void   ConnectDeviceEepromFlags(byte[] eeprom_data);
    public native String ApiVersion();
    public native String TemplateVersion();
    public native String JtagDriverVersion();
    public native String JtagHardwareVersion();
	

    // EXPORTED_BY [[RunTargetFromPC]] 
    // run target from current PC
    public synchronized native boolean RunTargetFromPC();
	
    // EXPORTED_BY [[RunTargetFromAddress]] 
    // run target from [[address]]
    public synchronized native boolean RunTargetFromAddress(long address);
	
    // EXPORTED_BY [[StopTarget]] 
    // halt target
    public synchronized native boolean StopTarget();
	
    // EXPORTED_BY [[SynchronizeMultipleCommands]] 
    public synchronized native boolean SynchronizeMultipleCommands(String synchronize_list, int[] debug_info);
    
	
    // EXPORTED_BY [[ResetRunTarget]] 
    public synchronized native boolean ResetRunTarget();
    // EXPORTED_BY [[ResetHaltTarget]] 
    public synchronized native boolean ResetHaltTarget();

	
    // EXPORTED_BY [[SingleStep]] 
    public synchronized native boolean SingleStep(int step_count, long[] address_array);
	
	
    /* Breakpoint calls. */
    public synchronized native boolean SetSoftwareBreakpoint(int breakpoint_index, int breakpoint_select, long address);	
    public synchronized native boolean ClearSoftwareBreakpoint(int breakpoint_index);
    public synchronized native int     GetSoftwareBreakpoints(long[] address_array);
	
    public synchronized native boolean SetHardwareBreakpoint(int breakpoint_index, long address);	
    public synchronized native boolean ClearHardwareBreakpoint(int breakpoint_index);
    public synchronized native int     GetHardwareBreakpoints(long[] address_array);
    public synchronized native boolean BreakpointMatchesThisAddress(long address_to_test, int[] match_index_array, boolean[] match_value_array);
	

    // EXPORTED_BY [[ReadRegister]] 
    // fills [[register_value_array]] from target CPU. 
    public synchronized native boolean ReadRegister(String register_name, long[] register_value_array);
	
    // EXPORTED_BY [[WriteRegister]] 
    // To Target from register_value_array
    public synchronized native boolean WriteRegister(String register_name, long[] register_value_array);
	
    // EXPORTED_BY [[RegisterNameList]] 
    // get text/string that is in [[list_index]] position from 
    // RegisterNameListCount() for this ACTIVE_DEVICE 
    // (SetActiveDevice()) device type
    public native String RegisterNameList(int list_index);
	
    // EXPORTED_BY [[RegisterNameListCount]] 
    // total elements of RegisterNameList() for this ACTIVE_DEVICE 
    // (SetActiveDevice()) device type
    public native int RegisterNameListCount();
	
	// EXPORTED_BY [[GeneralPurposeRegisterNameList]] 
    // get text/string that is in [[name_index]] position from 
    // GeneralPurposeRegisterListCount() for this ACTIVE_DEVICE 
    // (SetActiveDevice()) device type
	public native String GeneralPurposeRegisterNameList(int name_index);
	
	// EXPORTED_BY [[GeneralPurposeRegisterListCount]] 
    // General Purpose Registers count for this ACTIVE_DEVICE 
    // (SetActiveDevice()) device type
	public native int GeneralPurposeRegisterListCount();
	
	// EXPORTED_BY [[ReadGeneralPurposeRegisters]] 
    public synchronized native boolean ReadGeneralPurposeRegisters(long[] register_value_array);
	
	// EXPORTED_BY [[CpuStateRegisterNameList]] 
    // get text/string that is in [[event_index]] position from 
    // CpuStateRegisterListCount() for this ACTIVE_DEVICE 
    // (SetActiveDevice()) device type
	public native String CpuStateRegisterNameList(int event_index);
	
	// EXPORTED_BY [[CpuStateRegisterListCount]] 
    // CPU state registers count for this ACTIVE_DEVICE 
    // (SetActiveDevice()) device type
	public native int CpuStateRegisterListCount();
	
	// EXPORTED_BY [[ReadCpuStateRegisters]] 
    public synchronized native boolean ReadCpuStateRegisters(long[] event_value_array);
	
    // EXPORTED_BY [[AddressSpaceNameList]] 
    // get text/string that is in [[address_space_index]] position from 
    // AddressSpaceNameListCount() for this ACTIVE_DEVICE 
    // (SetActiveDevice()) device type
    public native String AddressSpaceNameList(int address_space_index);
    
    // EXPORTED_BY [[AddressSpaceNameListCount]] 
    // total elements of AddressSpaceNameList() for this ACTIVE_DEVICE 
    // (SetActiveDevice()) device type
    public native int    AddressSpaceNameListCount();
	
	// EXPORTED_BY [[DecodeAddressSpace]] 
    // address space number for [[address_space_name]]
    public native int    DecodeAddressSpace(String address_space_name);
    

    // EXPORTED_BY [[ReadMemory]] 
    // [[element_size]] is 1=byte, 2=word, 4=long word, 8=longlong
    public synchronized native boolean ReadMemory(long address, int element_size, int space, byte[] memory_array);
    public synchronized native boolean ReadMemory(long address, int element_size, byte[] memory_array);
    public synchronized native boolean ReadMemory(long address, int element_size, short[] memory_array);
    public synchronized native boolean ReadMemory(long address, int element_size, int[] memory_array);
    public synchronized native boolean ReadMemory(long address, int element_size, long[] memory_array);
	
    // EXPORTED_BY [[WriteMemory]] 
    // [[element_size]] is 1=byte, 2=word, 4=long word, 8=longlong
	public synchronized native boolean WriteMemory(long address, int element_size, int space, boolean verify_memory, byte[] memory_array);
    public synchronized native boolean WriteMemory(long address, int element_size, boolean verify_memory, byte[] memory_array);
    public synchronized native boolean WriteMemory(long address, int element_size, boolean verify_memory, short[] memory_array);
    public synchronized native boolean WriteMemory(long address, int element_size, boolean verify_memory, int[] memory_array);
    public synchronized native boolean WriteMemory(long address, int element_size, boolean verify_memory, long[] memory_array);
    
    // EXPORTED_BY [[DownloadSpeedTest]] 
	public synchronized native int DownloadSpeedTest(long address, int buffer_size, int verify_percent, int total_pass_count);
	
    // EXPORTED_BY [[MemoryTest]] 
	public synchronized native int MemoryTest(long address, int pass_count, int verify_percent, int total_pass_count);
	
    // EXPORTED_BY [[FillMemory]] 
    public synchronized native boolean FillMemory(long address, long use_value, 
												  int element_size, int data_count, 
												  boolean isRom, int verify_flash);
	
    // EXPORTED_BY [[FillMemory]] 
	// byte use_value
    public synchronized native boolean FillMemory(long address, byte use_value, 
												  int data_count, boolean isRom, int verify_flash);
	
    // EXPORTED_BY [[FillMemory]] 
	// short use_value
    public synchronized native boolean FillMemory(long address, short use_value,
												  int data_count, boolean isRom, int verify_flash);
	
    // EXPORTED_BY [[FillMemory]] 
	// int use_value
    public synchronized native boolean FillMemory(long address, int use_value,
												  int data_count, boolean isRom, int verify_flash);
	
    // EXPORTED_BY [[FillMemory]] 
	// long use_value
    public synchronized native boolean FillMemory(long address, long use_value,
												  int data_count, boolean isRom, int verify_flash);
	
    
    // EXPORTED_BY [[MoveMemory]] 
	public synchronized native boolean MoveMemory(long source_address, int source_address_space,
												  long destination_address, int destination_address_space, 
												  int element_count, boolean isRom);
	
    
    public native String CurrentEndian();
    public native void SetEndian(String endian_type);
    
    
    // EXPORTED_BY [[JTAGScanIO]] 
    // 'length_in_bits' bits shifted between TDI and TDO.
    public synchronized native boolean JTAGScanIO(String state_name, int length_in_bits, byte[] tdi, byte[] tdo);

	
	// EXPORTED_BY [[JTAGScanIOState]] 
    public synchronized native boolean JTAGScanIOState(String start_state_name, String end_state_name, int length_in_bits, byte[] tdi, byte[] tdo);
    
    // EXPORTED_BY [[DoCommand]] 
    public synchronized native boolean DoCommand(byte[] request_buffer, byte[] result_buffer);
    
	
	// Error and status Api 
    public native String ErrorText();
    private native boolean SetErrorText(String error_string);

	public native String StatusText();
	

    // EXPORTED_BY [[UsbLed]] 
    public synchronized native boolean UsbLed(boolean led_on);
    
    // EXPORTED_BY [[UsbDeviceCount]] 
    public native int UsbDeviceCount();
    
	
	// Extentions Api 
	public synchronized native boolean SetSpeed(int slow_0_fastest_100_byte);
	
	public synchronized native boolean SetRegisterBufferAddress(long memory_address);

	public synchronized native boolean TargetSpecific(byte[] sendBuf_size);
	

	/* tsARM7TDMI_* */
	public synchronized native boolean tsARM7TDMI_SetResetType(boolean use_hard_reset);
	public synchronized native boolean tsARM7TDMI_SetResetTimes(int hold_reset_microseconds, int wait_after_reset_ms);
	public synchronized native boolean tsARM7TDMI_SetMemoryWaitCount(int wait_cycles_nr);
	public synchronized native boolean tsARM7TDMI_ReadCoprocessorRegisters(int[] register_ids, long[] register_values);
	public synchronized native boolean tsARM7TDMI_WriteCoprocessorRegisters(int[] register_ids, long[] register_values);
	
	
	/* tsARM9_* */
	public synchronized native boolean tsARM9_SetResetType(boolean use_hard_reset);
	public synchronized native boolean tsARM9_ReadCoprocessorRegisters(int[] register_ids, long[] register_values);
	public synchronized native boolean tsARM9_WriteCoprocessorRegisters(int[] register_ids, long[] register_values);
	
	
	/* tsMIPS32_* */
	public synchronized native boolean tsMIPS32_CopyDebugHandlerToTarget(long memory_location);
	public synchronized native boolean tsMIPS32_InvalidateCacheEnty(long memory_address);
	public synchronized native boolean tsMIPS32_InvalidateAllCacheEntries();
	public synchronized native boolean tsMIPS32_SetResetTimes(int hold_reset_microseconds, int wait_after_reset_ms);
	public synchronized native boolean tsMIPS32_SetResetType(boolean use_hard_reset);
	public synchronized native boolean tsMIPS32_EnterLittleEndianMode();
	
    
	/* tsMIPS64_* */
	public synchronized native boolean tsMIPS64_CopyDebugHandlerToTarget(long memory_location);
	public synchronized native boolean tsMIPS64_InvalidateCacheEntry(long memory_address);
	public synchronized native boolean tsMIPS64_InvalidateAllCacheEntries();
	public synchronized native boolean tsMIPS64_SetResetTimes(int hold_reset_microseconds, int wait_after_reset_ms);
	public synchronized native boolean tsMIPS64_SetResetType(boolean use_hard_reset);
	
	
	/* tsMPC85x0_* */
	public synchronized native boolean tsMPC85x0_SetStopOnBreakFlag(boolean flag_diff_stop);
	public synchronized native boolean tsMPC85x0_SetResetTimes(int hold_reset_microseconds, int wait_after_reset_ms,
                                                               int wait_after_release_ms);
	public synchronized native boolean tsMPC85x0_SetL2ResetState(boolean l2_disabled);
	
	
	/* tsXSCALE_* */
	public synchronized native boolean tsXSCALE_SetMiniICacheMonitorAddress(long memory_location);
	public synchronized native boolean tsXSCALE_SetSingleStepIRQTraps(boolean irq_handling);
	public synchronized native boolean tsXSCALE_SetSingleStepWaitTime(int wait_cycles_nr);
    
	public synchronized native boolean tsXSCALE_Read32CoprocessorRegisters(int[] register_ids, long 
                                                                           register_values[]);
	public synchronized native boolean tsXSCALE_Write32CoprocessorRegisters(int[] register_ids, long[] 
                                                                            register_values);
	public synchronized native boolean tsXSCALE_Read64CoprocessorRegister(int register_id, long[] register_values);
	public synchronized native boolean tsXSCALE_Write64CoprocessorRegister(int register_id, long register_value);
	

    
    // Writes the contents of an image file to target memory.
    public boolean DownloadImage(String load_init_filename, int address_space, int memory_width)
        {
        boolean     return_e = true;
        
        // An empty filename fails at once with an error text and never opens a reader.
        if (load_init_filename.length() == 0)
            {
            return_e = false;
            SetErrorText("No Load Image Filename selected");
            }
        else
            {
            ImageFileReader
                LoadImage = new ImageFileReader(load_init_filename, memory_width);
            return_e = LoadImage.ImageFileIsOpen();
            if (return_e)
                {
                boolean   read_ok, write_ok = true;
                // Each GetBuffer call fills at most 4096 bytes; a full read is written directly
                // without copying.
                byte[]    buffer = new byte[0x1000];     // 0x1000 == 2^12
                int[]     byte_count = new int[1];
                long[]    buffer_address = new long[1];
                
                read_ok = LoadImage.GetBuffer(buffer_address, byte_count, buffer);
				if (read_ok)
					{
					do  
						{ // a full buffer is written as is.
						if (byte_count[0] == buffer.length)
							write_ok = WriteMemory(buffer_address[0], memory_width, address_space, false, buffer);
						else
							{	// transfer a short block that is less than max. buffer size.
							// WriteMemory writes the whole array, so a short read is copied into
							// an exact sized array to avoid writing stale bytes left from the
							// previous block.
							byte[]   small_buffer = new byte[byte_count[0]];
							
							System.arraycopy(buffer, 0, small_buffer, 0, byte_count[0]);
							write_ok = WriteMemory(buffer_address[0], memory_width, address_space, false, small_buffer);
							}
						// The loop stops at the first failed write or when the reader reports no
						// more data; the next block is read only after a good write, so a write
						// failure leaves buffer_address and byte_count describing the failing block.
						if (write_ok)
							read_ok = LoadImage.GetBuffer(buffer_address, byte_count, buffer);
						} while (read_ok && write_ok);
					}
             
                // Reader errors are checked first, so a file error is reported even when a memory
                // write also failed.
                if (LoadImage.ErrorTextString().length() > 0)
                    {
                    return_e = false;
                    SetErrorText("Load Image File Error :"  + LoadImage.ErrorTextString());
                    }
                else
                    if (ErrorText().length() > 0)
                        {
                        return_e = false;
                        // The reported range runs from the block address to one past its last
                        // byte, for example 0x1000 with 0x200 bytes gives 0x1000 - 0x1200.
                        SetErrorText("Memory Write Error : 0x"  + 
                            UnsignedNumber.LongToHexString(buffer_address[0]) + " - 0x" +
                            UnsignedNumber.LongToHexString(buffer_address[0] + byte_count[0]));
                        }
                }
            LoadImage.CloseObjectFile();
            }
        
        return return_e;
        }
    
    
    // Start address of the image file, or -1 if none.
    public long LoadImageStartsAt(String load_init_filename)
        {
        if (load_init_filename.length() > 0)
            {
            ImageFileReader
                LoadImage = new ImageFileReader(load_init_filename, 1);
            if (LoadImage.ImageFileIsOpen())
                {
                long start_address = LoadImage.GetStartAddress();
                
                LoadImage.CloseObjectFile();
                return start_address;
                }
            else
                SetErrorText(LoadImage.ErrorTextString());   
            LoadImage.CloseObjectFile();
            }
        
        // -1 is returned both for an empty filename and for a file that failed to open.
        return -1;
        }
    
    
    private final static int 
        PATTERN_55AA = 0,
        PATTERN_AA55 = 1;     
    private final static int TEST_BLOCK_SIZE = 0x1000;          // bytes written per test block.
    
    // Tests the address lines and writes alternating 0x55/0xAA patterns with verify to the memory range.
    // For a fault occurrence, function returns FALSE. [[ErrorText()]] may give additional details 
    // about the address that failed.
    //
    //    start_address   @[in]         Starting memory address
    //    address_space   @[in]         Address space
    //    memory_width    @[in]         byte 1, wide etc. See ReadMemory
    //    memory_size     @[in]         Amount of memory to test
    public boolean RAMTest(long start_address, int address_space, int memory_width, int memory_size)
        {
        // Each test block holds alternating elements of memory_width bytes; with width 2 the first
        // block starts 55 55 AA AA 55 55 and the second is its inverse, so every cell is written
        // with both values.
        byte[][] pattern = new byte[2][TEST_BLOCK_SIZE];     // Data Type is ALWAYS byte.
        byte[]   pattern_55 = new byte[memory_width];
        byte     fives = 0x55;
        byte[]   pattern_aa = new byte[memory_width];
        byte     aa = (byte)0xAA;
        int      expecting = PATTERN_55AA;
        
        Arrays.fill(pattern_55, fives);
        Arrays.fill(pattern_aa, aa);
        
        Arrays.fill(pattern[PATTERN_55AA], fives);
        FillEveryOther(pattern[PATTERN_55AA], pattern_aa, memory_width, pattern[PATTERN_55AA].length);

        Arrays.fill(pattern[PATTERN_AA55], aa);
        FillEveryOther(pattern[PATTERN_AA55], pattern_55, memory_width, pattern[PATTERN_AA55].length);

        boolean  rtn_value = true;
        long     address = start_address;
        // The end is exclusive; memory_size 0x2800 from 0 gives two full 0x1000 blocks plus a
        // 0x800 partial block.
        long     address_end = start_address + memory_size;
        int      buffer_size = pattern[PATTERN_55AA].length;
        
        // The address line test runs before the pattern test and, if all passes, again after it.
        rtn_value = AddressLinesTest(start_address, address_space, memory_width, memory_size);
        while ( (address + pattern[PATTERN_55AA].length <= address_end) &&
                  rtn_value)
            {
            // expecting records which pattern was being written, so a verify mismatch is compared
            // against that pattern's bytes.
            expecting = PATTERN_55AA;
            if ((rtn_value = WriteMemory(address, memory_width, address_space, true, pattern[PATTERN_55AA])) == true)
                {
                expecting = PATTERN_AA55;
                rtn_value = WriteMemory(address, memory_width, address_space, true, pattern[PATTERN_AA55]);
                }
            
            // keep the failing block's address for the error report
            if (rtn_value)
                address += pattern[PATTERN_55AA].length;
            }

        // last partial test block (if any)
        if ((address < address_end) && rtn_value)
            {
            // The partial block is at most 0x1000 bytes, so the narrowing cast to int cannot
            // overflow.
            byte[]  small_55aa = new byte[(int)(address_end - address)],
                    small_aa55 = new byte[(int)(address_end - address)];

            Arrays.fill(small_55aa, fives);
            FillEveryOther(small_55aa, pattern_aa, memory_width, small_55aa.length);

            Arrays.fill(small_aa55, aa);
            FillEveryOther(small_aa55, pattern_55, memory_width, small_aa55.length);
            
            // buffer_size follows the last block written so the read back on failure covers the
            // same length.
            buffer_size = small_55aa.length;
            expecting = PATTERN_55AA;
            if ((rtn_value = WriteMemory(address, memory_width, address_space, true, small_55aa)))
                {
                expecting = PATTERN_AA55;
                rtn_value = WriteMemory(address, memory_width, address_space, true, small_aa55);
                }
            }
        
        // Only a verify mismatch triggers the read back; other write errors keep the error text
        // from WriteMemory.
        if ((rtn_value == false) && (ErrorText().equalsIgnoreCase("Verify Mismatch")))
            {
            int      i, start;
            byte[]   fail_buffer = new byte[buffer_size];
            
            ReadMemory(address, memory_width, address_space, fail_buffer);
            for (i = 0; 
                  (i < fail_buffer.length) && (fail_buffer[i] == pattern[expecting][i]); 
                 i++)
                ;
            
            if (i < fail_buffer.length)
                {
                // The first differing byte is rounded down to its element; with width 4 a mismatch
                // at byte 6 reports the element at offset 4.
                start = (i / memory_width) * memory_width;
                SetErrorText("RAM Test Failed at 0x" + UnsignedNumber.LongToHexString(address + start) + 
                    " Wrote: 0x" + UnsignedNumber.ByteArrayToHexRow(pattern[expecting], start, memory_width, "") +
                    " Read 0x" + UnsignedNumber.ByteArrayToHexRow(fail_buffer, start, memory_width, ""));
                }
             else
                 SetErrorText("Write Verify Fail 0x" + UnsignedNumber.LongToHexString(address) + 
                     " - 0x" + UnsignedNumber.LongToHexString(address + i));
            }
        
        if (rtn_value == true)
            rtn_value = AddressLinesTest(start_address, address_space, memory_width, memory_size);
        
        return rtn_value;
        }
    
    
    // Simple test for address lines: writes zero at the base address and a distinct value at each 
    // power-of-two offset, then reads them all back and verifies that no write altered another.
    private boolean AddressLinesTest(long address, int address_space, int memory_width, int memory_size)
        {
        byte[]  write_value = new byte[memory_width];
        boolean rtn_value = true;
        
        Arrays.fill(write_value, (byte)0);
        // The base is written with zero only when it is even and the width is below 8; the read
        // phase repeats the same condition so both phases check the same cells.
        if (((address & 0x01) == 0x00)  && (memory_width < 8) &&
              (WriteMemory(address, memory_width, address_space, false, write_value) == false))
            {
            SetErrorText("Address Line Test Write Error at 0x" + UnsignedNumber.LongToHexString(address));
            rtn_value = false;
            }
        
        byte   j = 1;
        long   i;
        // Offsets 2, 4, 8 and on up to memory_size are tried; each gets a distinct low byte j, so
        // a shorted or stuck address line makes one write land on another cell.
        for (i = 0x02; (i < memory_size) && rtn_value; i <<= 1)
            {
            // An offset is skipped when its bit is already set in the base address or when it is
            // smaller than one element, since that write would overlap the base.
            if (((address & i) == 0x00) && (memory_width <= i))
                {
                // Only the last byte changes, so the other bytes stay zero; with width 4 the value
                // at offset 8 is 00 00 00 03.
                write_value[memory_width - 1] = j;                      // Least Significant Byte is adjusted.
                if (WriteMemory(address + i, memory_width, address_space, false, write_value) == false)
                    {
                    SetErrorText("Address Line Test Write Error at 0x" + UnsignedNumber.LongToHexString(address + i));
                    rtn_value = false;
                    }
                }
            
            // j advances on every offset, even skipped ones, so the write and read loops assign
            // the same value to each offset.
            ++j;
            }
        
        //   start read phase of the test
        if (rtn_value)
             {
             byte[]   read_value = new byte[memory_width];
             
             // The write buffer is reset to zero so it holds the expected value at the base
             // address.
             Arrays.fill(write_value, (byte)0);
             if (((address & 0x01) == 0x00) && (memory_width < 8))
                 {
                 if (ReadMemory(address, memory_width, address_space, read_value) == false)
                     {
                     SetErrorText("Address Line Test Read Error at 0x" + UnsignedNumber.LongToHexString(address));
                     rtn_value = false;
                     }
                 else    
                     if (Arrays.equals(read_value, write_value) == false)
                         {
                         rtn_value = false;     
                         // Zero fill is turned on only around building the hex text and is turned
                         // off again so other callers keep their format.
                         UnsignedNumber.ZeroFill(true);
                         SetErrorText("Address Line Test Failed At 0x" + UnsignedNumber.LongToHexString(address) + 
                                      " Expected: 0x" + UnsignedNumber.ByteArrayToHexRow(write_value, 0, memory_width, "") + 
                                      " Read : 0x" + UnsignedNumber.ByteArrayToHexRow(read_value, 0, memory_width, ""));
                         UnsignedNumber.ZeroFill(false);
                         }
                  }
            
             j = 1;
             for (i = 0x02; (i < memory_size) && rtn_value; i <<= 1)
                 {
                 // The expected value is set before the skip test so it matches what the write
                 // loop set for this offset.
                 write_value[memory_width - 1] = j;                      // Least Significant Byte is adjusted.
                 if (((address & i) == 0x00) && (memory_width <= i))
                     {
                     if (ReadMemory(address + i, memory_width, address_space, read_value) == false)
                         {
                         SetErrorText("Address Line Test Read Error at 0x" + UnsignedNumber.LongToHexString(address + i));
                         rtn_value = false;
                         }
                     else
                         if (Arrays.equals(read_value, write_value) == false)
                             {
                             UnsignedNumber.ZeroFill(true);
                             SetErrorText("Address Line Test Failed At 0x" + UnsignedNumber.LongToHexString(address + i) + 
                                  " Expected: 0x" + UnsignedNumber.ByteArrayToHexRow(write_value, 0, memory_width, "") + 
                                  " Read : 0x" + UnsignedNumber.ByteArrayToHexRow(read_value, 0, memory_width, ""));
                             UnsignedNumber.ZeroFill(false);
                             rtn_value = false;
                             }
                     }
                 
                 ++j;
                 }
             }
        
        return rtn_value;
        }
    
    
    // Copies 'fill_area' into every other 'memory_width' sized element of 'write_area'.
    private void FillEveryOther(byte[] write_area, byte[] fill_area, int memory_width, int buffer_size)
        {
        // Elements start at offset memory_width and step by two widths, so odd numbered elements
        // get fill_area; buffer_size must be a multiple of memory_width or the inner loop can run
        // past the array end.
        for (int i = memory_width; i < buffer_size; i += (memory_width * 2))
            for (int j = 0; j < memory_width; j++)
                write_area[i + j] = fill_area[j];
        }
    
    
    /**
     * The native library is loaded at class initialization, before any native method of this class
     * runs.
     */
    static
        { System.loadLibrary("MacraigorAPI"); }
}
