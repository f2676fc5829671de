/*
 * Encodes bytes as standard Base64 text, optionally adding CRLF line breaks every 76 characters,
 * and decodes Base64 text back into bytes. encodeToString wraps encode. decode first drops every
 * character outside the alphabet except '=', sizes its output from the padding, decodes every
 * quartet but the last in a loop, and then handles the final quartet, which may be padded or full.
 * DECODE_TABLE, built in the static block, maps ASCII codes to 6-bit values.
 */
package com.jalvarix.wall.image;

import java.util.Arrays;

public final class Base64 {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    private static final int[] DECODE_INDEX = new int[256];
    /**
     * Indexed by ASCII codes 0 to 127; alphabet characters map to 0..63 and every other code,
     * including '=', maps to -1, so decode accepts '=' by a separate check.
     */
    private static final byte[] DECODE_TABLE;

    public static final String encodeToString(byte[] data, boolean lineBreaks) {
        return new String(encode(data, lineBreaks));
    }

    public static final byte[] decode(String input) {
        StringBuffer buffer = new StringBuffer();

        // Keep only alphabet characters and padding
        for(int i = 0; i < input.length(); ++i) {
            // The value 61 is '='. Any other character is kept only if its byte value lies in
            // 0..127 and maps to an alphabet value.
            byte ch = (byte)input.charAt(i);
            boolean valid = ch == 61 || ch >= 0 && ch < 128 && DECODE_TABLE[ch] != -1;
            if(valid) {
                buffer.append(input.charAt(i));
            }
        }

        input = buffer.toString();
        byte[] result;
        // Output size follows from the padding: 8 kept characters ending in "==" give (8/4-1)*3+1
        // = 4 bytes, ending in one '=' give 5, and without padding give 6. At least two characters
        // must remain after filtering, or charAt throws.
        if(input.charAt(input.length() - 2) == 61) {
            result = new byte[(input.length() / 4 - 1) * 3 + 1];
        } else if(input.charAt(input.length() - 1) == 61) {
            result = new byte[(input.length() / 4 - 1) * 3 + 2];
        } else {
            result = new byte[input.length() / 4 * 3];
        }

        int out = 0;

        byte first;
        int second;
        // All quartets except the last one, which may be padded
        for(int pos = 0; pos < input.length() - 4; pos += 4) {
            first = DECODE_TABLE[input.charAt(pos)];
            byte secondByte = DECODE_TABLE[input.charAt(pos + 1)];
            byte third = DECODE_TABLE[input.charAt(pos + 2)];
            byte fourth = DECODE_TABLE[input.charAt(pos + 3)];
            // A quartet of 6-bit values a, b, c, d yields three bytes: a's six bits plus b's top
            // two, b's low four plus c's top four, and c's low two plus d; the byte cast drops
            // anything shifted above eight bits.
            result[out] = (byte)(first << 2 | secondByte >> 4);
            result[out + 1] = (byte)(secondByte << 4 | third >> 2);
            result[out + 2] = (byte)(third << 6 | fourth);
            out += 3;
        }

        // Two '=' mean the last quartet carries one byte, one '=' means two bytes, and no padding
        // means a full three bytes.
        if(input.charAt(input.length() - 2) == 61) {
            first = DECODE_TABLE[input.charAt(input.length() - 4)];
            second = DECODE_TABLE[input.charAt(input.length() - 3)];
            result[result.length - 1] = (byte)(first << 2 | second >> 4);
            return result;
        } else if(input.charAt(input.length() - 1) == 61) {
            first = DECODE_TABLE[input.charAt(input.length() - 4)];
            second = DECODE_TABLE[input.charAt(input.length() - 3)];
            int third = DECODE_TABLE[input.charAt(input.length() - 2)];
            result[result.length - 2] = (byte)(first << 2 | second >> 4);
            result[result.length - 1] = (byte)(second << 4 | third >> 2);
            return result;
        } else {
            first = DECODE_TABLE[input.charAt(input.length() - 4)];
            second = DECODE_TABLE[input.charAt(input.length() - 3)];
            byte third = DECODE_TABLE[input.charAt(input.length() - 2)];
            byte fourth = DECODE_TABLE[input.charAt(input.length() - 1)];
            result[result.length - 3] = (byte)(first << 2 | second >> 4);
            result[result.length - 2] = (byte)(second << 4 | third >> 2);
            result[result.length - 1] = (byte)(third << 6 | fourth);
            return result;
        }
    }

    /**
     * Null or empty input yields an empty array. Every started 3-byte group takes 4 characters,
     * and each line break adds 2; for example, 100 bytes give (99/3+1)*4 = 136 characters plus
     * (135/76)*2 = 2, for 138 in all.
     */
    private static char[] encode(byte[] data, boolean lineBreaks) {
        int length = data != null?data.length:0;
        char[] chars;
        if(length == 0) {
            chars = new char[0];
        } else {
            int evenLength = length / 3 * 3;
            int charCount = (length - 1) / 3 + 1 << 2;
            int totalLength = charCount + (lineBreaks?(charCount - 1) / 76 << 1:0);
            chars = new char[totalLength];
            int groups = 0;
            int out = 0;
            int in = 0;

            while(in < evenLength) {
                int bits = (data[in++] & 255) << 16 | (data[in++] & 255) << 8 | data[in++] & 255;
                chars[out++] = ALPHABET[bits >>> 18 & 63];
                chars[out++] = ALPHABET[bits >>> 12 & 63];
                chars[out++] = ALPHABET[bits >>> 6 & 63];
                chars[out++] = ALPHABET[bits & 63];
                // Line break after every 76 output characters
                if(lineBreaks && ++groups == 19 && out < totalLength - 2) {
                    // The out < totalLength - 2 test stops a break from being written when the
                    // output would end right after it.
                    chars[out++] = '\r';
                    chars[out++] = '\n';
                    groups = 0;
                }
            }

            // The 1 or 2 leftover bytes fill the last four slots, padded with '='; for example,
            // the single byte 0x4D gives bits 0x13400, then indexes 19 and 16, and so "TQ==".
            int remainder = length - evenLength;
            if(remainder > 0) {
                int bits = (data[evenLength] & 255) << 10 | (remainder == 2 ? (data[length - 1] & 255) << 2 : 0);
                // No mask is needed because bits holds at most 18 significant bits.
                chars[totalLength - 4] = ALPHABET[bits >> 12];
                chars[totalLength - 3] = ALPHABET[bits >>> 6 & 63];
                chars[totalLength - 2] = remainder == 2 ? ALPHABET[bits & 63] : '=';
                chars[totalLength - 1] = '=';
            }
        }

        return chars;
    }

    static {
        Arrays.fill(DECODE_INDEX, -1);

        for(int i = 0; i < ALPHABET.length; ++i) {
            DECODE_INDEX[ALPHABET[i]] = i;
        }

        DECODE_INDEX[61] = 0;
        // The table is rebuilt from ASCII ranges: 'A'-'Z' to 0-25, 'a'-'z' to 26-51, '0'-'9' to
        // 52-61, '+' to 62 and '/' to 63.
        DECODE_TABLE = new byte[128];

        for(int i = 0; i < 128; ++i) {
            DECODE_TABLE[i] = -1;
        }

        for(int i = 65; i <= 90; ++i) {
            DECODE_TABLE[i] = (byte)(i - 65);
        }

        for(int i = 97; i <= 122; ++i) {
            DECODE_TABLE[i] = (byte)(i - 97 + 26);
        }

        for(int i = 48; i <= 57; ++i) {
            DECODE_TABLE[i] = (byte)(i - 48 + 52);
        }

        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;
    }
}
