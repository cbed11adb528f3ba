/*
 * Turns doubles into text in the device locale: formatSi scales to an SI prefix, formatFixed
 * prints a plain fixed-decimal number.
 */
package app.chart2;

import java.util.Locale;

public class NumberFormatter {

    public static String formatSi(double value, int decimal)
    {
        String fmt;

        fmt = "%." + decimal + "f";

        String fmt1 = "%." + decimal + "e";
        // Thresholds run from tera down to pico, e.g. 2500 with 1 decimal gives 2.5k and 0.0042
        // gives 4.2m. Zero returns 0 with no decimals; negatives and values below 1e-12 fall to
        // exponent form, e.g. -5 with 2 decimals gives -5.00e+00.
        if (value >= 1e12)
            return String.format(Locale.getDefault(), fmt+"T", value / 1e12);
        else if (value >= 1e9)
            return String.format(Locale.getDefault(), fmt+"G", value / 1e9);
        else if (value >= 1e6)
            return String.format(Locale.getDefault(), fmt+"M", value / 1e6);
        else if (value >= 1e3)
            return String.format(Locale.getDefault(), fmt+"k", value / 1e3);
        else if (value >= 1)
            return String.format(Locale.getDefault(), fmt, value);
        else if (value >= 1e-3)
            return String.format(Locale.getDefault(), fmt+"m", value * 1e3);
        else if (value >= 1e-6)
            return String.format(Locale.getDefault(), fmt+"μ", value * 1e6);
        else if (value >= 1e-9)
            return String.format(Locale.getDefault(), fmt+"n", value * 1e9);
        else if (value >= 1e-12)
            return String.format(Locale.getDefault(), fmt+"p", value * 1e12);
        else if (value == 0)
            return "0";
        else
            return String.format(Locale.getDefault(), fmt1, value);
    }

    /**
     * Nothing is scaled; e.g. 3.14159 with 2 digits gives 3.14, with a comma in locales that use
     * one.
     */
    public static String formatFixed(double value, int decimal_digit)
    {
        String fmt = "%." + decimal_digit + "f";
        return String.format(Locale.getDefault(), fmt, value);
    }
}
