/*
 * Maps a theme choice to a fixed pair of background and text colors, set once in the constructor
 * and read through two getters.
 */
package app.promo;

import android.graphics.Color;

public class ThemeColors {
    public enum Theme {
        BLACK,
        WHITE,
        DARK_GRAY,
        LIGHT_GRAY,
        CUSTOM
    }

    Theme theme;
    int backgroundColor;
    int textColor;

    /**
     * Each theme pairs light text with a dark background or the reverse, e.g. LIGHT_GRAY gives a
     * light gray background with black text.
     */
    public ThemeColors(Theme th) {
        switch (th) {

            case BLACK:
                backgroundColor = Color.BLACK;
                textColor = Color.WHITE;
                break;
            case WHITE:
                backgroundColor = Color.WHITE;
                textColor = Color.BLACK;
                break;
            case DARK_GRAY:
                backgroundColor = Color.DKGRAY;
                textColor = Color.WHITE;
                break;
            case LIGHT_GRAY:
                backgroundColor = Color.LTGRAY;
                textColor = Color.BLACK;
                break;
            // CUSTOM reaches this default and gets the same dark gray with white text as
            // DARK_GRAY.
            default:
                backgroundColor = Color.DKGRAY;
                textColor = Color.WHITE;
                break;
        }
        theme = th;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
