/*
 * Persists the chosen language index under one key in the private "pref" SharedPreferences file
 * and can carry it through a Parcel. Constructing it with a Context loads the stored value, and
 * save writes it back synchronously. getMatchedLocaleIndex turns the index, or for index 0 the
 * app's system language together with the device country, into one of a set of fixed codes, or -1
 * when nothing matches.
 */
package com.norritec.act_lang;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.norritec.mybowling.Myapp;

import java.util.Locale;

public class LangPrefData implements Parcelable {
    public static String logTag = "bowlapp";
    /**
     * Position in LangOption.createList; 0 means follow the system locale.
     */
    int localeIndex;

    public LangPrefData(Context context) {
        load(context);
    }

    public void load(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // 0 is returned when nothing has been saved yet.
        localeIndex = preferences.getInt("PREF_LOCALE_new2", 0);
    }

    public void save(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("PREF_LOCALE_new2", localeIndex);
        // commit writes synchronously, so a new instance created right after reads the new value.
        editor.commit();
    }

    @TargetApi(Build.VERSION_CODES.N)
    public Locale getSystemLocale(Context context) {
        // From API 24 the configuration holds a locale list and its first entry is used; older
        // versions only have the single locale field.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            context.getResources().getConfiguration().getLocales();
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            return context.getResources().getConfiguration().locale;
        }
    }

    public int getLocaleIndex() {
        return localeIndex;
    }

    //return the matched locale index. Return -1 if no match
    public int getMatchedLocaleIndex(Context context, Myapp app) {
        // The country always comes from the device configuration, even when the language comes
        // from app.systemLocale.
        Locale locale = getSystemLocale(context);
        String lang = locale.getLanguage();
        String country = locale.getCountry();
        int idx = -1;

        if (localeIndex != 0) {
            // Each nonzero index maps to one fixed code, e.g. 3 gives 1002; case 1 also depends on
            // the country (US gives 1000, GB 1010, any other -1), and indexes with no case, such
            // as 11 and 12, leave -1.
            switch (localeIndex) {
                case 1:
                    if (country.compareToIgnoreCase("US") == 0) idx = 1000;
                    else if (country.compareToIgnoreCase("GB") == 0) idx = 1010;
                    break;
                case 2:
                    idx = 1001;
                    break;
                case 3:
                    idx = 1002;
                    break;
                case 4:
                    idx = 1005;
                    break;
                case 5:
                    idx = 1006;
                    break;
                case 6:
                    idx = 1007;
                    break;
                case 7:
                    idx = 1008;
                    break;
                case 8:
                    idx = 1009;
                    break;
                case 9:
                    idx = 1003;
                    break;
                case 10:
                    idx = 1004;
                    break;
            }
            return idx;
        }


        // automatic selection: follow the app locale
        lang = app.systemLocale.getLanguage();
        Log.d(logTag, "get_matched_locale_idx: Lang=" + lang + ", country=" + country);


        //compare app language
        if (lang.compareToIgnoreCase("en") == 0) {      //English
            // English with a country other than US or GB leaves -1.
            if (country.compareToIgnoreCase("US") == 0) idx = 1000;
            else if (country.compareToIgnoreCase("GB") == 0) idx = 1010;
        } else if (lang.compareToIgnoreCase("zh") == 0) {   //Chinese
            if (country.compareToIgnoreCase("HK") == 0 || country.compareToIgnoreCase("MO") == 0 || country.compareToIgnoreCase("TW") == 0)
                idx = 1003;
            else idx = 1004;
        } else {   //find 2 letter language
            // The two arrays are parallel: the language at position i maps to the code at position
            // i, so "es" gives 1006, and an unlisted language leaves -1.
            String[] lang_2letters = {"de", "fr", "it", "es", "pt", "ko", "ja"};
            int[] new_lang_idx = {1001, 1002, 1005, 1006, 1007, 1008, 1009};
            for (int i = 0; i < lang_2letters.length; i++) {
                if (lang.compareToIgnoreCase((lang_2letters[i])) == 0) idx = new_lang_idx[i];
            }
        }
        return idx;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only localeIndex is written; the Parcel constructor reads it back in the same order.
        dest.writeInt(localeIndex);

    }

    /**
     * Used by Android to rebuild instances from a Parcel; newArray only allocates the array.
     */
    public static final Parcelable.Creator<LangPrefData>CREATOR=new Parcelable.Creator<LangPrefData>()
            {
                public LangPrefData createFromParcel(Parcel in){
                    return new LangPrefData(in);
                }
                public LangPrefData[]newArray(int size){
                    return new LangPrefData[size];
                }
            };
    /**
     * Restores the index from the Parcel without touching SharedPreferences, unlike the Context
     * constructor.
     */
    public LangPrefData(Parcel in){
        this.localeIndex = in.readInt();

    }
}
