@ The program that the board test's RunProgram check downloads to the IQ81348-SC and runs.
@ test.elf at the project's root is built from it once, with Debian's binutils-arm-none-eabi:
@   arm-none-eabi-as -o test.o test.s
@   arm-none-eabi-ld -N -Ttext=0xFFE00000 -e _start -o test.elf test.o
        .text
        .global _start
_start:                         @ start-up code, at 0xFFE00000: clears R0...R14
        .irp    rd, r0, r1, r2, r3, r4, r5, r6, r7, r8, r9, r10, r11, r12, r13, r14
        mov     \rd, #0
        .endr
        b       main

        .org    0x7C
main:                           @ 0xFFE0007C
        mov     r0, #1
        b       main

        .org    0x214
variable:                       @ 0xFFE00214
        .word   0
