/*
 * Bitwise or, and, xor and inversion for byte and short: each overload lets Java promote its
 * operands to int, applies the int operator, and casts back, keeping only the low 8 or 16 bits.
 */
package app.bits;

import kotlin.SinceKotlin;

import kotlin.internal.InlineOnly;

/** Bitwise operations on byte and short values. */
public final class BitOpsKt {
    @SinceKotlin(version = "1.1")
    @InlineOnly
    public static final byte or(byte value, byte other) {
        // Sign extension from promotion is undone by the cast: or((byte) -128, (byte) 1) computes
        // 0xFFFFFF80 | 1 = 0xFFFFFF81, which casts back to -127.
        return (byte) (value | other);
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    public static final short or(short value, short other) {
        return (short) (value | other);
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    public static final byte and(byte value, byte other) {
        return (byte) (value & other);
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    public static final short and(short value, short other) {
        return (short) (value & other);
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    public static final byte xor(byte value, byte other) {
        return (byte) (value ^ other);
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    public static final short xor(short value, short other) {
        return (short) (value ^ other);
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    public static final byte inv(byte value) {
        // inv((byte) 0x0F) flips all 32 bits of 15 to get -16, and the low byte 0xF0 is again -16.
        return (byte) ~value;
    }

    @SinceKotlin(version = "1.1")
    @InlineOnly
    public static final short inv(short value) {
        return (short) ~value;
    }
}
