/*
 * Converts bytes to and from standard Base64 text. encode packs each group of up to three bytes
 * into four characters and pads with '='. decode maps characters through the codes table built by
 * the static initializer, gathers six bits per character and emits a byte whenever eight are
 * ready.
 */
package io.dcloud.my_app_mall;

public class BASE64 {
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    private static byte[] codes = new byte[256];

    public static char[] encode(byte[] data) {
        // Four characters per started group of three bytes, so 2 bytes give (2+2)/3*4 = 4 and an
        // empty array gives an empty result.
        char[] out = new char[(data.length + 2) / 3 * 4];
        int index = 0;
        int outIndex = 0;

        while (index < data.length) {
            // The group becomes 24 bits with the first byte highest; 0x4D 0x61 give 0x4D6100,
            // which splits into 19, 22, 4 and a pad, "TWE=".
            int value = data[index] & 255;
            value <<= 8;
            boolean hasSecond = false;
            boolean hasThird = false;
            if (index + 1 < data.length) {
                value |= data[index + 1] & 255;
                hasSecond = true;
            }

            value <<= 8;
            if (index + 2 < data.length) {
                value |= data[index + 2] & 255;
                hasThird = true;
            }

            // missing input bytes are written as '=' padding
            out[outIndex + 3] = alphabet[hasThird ? value & 63 : 64];
            value >>= 6;
            out[outIndex + 2] = alphabet[hasSecond ? value & 63 : 64];
            value >>= 6;
            out[outIndex + 1] = alphabet[value & 63];
            value >>= 6;
            out[outIndex + 0] = alphabet[value & 63];
            index += 3;
            outIndex += 4;
        }

        return out;
    }

    public static byte[] decode(char[] data) {
        // Three bytes per four characters, less one per trailing '='; "TWE=" gives 3 - 1 = 2.
        int length = (data.length + 3) / 4 * 3;
        if (data.length > 0 && data[data.length - 1] == '=') {
            --length;
        }

        if (data.length > 1 && data[data.length - 2] == '=') {
            --length;
        }

        byte[] out = new byte[length];
        int outIndex = 0;
        int bitCount = 0;
        int buffer = 0;

        for (int index = 0; index < data.length; ++index) {
            byte code = codes[data[index] & 255];
            // characters outside the alphabet are skipped
            if (code >= 0) {
                bitCount += 6;
                // At most 12 low bits of buffer are ever read, so high bits lost on int overflow
                // are never needed.
                buffer = buffer << 6 | code;
                if (bitCount >= 8) {
                    bitCount -= 8;
                    out[outIndex++] = (byte) (buffer >> bitCount & 255);
                }
            }
        }

        // Characters skipped above still count toward the length estimate, so any such character
        // ends in this Error.
        if (outIndex != out.length) {
            throw new Error("miscalculated data length!");
        } else {
            return out;
        }
    }

    static {
        // Unlisted characters, '=' among them, stay at -1 so decode skips them.
        for (int i = 0; i < 256; i++) {
            codes[i] = -1;
        }

        for (int i = 'A'; i <= 'Z'; i++) {
            codes[i] = (byte) (i - 'A');
        }

        for (int i = 'a'; i <= 'z'; i++) {
            codes[i] = (byte) (i + 26 - 'a');
        }

        for (int i = '0'; i <= '9'; i++) {
            codes[i] = (byte) (i + 52 - '0');
        }

        codes['+'] = 62;
        codes['/'] = 63;
    }
}
