// STAND-IN, not the probe's library: libMacraigorAPI.so in place of the native MacraigorAPI that
// RenleNix.MacraigorApi binds, with a plain model of a USB Wiggler probe and one IQ81348-SC board
// behind it (one board per process). It implements only the native methods that our code calls;
// the others stay unimplemented.
//
// The model: a JTAG chain of two devices with 7-bit instruction registers (device 0 is the XScale
// processor), the processor's registers R0...R15, ctl and idcode, 64 KiB of little-endian RAM at
// 0xFFE00000, software breakpoints, and a run that executes MOV Rd,#imm and B/BL, a few
// instructions at each status poll.

#include <jni.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define PROBE_NAME      "UsbWiggler"
#define CPU_NAME        "81342"

#define CHAIN_LENGTH    2
#define IR_LENGTH       7               // bits of each device's instruction register
static const jint chain_ids[CHAIN_LENGTH] = { (jint)0x9E641013, 0x0A5A5093 };

#define GP_REGISTERS    16              // R0...R15
#define PC              15
#define IDCODE          17
#define REGISTERS       18
#define IDCODE_VALUE    0x69056819u
static const char *register_names[REGISTERS] =
    { "R0", "R1", "R2", "R3", "R4", "R5", "R6", "R7", "R8", "R9", "R10", "R11", "R12", "R13", "R14",
      "R15", "ctl", "idcode" };

#define RAM_BASE        0xFFE00000u
#define RAM_SIZE        0x10000u

#define BREAKPOINTS     16
#define RUN_SLICE       6               // instructions a running target executes between two status polls

// Cause codes that SingleStep hands back beside the PC.
#define CAUSE_STEP              1       // the steps asked for were executed
#define CAUSE_BREAKPOINT        2       // stopped before a software breakpoint
#define CAUSE_UNKNOWN_OPCODE    3       // stopped at an instruction the model does not execute

static int          connected;
static int          scanned_devices;    // devices found by the last AnalyzeJtagScanChain
static int          running;
static int          stop_cause;
static const char  *status_text = "";
static uint32_t     registers[REGISTERS] = { [IDCODE] = IDCODE_VALUE };
static uint8_t      ram[RAM_SIZE];
static int          breakpoint_set[BREAKPOINTS];
static uint32_t     breakpoint_address[BREAKPOINTS];
static char         error_text[256];


// Sets the error text; returns false for the caller to hand on.
static jboolean Fail(const char *format, ...)
    {
    va_list arguments;

    va_start(arguments, format);
    vsnprintf(error_text, sizeof error_text, format, arguments);
    va_end(arguments);
    return JNI_FALSE;
    }

// Starts a call that can fail: clears the last error, and fails before a connection is made.
static int Begin(void)
    {
    error_text[0] = '\0';
    if (!connected)
        Fail("Not connected: SetConnection first");
    return connected;
    }

static int RegisterIndex(const char *name)
    {
    for (int i = 0; i < REGISTERS; i++)
        if (strcmp(name, register_names[i]) == 0)
            return i;
    return -1;
    }

// The RAM behind 'count' bytes at 'address', or NULL outside it.
static uint8_t *RamAt(jlong address, size_t count)
    {
    uint64_t target_address = (uint64_t)address;

    if (target_address < RAM_BASE || target_address + count > (uint64_t)RAM_BASE + RAM_SIZE)
        return NULL;
    return ram + (target_address - RAM_BASE);
    }

// Reads or writes 'count' bytes of the RAM; with 'verify' the written bytes are read back.
static jboolean AccessMemory(jlong address, uint8_t *bytes, size_t count, int write, jboolean verify)
    {
    uint8_t *memory = RamAt(address, count);

    if (memory == NULL)
        return Fail("No memory at 0x%llx - 0x%llx", (unsigned long long)address, (unsigned long long)address + count);
    if (!write)
        memcpy(bytes, memory, count);
    else
        {
        memcpy(memory, bytes, count);
        if (verify && memcmp(memory, bytes, count) != 0)
            return Fail("Verify Mismatch");
        }
    return JNI_TRUE;
    }

