/*
 * Holds one language choice and static helpers over the fixed list of choices. createList defines
 * the order, and a stored position in that list (LangPrefData's locale index) is turned into a
 * language code or a Locale by getLanguageCode and getLocale, where position 0 means following the
 * app's system locale. The selection helpers keep the selected flags in a list consistent with the
 * chosen position.
 */
package com.norritec.act_lang;

import android.content.Context;

import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.util.ArrayList;
import java.util.Locale;

public class LangOption {
    public String name, localeCode, regionCode;
    public boolean selected;

    public LangOption(String name, String lang, String region) {
        this.name = name;
        this.localeCode = lang;
        this.regionCode = region;
        this.selected = false;
    }

    /**
     * Returns the last entry whose flag is set, or 0 when none is.
     */
    public static int getSelectedIndex(ArrayList<LangOption> languages) {
        int out = 0;
        for (int i = 0; i < languages.size(); i++) {
            if (languages.get(i).selected) out = i;
        }
        return out;
    }

    /**
     * Positions in this list of 13 are what gets saved as the language choice, so reordering or
     * inserting entries changes what saved indexes mean; entry 0 has empty codes and stands for
     * following the system locale.
     */
    public static ArrayList<LangOption> createList(Context context) {
        ArrayList<LangOption> out = new ArrayList<>();
        out.add(new LangOption(context.getString(R.string.LANG_SYSTEM), "", ""));
        out.add(new LangOption(context.getString(R.string.LANG_EN), "en", ""));
        out.add(new LangOption(context.getString(R.string.LANG_DE), "de", ""));
        out.add(new LangOption(context.getString(R.string.LANG_FR), "fr", ""));
        out.add(new LangOption(context.getString(R.string.LANG_IT), "it", ""));
        out.add(new LangOption(context.getString(R.string.LANG_ES), "es", ""));
        out.add(new LangOption(context.getString(R.string.LANG_PT), "pt", ""));
        out.add(new LangOption(context.getString(R.string.LANG_JA), "ja", ""));
        out.add(new LangOption(context.getString(R.string.LANG_KO), "ko", ""));
        out.add(new LangOption(context.getString(R.string.LANG_TW), "zh", "tw"));
        out.add(new LangOption(context.getString(R.string.LANG_CN), "zh", "cn"));
        out.add(new LangOption(context.getString(R.string.LANG_RU), "ru", ""));

        out.add(new LangOption(context.getString(R.string.LANG_HI), "hi", ""));

        return out;
    }


    public static ArrayList<String> getLanguageNames(Context context) {
        ArrayList<LangOption> languages = createList(context);
        ArrayList<String> out = new ArrayList<>();
        for (int i = 0; i < languages.size(); i++) {
            out.add(languages.get(i).name);
        }
        return out;
    }

    /**
     * Returns a short code: the language code, or "tw" or "cn" for Chinese. Index 0 matches the
     * app's system language against each entry's code, and an unmatched language gives "en". For a
     * system locale of zh with country HK, both zh entries match, lang_idx ends at 10, and the
     * country turns the result into "tw".
     */
    public static String getLanguageCode(Context context, Myapp app) {
        String out = "en";
        ArrayList<LangOption> languages = LangOption.createList(context);
        LangPrefData pref = new LangPrefData(context);
        int locale_idx = pref.getLocaleIndex();

        if (locale_idx == 0) {  //default, follow the app locale
            String lang = app.systemLocale.getLanguage();
            int lang_idx = -1;
            for (int i = 0; i < languages.size(); i++) {
                String code = languages.get(i).localeCode;
                if (lang.compareToIgnoreCase(code) == 0) lang_idx = i;
            }
            if (lang_idx == -1) return "en";
            LangOption lo = languages.get(lang_idx);
            String localeCode = lo.localeCode;
            if (localeCode.compareToIgnoreCase("zh") == 0) {
                String countryCode = app.systemLocale.getCountry();
                if (countryCode.compareToIgnoreCase("HK") == 0 || countryCode.compareToIgnoreCase("MO") == 0 || countryCode.compareToIgnoreCase("TW") == 0)
                    localeCode = "tw";
                else localeCode = "cn";
            }
            out = localeCode;
        } else {
            // A nonzero index must be below the list size of 13, or get throws; the zh entries
            // yield their region code, so index 9 gives "tw" while index 3 gives "fr".
            LangOption lo = languages.get(locale_idx);
            String localeCode = lo.localeCode;
            if (localeCode.compareToIgnoreCase("zh") == 0) localeCode = lo.regionCode;
            out = localeCode;
        }
        return out;
    }


    /**
     * Same index resolution as getLanguageCode but returns a Locale; an unmatched system language
     * gives Locale "en", and Chinese gets country tw for HK, MO and TW, cn otherwise.
     */
    public static Locale getLocale(Context context, Myapp app) {
        Locale out;
        ArrayList<LangOption> languages = LangOption.createList(context);
        LangPrefData pref = new LangPrefData(context);
        int locale_idx = pref.getLocaleIndex();

        if (locale_idx == 0) {  //default, follow the app locale
            String lang = app.systemLocale.getLanguage();
            int lang_idx = -1;
            for (int i = 0; i < languages.size(); i++) {
                String code = languages.get(i).localeCode;
                if (lang.compareToIgnoreCase(code) == 0) lang_idx = i;
            }
            if (lang_idx == -1) return new Locale("en");
            LangOption lo = languages.get(lang_idx);
            String localeCode = lo.localeCode;
            if (localeCode.compareToIgnoreCase("zh") == 0) {
                String countryCode = app.systemLocale.getCountry();
                if (countryCode.compareToIgnoreCase("HK") == 0 || countryCode.compareToIgnoreCase("MO") == 0 || countryCode.compareToIgnoreCase("TW") == 0)
                    out = new Locale("zh", "tw");
                else out = new Locale("zh", "cn");
            } else out = new Locale(localeCode);
        } else {
            // Index 10 gives Locale("zh", "cn"); entries other than Chinese carry no country.
            LangOption lo = languages.get(locale_idx);
            String localeCode = lo.localeCode;
            if (localeCode.compareToIgnoreCase("zh") == 0)
                out = new Locale(localeCode, lo.regionCode);
            else out = new Locale(localeCode);
        }
        return out;
    }

    /**
     * Unsets the flag of every option.
     */
    public static void clearSelection(ArrayList<LangOption> languages) {
        for (int i = 0; i < languages.size(); i++) {
            LangOption lo = languages.get(i);
            lo.selected = false;
            languages.set(i, lo);
        }
    }

    /**
     * Marks only the option at idx; an idx outside the list leaves every option unselected.
     */
    public static void setSelection(ArrayList<LangOption> languages, int idx) {
        for (int i = 0; i < languages.size(); i++) {
            LangOption lo = languages.get(i);
            if (i != idx) lo.selected = false;
            else lo.selected = true;
            languages.set(i, lo);
        }
    }
}
