/*
 * Decodes a Base64 string with Android's default flags and reads the bytes as UTF-8 text.
 */
package app.bowling.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Decoder {
    public static String decode(String src) {
        byte mbyte[] = Base64.decode(src, Base64.DEFAULT);
        return new String(mbyte, StandardCharsets.UTF_8);
    }
}
