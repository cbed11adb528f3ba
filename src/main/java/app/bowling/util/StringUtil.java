package app.bowling.util;

import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {
    /**
     * get MD5 value
     *
     * @param input input text
     * @return
     */
    public static String md5Hex(String input) {
        try {
            MessageDigest ms = MessageDigest.getInstance("MD5");
            //compute md5 of input
            byte[] mdbytes = ms.digest(input.getBytes());

            //convert to signed magnitude big integer
            BigInteger num = new BigInteger(1, mdbytes);

            //get hex string
            String hex = num.toString(16);

            //add padding zero to 32 char
            while (hex.length() < 32) {
                hex = "0" + hex;
            }
            return hex;
        } catch (NoSuchAlgorithmException e) {
            Log.e("bowlapp", e.getLocalizedMessage());
            // Callers get null if MD5 is unavailable.
            return null;
        }
    }

    /**
     * Reverse the string,
     * @param s
     * @return
     */
    public static String reverseString(String s) {
        // StringBuilder.reverse keeps surrogate pairs in order. reverseCharArray below does not.
        StringBuilder sb = new StringBuilder(s);
        return new String(sb.reverse());
    }

    /**
     * Reverse the char array
     * @param s
     * @return
     */
    public static String reverseCharArray(String s) {
        char[] orig = new char[s.length()];
        for (int i=0; i<s.length(); i++) {
            orig[s.length()-1-i] = s.charAt(i);
        }
        return new String(orig);
    }
}