// Moves a Java array of 'width' byte elements to or from memory, little-endian.
static jboolean TransferArray(JNIEnv *env, jlong address, jarray array, int width, int write, jboolean verify)
    {
    if (!Begin())
        return JNI_FALSE;

    jsize    count = (*env)->GetArrayLength(env, array);
    uint8_t *bytes = malloc((size_t)count * width + 1);
    uint8_t *elements = (*env)->GetPrimitiveArrayCritical(env, array, NULL);
    jboolean result;

    if (write)
        for (jsize i = 0; i < count; i++)
            {
            uint32_t value = width == 1 ? elements[i] : width == 2 ? ((uint16_t *)elements)[i] : ((uint32_t *)elements)[i];
            for (int b = 0; b < width; b++)
                bytes[i * width + b] = (uint8_t)(value >> (8 * b));
            }
    (*env)->ReleasePrimitiveArrayCritical(env, array, elements, JNI_ABORT);

    result = AccessMemory(address, bytes, (size_t)count * width, write, verify);
    if (result && !write)
        {
        elements = (*env)->GetPrimitiveArrayCritical(env, array, NULL);
        for (jsize i = 0; i < count; i++)
            {
            uint32_t value = 0;
            for (int b = width - 1; b >= 0; b--)
                value = (value << 8) | bytes[i * width + b];
            if (width == 1)
                elements[i] = (uint8_t)value;
            else if (width == 2)
                ((uint16_t *)elements)[i] = (uint16_t)value;
            else
                ((uint32_t *)elements)[i] = value;
            }
        (*env)->ReleasePrimitiveArrayCritical(env, array, elements, 0);
        }
    free(bytes);
    return result;
    }

// Reads or writes as many registers as the array holds, from 'first' on.
static jboolean TransferRegisters(JNIEnv *env, int first, jlongArray values, int write)
    {
    jsize count = (*env)->GetArrayLength(env, values);
    jlong buffer[REGISTERS];

    if (first + count > REGISTERS)
        return Fail("No %d registers from %s", count, register_names[first]);
    if (!write)
        {
        for (jsize i = 0; i < count; i++)
            buffer[i] = registers[first + i];
        (*env)->SetLongArrayRegion(env, values, 0, count, buffer);
        return JNI_TRUE;
        }
    if (first + count > IDCODE)
        return Fail("idcode is read only");
    (*env)->GetLongArrayRegion(env, values, 0, count, buffer);
    for (jsize i = 0; i < count; i++)
        registers[first + i] = (uint32_t)buffer[i];
    return JNI_TRUE;
    }

// Reads or writes registers from the one named 'register_name' on.
static jboolean NamedRegisters(JNIEnv *env, jstring register_name, jlongArray values, int write)
    {
    const char *name = (*env)->GetStringUTFChars(env, register_name, NULL);
    int         first = RegisterIndex(name);
    jboolean    result = first < 0 ? Fail("Unknown register %s", name) : TransferRegisters(env, first, values, write);

    (*env)->ReleaseStringUTFChars(env, register_name, name);
    return result;
    }

static int BreakpointAt(uint32_t address)
    {
    for (int i = 0; i < BREAKPOINTS; i++)
        if (breakpoint_set[i] && breakpoint_address[i] == address)
            return i;
    return -1;
    }

// Executes the instruction at the PC; false, with the PC left there, for one it doesn't execute.
static int Execute(void)
    {
    uint32_t pc = registers[PC], opcode;
    uint8_t *bytes = RamAt(pc, 4);

    if (bytes == NULL)
        return 0;
    opcode = bytes[0] | bytes[1] << 8 | bytes[2] << 16 | (uint32_t)bytes[3] << 24;

    if ((opcode & 0xFFE00000u) == 0xE3A00000u)          // MOV Rd,#imm, condition always
        {
        uint32_t immediate = opcode & 0xFF, rotate = ((opcode >> 8) & 0xF) * 2;
        int      rd = (opcode >> 12) & 0xF;

        registers[PC] = pc + 4;
        registers[rd] = rotate ? (immediate >> rotate) | (immediate << (32 - rotate)) : immediate;
        }
    else if ((opcode & 0xFE000000u) == 0xEA000000u)     // B/BL, condition always
        {
        if (opcode & 0x01000000u)
            registers[14] = pc + 4;
        registers[PC] = pc + 8 + ((uint32_t)((int32_t)(opcode << 8) >> 6));
        }
    else
        return 0;
    return 1;
    }


