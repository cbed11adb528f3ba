/*
 * Half-up rounding helpers; when enable_round is false, each helper truncates instead.
 */
package app.bowling.stats;

public class Rounding {
    public static double addHalf(double d,boolean enable_round)
    {
        return enable_round?d+0.5:d;
    }

    public static double roundToTenth(double score,boolean enable_round)
    {
        // Example: 151.66 becomes 151.7 with rounding and 151.6 without it.
        return  (int) ( (score*10 + (enable_round?0.5:0 ) )) / 10.0;
    }

    public static int roundToInt(double score,boolean enable_round)
    {
        // Example: 187.6 becomes 188 with rounding and 187 without it.
        return ((int) (score+ (enable_round?0.5:0 )));
    }
}
