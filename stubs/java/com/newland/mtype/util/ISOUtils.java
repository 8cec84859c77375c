// Stand-in for ISOUtils of the Newland N910 terminal SDK (com.newland.mtype): hex and BCD helpers.
package com.newland.mtype.util;

/** Hex text is upper case; BCD packs two digits a byte, an odd digit count padded with 0. */
public class ISOUtils {

    public static byte[] str2bcd(String digits, boolean padLeft) {
        String s = digits;
        if (s.length() % 2 != 0) {
            s = padLeft ? "0" + s : s + "0";
        }
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int high = Character.digit(s.charAt(2 * i), 16);
            int low = Character.digit(s.charAt(2 * i + 1), 16);
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }

    public static String bcd2str(byte[] bcd, int offset, int length, boolean padLeft) {
        StringBuilder sb = new StringBuilder(length);
        int start = padLeft && length % 2 != 0 ? 1 : 0;
        for (int i = start; i < length + start; i++) {
            int b = bcd[offset + i / 2] & 0xFF;
            int nibble = i % 2 == 0 ? b >> 4 : b & 0x0F;
            sb.append(Character.toUpperCase(Character.forDigit(nibble, 16)));
        }
        return sb.toString();
    }

    public static byte[] hex2byte(String hex) {
        return str2bcd(hex, true);
    }

    public static String hexString(byte[] b, int offset, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = offset; i < offset + length; i++) {
            sb.append(String.format("%02X", b[i] & 0xFF));
        }
        return sb.toString();
    }
}