JNIEXPORT jboolean JNICALL Java_RenleNix_MacraigorApi_SetConnection(JNIEnv *env, jobject self,
    jstring connect_to, jstring con_info, jstring com_info)
    {
    const char *probe = (*env)->GetStringUTFChars(env, connect_to, NULL);

    error_text[0] = '\0';
    connected = strcmp(probe, PROBE_NAME) == 0;
    if (!connected)
        Fail("Unknown probe: %s", probe);
    (*env)->ReleaseStringUTFChars(env, connect_to, probe);
    return connected;
    }

JNIEXPORT jboolean JNICALL Java_RenleNix_MacraigorApi_TerminateTarget(JNIEnv *env, jobject self)
    {
    connected = 0;
    return JNI_TRUE;
    }

JNIEXPORT jboolean JNICALL Java_RenleNix_MacraigorApi_AnalyzeJtagScanChain(JNIEnv *env, jobject self, jint probe_options)
    {
    if (!Begin())
        return JNI_FALSE;
    scanned_devices = CHAIN_LENGTH;
    return JNI_TRUE;
    }

JNIEXPORT jint JNICALL Java_RenleNix_MacraigorApi_JtagScanChainDeviceCount(JNIEnv *env, jobject self)
    { return scanned_devices; }

JNIEXPORT jint JNICALL Java_RenleNix_MacraigorApi_JtagScanChainJtagID(JNIEnv *env, jobject self, jint stored_index)
    { return stored_index >= 0 && stored_index < scanned_devices ? chain_ids[stored_index] : 0; }

JNIEXPORT jint JNICALL Java_RenleNix_MacraigorApi_JtagScanChainIRLength(JNIEnv *env, jobject self)
    { return scanned_devices * IR_LENGTH; }

JNIEXPORT jboolean JNICALL Java_RenleNix_MacraigorApi_InitializeTarget(JNIEnv *env, jobject self,
    jint chips_with_bypass_ir, jobjectArray cpu_list)
    {
    if (!Begin())
        return JNI_FALSE;
    for (jsize i = 0; i < (*env)->GetArrayLength(env, cpu_list); i++)
        {
        jstring     name = (*env)->GetObjectArrayElement(env, cpu_list, i);
        const char *cpu = (*env)->GetStringUTFChars(env, name, NULL);
        int         known = strcmp(cpu, CPU_NAME) == 0;

        (*env)->ReleaseStringUTFChars(env, name, cpu);
        if (known)
            return JNI_TRUE;
        }
    return Fail("No known CPU in the list");
    }

JNIEXPORT jboolean JNICALL Java_RenleNix_MacraigorApi_SetJtagDeviceInfo(JNIEnv *env, jobject self,
    jint device_number, jint ir_bit_count, jint jtag_id, jint flags)
    { return Begin(); }

JNIEXPORT jboolean JNICALL Java_RenleNix_MacraigorApi_SetActiveDevice(JNIEnv *env, jobject self, jint device_index)
    {
    if (!Begin())
        return JNI_FALSE;
    if (device_index < 0 || device_index >= CHAIN_LENGTH)
        return Fail("No device %d on the JTAG chain", device_index);
    return JNI_TRUE;
    }

JNIEXPORT jboolean JNICALL Java_RenleNix_MacraigorApi_GetStatus(JNIEnv *env, jobject self)
    {
    if (!Begin())
        return JNI_FALSE;
    // The target stays "Running" until a breakpoint, an instruction the model doesn't execute, or
    // StopTarget stops it.
    for (int i = 0; i < RUN_SLICE && running; i++)
        {
        if (BreakpointAt(registers[PC]) >= 0)
            stop_cause = CAUSE_BREAKPOINT;
        else if (!Execute())
            stop_cause = CAUSE_UNKNOWN_OPCODE;
        else
            continue;
        running = 0;
        }
    status_text = running ? "Running" : "Stopped";
    return JNI_TRUE;
    }

JNIEXPORT jstring JNICALL Java_RenleNix_MacraigorApi_StatusText(JNIEnv *env, jobject self)
    { return (*env)->NewStringUTF(env, status_text); }

