/*
 * Holds one theme value in a static field shared process-wide, reading 0 until assigned.
 */
package preferences;

public class ThemeState {
    public static int current_theme;

}
