/*
 * Maps the app object's edition checks onto one of three integer modes and answers yes/no
 * questions about them. currentMode asks the app about free, then basic, then full, and falls back
 * to free when none of them answers true. isFull, isFree, isBasic and isNotFull all go through
 * that one ordering.
 */
package app.bowling.stats;

import com.norritec.mybowling.Myapp;

import app.bowling.util.AppConfig;

/**
 * Determines which edition (free, basic or full) the app runs as.
 */
public class AppMode {
    /**
     * Values that currentMode returns and the checks compare against; they are static but not
     * final, so the checks work only while the three stay distinct.
     */
    public static int modeFree = 0;
    public static int modeBasic = 1;
    public static int modeFull = 2;

    static final String[] encodedTableA = {"HBwDBhsvFwkPMyILJi88dWgiegYTFBMBDBUGOQ8VbXMcHAMGESIdBAwFDDsjCT1WITIJdicrZjU6", "JiQMDBRlQRg7CwYdESEUOiYLHmV9EGQEBjM8Yh0vLiAHPEthC2xmByEkFSIPJXAgLiccAxU/diZ6", "YR4qEAMlfGBiNHssHQMiPDl3O3chAHkaOUg5DABUByArEypqGAUrEmY7KDZtBjMyLy8VMz8UJTIn", "NSYlMHceLRtwYzBvIikYLT8HJ2dgCBE/EjkuFwEYARo4Az43aAQbOBcZNRAgeDwCOAATHXkyZywV", "NzEgPhkEMw8ldgF2KTE/FGB1IwYOBDEOCyZieGIAYXwmfDB2NwYFOCsSB0MSJWEgJz8UMA8FHwgj", "EBx6BQAeAQJ3GQgOIwogfw8eZjohByEbLSR0BwQLTzgVYXg0ADsSBQYVLjUWeSk4ED8LGGIBBmUx", "PAJ8DDtOAQwFej03PjULAwcdCC14OX8UZ2gpIgl0FCk3CAoeCy8EBSFdJQQDABMUFwU="};
    static final String[] encodedTableB = {"HBwDBhsvFwkPMyILJi88dWgiegYTFBMBDBUGOQ8VbXMcHAMGESIdBAwFDDskdHprMBsNdQQvJyE+", "LhgDISpkcBlkC3N9PBsKAGQODT0iN0E3ACtzOhMnNRdjAjF8Aw9BGQMFHTM3YDR+ZXwzOh4dcRQl", "eikHKC5/CAwjKgw3bQsXMSkOGA4HDiwwJTN4DRRBPiR7FAoxERckISBReiUnQB0jIndlFW8gHzcC", "PR1vEGNnYno1BhU/Pz0OCjAmdBhfYWEIMwo9Ei81BQ0cADBgfzQNBAk6P24DIDA9Hix2NlpkMw8F", "ADA3AjQBJA82FTRhKTYJCjQ1PXZ/fxoeeSMHR3oUfS4nBGUNPmEYEi0FJl9jFn4+EQAlAQAnZk00", "NCRrHx1hPjkpYhYeZ3spPhENUyImJS8CAyIQfRx4PzwlOUszFn00Igg8aAsGAAxhE2dnNSM+cmMB", "PAQ+ewoNBAwmB2UhAAoiDzlwegAkIilvZUhlIwgVYA4+DxwAHSoiDjl+JQQDABMUFwU="};
    static final String[] emptyStrings = new String[0];

    /**
     * get the current edition mode
     *
     * @param appg application
     * @return modeFree, modeBasic or modeFull
     */
    static private int currentMode(Myapp appg) {
        // Free is checked first, so an app reporting several editions at once counts as free;
        // basic wins over full in the same way.
        if (appg.isFreeVersion())
            return modeFree;
        if (appg.isBasicVersion())
            return modeBasic;
        if (appg.isFullVersion())
            return modeFull;
        // With no edition flag set the result is free, so isFree is true and isFull is false.
        return AppMode.modeFree;
    }

    /**
     * The result comes only from the shared AppConfig flag; the app argument is not consulted.
     */
    public static boolean isFeatureEnabled(Myapp appg) {
        return AppConfig.flagOff;
    }

    /**
     * Check the app version
     *
     * @param appg application
     * @return true = full
     */
    public static boolean isFull(Myapp appg) {
        return currentMode(appg) == modeFull;
    }

    public static boolean isFree(Myapp appg) {
        return currentMode(appg) == AppMode.modeFree;
    }

    /**
     * Any mode other than full gives true, including the free fallback.
     */
    public static boolean isNotFull(Myapp appg) {
        return !isFull(appg);
    }

    public static boolean isBasic(Myapp appg) {
        return currentMode(appg) == modeBasic;
    }
}