JNIEXPORT jboolean JNICALL Java_RenleNix_MacraigorApi_StopTarget(JNIEnv *env, jobject self)
    {
    if (!Begin())
        return JNI_FALSE;
    running = 0;
    return JNI_TRUE;
    }

JNIEXPORT jboolean JNICALL Java_RenleNix_MacraigorApi_ResetHaltTarget(JNIEnv *env, jobject self)
    {
    if (!Begin())
        return JNI_FALSE;
    memset(registers, 0, sizeof registers);
    registers[IDCODE] = IDCODE_VALUE;
    running = 0;
    return JNI_TRUE;
    }

JNIEXPORT jstring JNICALL Java_RenleNix_MacraigorApi_GetProgramCounterName(JNIEnv *env, jobject self)
    { return (*env)->NewStringUTF(env, register_names[PC]); }

JNIEXPORT jint JNICALL Java_RenleNix_MacraigorApi_GeneralPurposeRegisterListCount(JNIEnv *env, jobject self)
    { return GP_REGISTERS; }

JNIEXPORT jstring JNICALL Java_RenleNix_MacraigorApi_GeneralPurposeRegisterNameList(JNIEnv *env, jobject self, jint name_index)
    { return (*env)->NewStringUTF(env, name_index >= 0 && name_index < GP_REGISTERS ? register_names[name_index] : ""); }

JNIEXPORT jboolean JNICALL Java_RenleNix_MacraigorApi_ReadRegister(JNIEnv *env, jobject self,
    jstring register_name, jlongArray values)
    { return Begin() && NamedRegisters(env, register_name, values, 0); }

JNIEXPORT jboolean JNICALL Java_RenleNix_MacraigorApi_WriteRegister(JNIEnv *env, jobject self,
    jstring register_name, jlongArray values)
    { return Begin() && NamedRegisters(env, register_name, values, 1); }

JNIEXPORT jboolean JNICALL Java_RenleNix_MacraigorApi_ReadGeneralPurposeRegisters(JNIEnv *env, jobject self, jlongArray values)
    {
    if (!Begin())
        return JNI_FALSE;
    if ((*env)->GetArrayLength(env, values) > GP_REGISTERS)
        return Fail("Only %d general purpose registers", GP_REGISTERS);
    return TransferRegisters(env, 0, values, 0);
    }

JNIEXPORT jint JNICALL Java_RenleNix_MacraigorApi_DecodeAddressSpace(JNIEnv *env, jobject self, jstring address_space_name)
    {
    const char *name = (*env)->GetStringUTFChars(env, address_space_name, NULL);
    jint        space = strcmp(name, "MMU-on") == 0 ? 0 : -1;

    (*env)->ReleaseStringUTFChars(env, address_space_name, name);
    return space;
    }

JNIEXPORT jboolean JNICALL Java_RenleNix_MacraigorApi_WriteMemory__JIIZ_3B(JNIEnv *env, jobject self,
    jlong address, jint element_size, jint space, jboolean verify, jbyteArray memory)
    { return TransferArray(env, address, memory, 1, 1, verify); }

JNIEXPORT jboolean JNICALL Java_RenleNix_MacraigorApi_WriteMemory__JIZ_3B(JNIEnv *env, jobject self,
    jlong address, jint space, jboolean verify, jbyteArray memory)
    { return TransferArray(env, address, memory, 1, 1, verify); }

JNIEXPORT jboolean JNICALL Java_RenleNix_MacraigorApi_WriteMemory__JIZ_3S(JNIEnv *env, jobject self,
    jlong address, jint space, jboolean verify, jshortArray memory)
    { return TransferArray(env, address, memory, 2, 1, verify); }

JNIEXPORT jboolean JNICALL Java_RenleNix_MacraigorApi_WriteMemory__JIZ_3I(JNIEnv *env, jobject self,
    jlong address, jint space, jboolean verify, jintArray memory)
    { return TransferArray(env, address, memory, 4, 1, verify); }

JNIEXPORT jboolean JNICALL Java_RenleNix_MacraigorApi_ReadMemory__JII_3B(JNIEnv *env, jobject self,
    jlong address, jint element_size, jint space, jbyteArray memory)
    { return TransferArray(env, address, memory, 1, 0, JNI_FALSE); }

