package com.torbetix.wpk.common;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

/**
 * Converts between bytes, hex digits, text and numbers.
 */
public final class Hex {

    private static final HexFormat FORMAT = HexFormat.of().withUpperCase();

    private Hex() {
    }

    /** Gives the bytes as hex digits, eg "0826". */
    public static String toString(final byte[] bytes) {
        return FORMAT.formatHex(bytes);
    }

    /** Gives the bytes of hex digits. */
    public static byte[] toBytes(final String hex) {
        return FORMAT.parseHex(hex);
    }

    /** Decodes hex digits to text: "3132" gives "12". */
    public static String hexToString(final String hex) {
        return new String(toBytes(hex), StandardCharsets.ISO_8859_1);
    }

    /** Gives the number of hex digits: "1388" gives 5000. */
    public static long hexToDecimal(final String hex) {
        return Long.parseLong(hex, 16);
    }
}
