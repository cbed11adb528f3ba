/*
 * Maps the language index from PreferenceData.matchLocaleByLanguage to a short language suffix.
 * The suffix is returned either on its own or inside a localized HTML file name.
 */
package app.faq;

import android.content.Context;

import com.norritec.Activity_preferences.PreferenceData;

public class LanguageUtil {

    /**
     * Builds base + suffix + ".htm". For example, base "faq_" with index 2 gives "faq_fr.htm". An
     * index outside -1..8 gives an empty suffix, so the result is just base + ".htm".
     */
    public static String localizedFile(Context context, String base) {
        PreferenceData pd = new PreferenceData(context);
        int match = pd.matchLocaleByLanguage(context);
        String suffix;

        switch (match) {
            // Both -1 and 0 fall back to English.
            case -1:
            case 0:
                suffix = "en";
                break;
            case 1:
                suffix = "de";
                break;
            case 2:
                suffix = "fr";
                break;
            case 3:
                suffix = "tw";
                break;
            case 4:
                suffix = "cn";
                break;
            case 5:
                suffix = "it";
                break;
            case 6:
                suffix = "es";
                break;
            case 7:
                suffix = "pt";
                break;
            case 8:
                suffix = "ko";
                break;
            default:
                suffix = "";
        }
        return base + suffix + ".htm";
    }

    /**
     * Uses the same index-to-suffix mapping as localizedFile but returns the bare suffix with no
     * file name around it. The two switches must be kept in step when a language is added.
     */
    public static String languageCode(Context context) {
        PreferenceData pd = new PreferenceData(context);
        int match = pd.matchLocaleByLanguage(context);
        switch (match) {
            case -1:
            case 0:
                return "en";
            case 1:
                return "de";
            case 2:
                return "fr";
            case 3:
                return "tw";
            case 4:
                return "cn";
            case 5:
                return "it";
            case 6:
                return "es";
            case 7:
                return "pt";
            case 8:
                return "ko";
            // An unmatched index returns an empty string.
            default:
                return "";
        }
    }
}