JNIEXPORT jboolean JNICALL Java_RenleNix_MacraigorApi_ReadMemory__JI_3B(JNIEnv *env, jobject self,
    jlong address, jint space, jbyteArray memory)
    { return TransferArray(env, address, memory, 1, 0, JNI_FALSE); }

JNIEXPORT jboolean JNICALL Java_RenleNix_MacraigorApi_ReadMemory__JI_3I(JNIEnv *env, jobject self,
    jlong address, jint space, jintArray memory)
    { return TransferArray(env, address, memory, 4, 0, JNI_FALSE); }

JNIEXPORT jboolean JNICALL Java_RenleNix_MacraigorApi_RunTargetFromAddress(JNIEnv *env, jobject self, jlong address)
    {
    if (!Begin())
        return JNI_FALSE;
    registers[PC] = (uint32_t)address;
    running = 1;
    return JNI_TRUE;
    }

JNIEXPORT jboolean JNICALL Java_RenleNix_MacraigorApi_SingleStep(JNIEnv *env, jobject self, jint step_count, jlongArray pc_cause)
    {
    if (!Begin())
        return JNI_FALSE;

    jlong result[2];
    jsize length = (*env)->GetArrayLength(env, pc_cause);

    stop_cause = CAUSE_STEP;
    for (int i = 0; i < step_count && stop_cause == CAUSE_STEP; i++)
        if (!Execute())
            stop_cause = CAUSE_UNKNOWN_OPCODE;
    result[0] = registers[PC];
    result[1] = stop_cause;
    (*env)->SetLongArrayRegion(env, pc_cause, 0, length < 2 ? length : 2, result);
    return stop_cause == CAUSE_STEP ? JNI_TRUE : Fail("Cannot step the instruction at 0x%x", registers[PC]);
    }

JNIEXPORT jboolean JNICALL Java_RenleNix_MacraigorApi_SetSoftwareBreakpoint(JNIEnv *env, jobject self,
    jint breakpoint_index, jint breakpoint_select, jlong address)
    {
    if (!Begin())
        return JNI_FALSE;
    if (breakpoint_index < 0 || breakpoint_index >= BREAKPOINTS)
        return Fail("No breakpoint %d", breakpoint_index);
    breakpoint_set[breakpoint_index] = 1;
    breakpoint_address[breakpoint_index] = (uint32_t)address;
    return JNI_TRUE;
    }

JNIEXPORT jboolean JNICALL Java_RenleNix_MacraigorApi_ClearSoftwareBreakpoint(JNIEnv *env, jobject self, jint breakpoint_index)
    {
    if (!Begin())
        return JNI_FALSE;
    if (breakpoint_index < 0 || breakpoint_index >= BREAKPOINTS)
        return Fail("No breakpoint %d", breakpoint_index);
    breakpoint_set[breakpoint_index] = 0;
    return JNI_TRUE;
    }

JNIEXPORT jboolean JNICALL Java_RenleNix_MacraigorApi_BreakpointMatchesThisAddress(JNIEnv *env, jobject self,
    jlong address, jintArray match_index, jbooleanArray match_is_software)
    {
    jint     index = BreakpointAt((uint32_t)address);
    jboolean is_software = JNI_TRUE;

    if (index < 0)
        return JNI_FALSE;
    (*env)->SetIntArrayRegion(env, match_index, 0, 1, &index);
    (*env)->SetBooleanArrayRegion(env, match_is_software, 0, 1, &is_software);
    return JNI_TRUE;
    }

JNIEXPORT jstring JNICALL Java_RenleNix_MacraigorApi_ErrorText(JNIEnv *env, jobject self)
    { return (*env)->NewStringUTF(env, error_text); }

JNIEXPORT jboolean JNICALL Java_RenleNix_MacraigorApi_SetErrorText(JNIEnv *env, jobject self, jstring error_string)
    {
    const char *text = (*env)->GetStringUTFChars(env, error_string, NULL);

    snprintf(error_text, sizeof error_text, "%s", text);
    (*env)->ReleaseStringUTFChars(env, error_string, text);
    return JNI_TRUE;
    }
