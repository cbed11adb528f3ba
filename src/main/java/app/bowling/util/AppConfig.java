/*
 * Holds static app settings: a switch returned by isEnabled, the expiry date read by ExpiryChecker
 * with a one-based month, a page limit, and two fixed answers.
 */
package app.bowling.util;

public class AppConfig {
    public static boolean enabled = false;
    static public int expiryYear = 2021;
    static public int expiryMonth = 10;
    static public int expiryDay = 9;
    static public int pageLimit = 1000;
    final static public Boolean flagOff = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isAllowed() {
        return true;
    }

    public static boolean isLegacy() {
        return false;
    }
}
