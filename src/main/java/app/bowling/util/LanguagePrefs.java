package app.bowling.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Save and apply language preference
 */

public class LanguagePrefs {
    final String appName = "bowlapp";
    private Context context;
    private SharedPreferences prefs;

    /**
     * Uses the shared "pref" file, which AppPrefs and PrefFlags also use.
     */
    public LanguagePrefs(Context c) {
        context = c;
        prefs = context.getSharedPreferences("pref", 0);
    }

    /**
     * Save language selection to prefs
     *
     * @param language e.g. "en"
     * @param country  e.g. "US"
     */
    public void saveLanguage(String language, String country) {
        SharedPreferences.Editor ed_prefs = prefs.edit();
        ed_prefs.putString("lang", language);
        ed_prefs.putString("region", country);
        ed_prefs.commit();
    }

    /**
     * Set resource to new locale language
     *
     * @param lang_code    e.g. en
     * @param country_code e.g. US
     */
    public void setLocale(String lang_code, String country_code) {
        // Changes both the JVM default locale and the app resources, then saves the choice. Views
        // that are already showing keep their old text.
        Locale locale = new Locale(lang_code, country_code);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        saveLanguage(lang_code, country_code);
    }
}
