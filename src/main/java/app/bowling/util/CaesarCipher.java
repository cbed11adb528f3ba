/*
 * Implements a rotating Caesar shift over letters and digits, where the three shift amounts travel
 * as a three-digit prefix of the ciphertext. encrypt draws three shifts from 1 to 9 and writes
 * them first. decrypt reads them back from the first three characters, so it inverts any output of
 * encrypt. Characters outside a-z, A-Z and 0-9 pass through unchanged but still use up a shift
 * slot. decodeKey combines decrypt with string reversal and Base64 decoding to recover a key.
 */
package app.bowling.util;

import java.util.Random;

public class CaesarCipher {
    public static String decodeKey(String key, String key_ref) {
        String s3 = "321WLmT";
        String s2 = decrypt(s3);
        String s2_reverse = StringUtil.reverseString(s2);
        String s2_b64 = Base64Decoder.decode(s2_reverse);

        //recover from part3
        String part3 = key.substring(key.length() - 7);
        String part3_caesar_decrypt = decrypt(part3);
        String part3_reversed = StringUtil.reverseString(part3_caesar_decrypt);
        String part3_base64_decode = Base64Decoder.decode(part3_reversed);

        String key2;
        // The marker is unwound the same way as the fixed constant (decrypt, reverse, Base64). A
        // match means the main part is decrypted before reversing; otherwise it is reversed before
        // decrypting.
        if (part3_base64_decode.equals(s2_b64)) {
            String main_section = key.substring(0, key.length() - 7);
            String main_section_caesar_decrypt = decrypt(main_section);
            String main_section_reversed = StringUtil.reverseString(main_section_caesar_decrypt);
            key2 = Base64Decoder.decode(main_section_reversed);
        } else {
            String main_section = key.substring(0, key.length() - 7);
            String main_section_reversed = StringUtil.reverseString(main_section);
            String main_section_caesar_decrypt = decrypt(main_section_reversed);
            key2 = Base64Decoder.decode(main_section_caesar_decrypt);
        }
        return key2;
    }

    /**
     * Caesar cipher with key 1-9. Support a-z, A-Z, 0-9
     *
     * @param orig
     * @return
     */
    public static String encrypt(Random r, String orig) {
        if (orig == null) return "";
        if (orig.length() == 0) return "";

        int[] four_key = new int[3];

        for (int i = 0; i < four_key.length; i++) {
            // nextInt(9)+1 yields 1 to 9, so each shift fits in one prefix digit.
            four_key[i] = r.nextInt(9) + 1;       //1-9
        }

        StringBuilder sb = new StringBuilder();
        sb.append(Character.toString((char) (four_key[0] + '0')));
        sb.append(Character.toString((char) (four_key[1] + '0')));
        sb.append(Character.toString((char) (four_key[2] + '0')));

        // k cycles 0, 1, 2 over every input character. For example, "ab" with shifts 1, 2, 3
        // becomes "123bd".
        int k = 0;
        for (int i = 0; i < orig.length(); i++) {
            int c = orig.charAt(i);
            boolean bUpper = (c >= 'A' && c <= 'Z');
            boolean bNumber = (c >= '0' && c <= '9');
            boolean bLower = (c >= 'a' && c <= 'z');

            if (bUpper == true || bLower == true) {
                int rotation = four_key[k];
                if (bUpper == true) c = c - 'A';
                else c = c - 'a';

                c = c + rotation;

                // A shift is at most 9, so one subtraction is enough to wrap: 'z' plus 3 gives 28,
                // then 2, then 'c'.
                if (c >= 26) c = c - 26;
                if (bUpper == true) c = c + 'A';
                else c = c + 'a';
            }

            if (bNumber == true) {
                c = c - '0';
                c = c + four_key[k];
                // Digits wrap modulo 10: '8' plus 5 gives 13, then 3.
                if (c >= 10) c = c - 10;
                c = c + '0';
            }
            sb.append(Character.toString((char) c));
            k++;
            k = k % 3;

        }       //for
        return sb.toString();
    }

    /**
     * Decrypt the caesar cipher. Supports a-z, A-Z, 0-9
     *
     * @param enc
     * @return
     */
    public static String decrypt(String enc) {
        if (enc == null) return "";
        // Fewer than four characters leaves no payload after the three-digit prefix, so "" is
        // returned.
        if (enc.length() < 4) return "";

        int[] four_key = new int[3];
        for (int i = 0; i < four_key.length; i++) {
            // Turns the prefix back into shifts. For example, "123bd" yields 1, 2, 3, then 'b'
            // minus 1 gives 'a' and 'd' minus 2 gives 'b'.
            four_key[i] = (int) (enc.charAt(i) - '0');
        }

        StringBuilder sb = new StringBuilder();

        int k = 0;
        for (int i = 3; i < enc.length(); i++) {
            int c = enc.charAt(i);
            boolean bUpper = (c >= 'A' && c <= 'Z');
            boolean bLower = (c >= 'a' && c <= 'z');
            boolean bNumber = (c >= '0' && c <= '9');

            if (bUpper == true || bLower == true) {
                int rotation = four_key[k];
                if (bUpper == true) {
                    c = c - 'A';
                } else {
                    c = c - 'a';
                }

                c = c - rotation;
                // A single add of 26 undoes the wrap: 'c' minus 3 gives -1, then 25, then 'z'.
                if (c < 0) c = c + 26;


                if (bUpper == true) {
                    c = c + 'A';
                } else {
                    c = c + 'a';
                }
            }

            if (bNumber == true) {
                c = c - '0';
                c = c - four_key[k];

                if (c < 0) c = c + 10;
                c = c + '0';
            }
            sb.append(Character.toString((char) c));
            k++;
            k = k % 3;
        }
        return sb.toString();
    }
}
