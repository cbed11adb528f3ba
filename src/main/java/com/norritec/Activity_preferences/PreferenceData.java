/*
 * Holds the app's preference values, loads and saves them in the shared preferences file named
 * pref, and can be passed between components as a Parcelable. The settings screen labels rows 0 to
 * 8 with getItemTitle and getItemValue, edits the public fields directly, and then calls
 * savePreferences. Other helpers turn stored indexes into results: a chart index into a record
 * count, and the saved or device locale into a language index or a numeric id. The field order in
 * writeToParcel and in the Parcel constructor must match exactly.
 */
package com.norritec.Activity_preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.norritec.act_lang.LangOption;
import com.norritec.act_lang.LangPrefData;
import com.norritec.mybowling.R;

import app.bowling.BowlingDbUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import preferences.ThemeUtils;

public class PreferenceData implements Parcelable {
    public static String TAG = "bowlapp";

    /**
     * -1 means no language index has been saved, so the locale matchers fall back to the device
     * locale.
     */
    int localeIdx;
    /**
     * Always set to true on load. It is saved under bNewUI but never read back here.
     */
    boolean newUI;

    public boolean roundUp;
    public boolean portrait;
    public boolean showBall;
    public int dateFormat;
    public int chartIdx;
    public boolean exportAndShare;
    public boolean showSessionHistory;
    public int darkThemeIdx;
    public boolean animation;
    public boolean showStatWhenInput;
    public boolean soundEffect;


    /**
     * Built from the context in the first constructor and read from the parcel in the second.
     * getItemValue uses its locale index for row 0.
     */
    public LangPrefData langPref;

    public PreferenceData(Context context) {
        loadPreferences(context);
        langPref = new LangPrefData(context);
    }

    /**
     * On API 24 (N) and above this uses the first entry of the configuration's locale list; before
     * that it uses the single locale field.
     */
    public static Locale resolveLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }


    public boolean isSessionHistoryEnabled() {
        return showSessionHistory;
    }

    public void loadPreferences(Context context) {
        SharedPreferences sp;
        // Mode 0 is Context.MODE_PRIVATE, so the file can be opened only by this app.
        sp = context.getSharedPreferences("pref", 0);

        localeIdx = sp.getInt("PREF_LOCALE_NEW", -1);
        newUI = true;
        roundUp = sp.getBoolean("Roundup", false);
        portrait = sp.getBoolean("bPortrait", true);
        showBall = sp.getBoolean("bShowBall", true);
        // These defaults apply only when a key was never saved: date format 1, the local style,
        // and chart index 1, which is 100 records.
        dateFormat = sp.getInt("dateFormat", 1);
        chartIdx = sp.getInt("iChartIdx", 1);
        exportAndShare = sp.getBoolean("bExportAndShare", true);
        // Session history is read only when the user table exists in bowling.db. When the key is
        // unset, it defaults to on if that table has at least 2 rows with id above 0. Without the
        // table the field keeps its current value, which is false on a new object.
        if (BowlingDbUtil.isTableExists(context, "bowling.db", "user")) {
            showSessionHistory = sp.getBoolean("bShowSessionHistory", BowlingDbUtil.getRowCount(context, "bowling.db", "user", " id>0 ") >= 2);
        }

        // -1 when no theme has been saved.
        darkThemeIdx = sp.getInt("dark_theme_idx", -1);
        animation = sp.getBoolean("bAnimation", false);
        showStatWhenInput = sp.getBoolean("bShowStatWhenInput", false);
        soundEffect = sp.getBoolean("bSoundEffect", true);
    }

    public void savePreferences(Context context) {
        SharedPreferences sp;
        sp = context.getSharedPreferences("pref", 0);
        SharedPreferences.Editor ed = sp.edit();

        ed.putInt("PREF_LOCALE_NEW", localeIdx);
        ed.putBoolean("bNewUI", newUI);
        ed.putBoolean("Roundup", roundUp);
        ed.putBoolean("bPortrait", portrait);
        ed.putBoolean("bShowBall", showBall);
        ed.putInt("dateFormat", dateFormat);
        ed.putInt("iChartIdx", chartIdx);
        ed.putBoolean("bExportAndShare", exportAndShare);
        ed.putBoolean("bShowSessionHistory", showSessionHistory);

        ed.putInt("dark_theme_idx", darkThemeIdx);
        ed.putBoolean("bAnimation", animation);
        ed.putBoolean("bShowStatWhenInput", showStatWhenInput);
        ed.putBoolean("bSoundEffect", soundEffect);
        // commit writes synchronously before returning, so a caller that finishes right after
        // still finds the values stored.
        ed.commit();
    }

    /**
     * 0: 50 records
     * 1: 100 records (default)
     * 2: 200 records
     * 3: 500 records
     *
     * @return number of records to charts
     */
    public int getChartRecordCount() {
        int seq;
        // For example, chartIdx 3 gives 500, and any index outside 0 to 3 gives 100, the same as
        // index 1.
        switch (chartIdx) {
            case 0:
                seq = 50;
                break;
            case 1:
                seq = 100;
                break;
            case 2:
                seq = 200;
                break;
            case 3:
                seq = 500;
                break;
            default:
                seq = 100;
                break;
        }
        return seq;
    }

    /**
     * Does the same lookup as resolveLocale, as an instance method that both locale matchers use.
     */
    public Locale getCurrentLocale(Context context) {
        Locale currentLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            currentLocale = context.getResources().getConfiguration().locale;
        }
        return currentLocale;
    }

    /**
     * Value of the preference item
     *
     * @param i preference item
     * @return value
     */
    public String getItemValue(Context ctx, int i) {
        String str = "";
        ArrayList<String> lang_list = LangOption.getLanguageNames(ctx);

        switch (i) {
            case 0: //language
                // Row 0 indexes the language names list with langPref's locale index.
                str = lang_list.get(langPref.getLocaleIndex());
                break;
            case 1: // Theme
                str = ThemeUtils.themeName(ctx, darkThemeIdx);
                break;
            case 2: // show_ball
                str = (showBall) ? ctx.getString(R.string.YES) : ctx.getString(R.string.NO);
                break;
            case 3: // date format
                String s1, s2;

                Date now = new Date();
                // Format 0 shows the fixed yyyy-MM-dd HH:mm pattern; any other value uses the
                // default locale's medium date with short time.
                if (dateFormat == 0) {
                    s1 = ctx.getString(R.string.DATEFORMAT_ISO8601);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    s2 = sdf.format(now);
                } else {
                    s1 = ctx.getString(R.string.LOCAL_DATEFORMAT);
                    s2 = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault()).format(now);
                }
                // The label and a sample of the current time are joined by a line break, with the
                // sample in parentheses.
                str = s1 + "\r\n(" + s2 + ")";
                break;
            case 4: // chart
                // A chart index outside 0 to 3 leaves the value empty.
                switch (chartIdx) {
                    case 0:
                        str = ctx.getString(R.string.CHART_50_REC);
                        break;
                    case 1:
                        str = ctx.getString(R.string.CHART_100_REC);
                        break;
                    case 2:
                        str = ctx.getString(R.string.CHART_200_REC);
                        break;
                    case 3:
                        str = ctx.getString(R.string.CHART_500_REC);
                        break;
                }
                break;
            case 5:  // show session history
                str = (showSessionHistory) ? ctx.getString(R.string.enable) : ctx.getString(R.string.disable);
                break;
            case 6: // animation
                str = animation ? ctx.getString(R.string.enable) : ctx.getString(R.string.disable);
                break;
            case 7: // input stat
                str = showStatWhenInput ? ctx.getString(R.string.enable) : ctx.getString(R.string.disable);
                break;
            case 8: // sound effect
                str = soundEffect ? ctx.getString(R.string.enable) : ctx.getString(R.string.disable);
                break;
        }
        return str;
    }


    public String getItemTitle(Context ctx, int i) {
        // The row order matches getItemValue and the settings screen's click handling. An index
        // outside 0 to 8 returns an empty string.
        String str = "";

        String strLang = ctx.getString(R.string.LANGUAGE);
        String strTheme = ctx.getString(R.string.theme);
        String strNewUI = ctx.getString(R.string.NewUI);
        String strRounding = ctx.getString(R.string.ROUNDING);
        String strOrientation = ctx.getString(R.string.Orientation);
        String strShowball = ctx.getString(R.string.show_ball);
        String strExportShare = ctx.getString(R.string.export_and_share);
        String strSessionHistory = ctx.getString(R.string.show_session_hist);
        String strAnimation = ctx.getString(R.string.animation);
        String strStatOnInput = ctx.getString(R.string.show_stat_when_input);
        String strSoundEffect = ctx.getString(R.string.sound_effect);

        switch (i) {
            case 0:
                str = strLang;
                break;
            case 1:
                str = strTheme;
                break;
            case 2:
                str = strShowball;
                break;
            case 3:
                str = ctx.getString(R.string.DATE_FORMAT);
                break;
            case 4:
                str = ctx.getString(R.string.CHART);
                break;
            case 5:
                str = strSessionHistory;
                break;
            case 6:
                str = strAnimation;
                break;
            case 7:
                str = strStatOnInput;
                break;
            case 8:
                str = strSoundEffect;
                break;
        }
        return str;
    }

    public boolean canToggleItem(Context ctx, int i) {
        return false;
    }

    public boolean canSelectItem(Context ctx, int i) {
        return false;
    }

    public int getLocaleIdx() {
        return localeIdx;
    }

    /**
     * get idx of LOCALE_ARRAY that match current locale
     *
     * @param ctx context
     * @return idx that match locale array
     */
    public int matchLocaleByLanguage(Context ctx) {
        // A saved index takes priority over the device locale.
        if (localeIdx != -1) {
            // idx is saved, return it directly
            return localeIdx;
        }

        String[] LOCALE_LIST = {"en", "de", "fr", "zh", "zh", "it", "es", "pt", "ko", "ja", "ru", "hi"};
        Locale locale = getCurrentLocale(ctx);

        String lang = locale.getLanguage();
        String country = locale.getCountry();
        Log.d(TAG, "get_matched_locale_idx: Lang=" + lang + ", country=" + country);


        for (int i = 0; i < LOCALE_LIST.length; i++) {
            // For Chinese, countries HK, MO and TW give 3 and any other country gives 4. Every zh
            // language returns at index 3, so the loop never matches index 4. Other examples: ja
            // gives 9 and hi gives 11.
            if (i == 3) {       // indexes 3 and 4 are both "zh"
                if (lang.compareToIgnoreCase(LOCALE_LIST[i]) == 0) {
                    // pick traditional or simplified Chinese by country
                    if ((country.compareToIgnoreCase("HK") == 0) || (country.compareToIgnoreCase("MO") == 0) || (country.compareToIgnoreCase("TW") == 0)) {
                        return 3;           // traditional Chinese
                    } else {
                        return 4;           // simplified Chinese
                    }
                }
            } else {
                if (lang.compareToIgnoreCase(LOCALE_LIST[i]) == 0) {
                    // match other language
                    return i;
                }
            }
        }

        // Reached only when no language matched, so this returns -1.
        return localeIdx;
    }

    /**
     * get idx that match.
     *
     * @param ctx context
     * @return idx of ids
     */
    public int matchLocaleId(Context ctx) {
        // A saved index from 0 to 9 maps to 1000 plus the index, so 7 gives 1007. Any other saved
        // value, such as 10 or 11, gives 1000.
        if (localeIdx != -1) {
            // idx is saved, return it directly
            switch (localeIdx) {
                case 0:
                    return 1000;
                case 1:
                    return 1001;
                case 2:
                    return 1002;
                case 5:
                    return 1005;
                case 6:
                    return 1006;
                case 7:
                    return 1007;
                case 3:
                    return 1003;
                case 4:
                    return 1004;
                case 9:
                    return 1009;
                case 8:
                    return 1008;
                default:
                    return 1000; // English
            }
        }

        // This list lacks ru and hi. English and Chinese are handled before the loop, so its en
        // and zh entries are never reached.
        String[] LOCALE_LIST = {"en", "de", "fr", "zh", "zh", "it", "es", "pt", "ko", "ja", "en"};
        int[] id_list = {1000, 1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009, 1010};
        Locale l = getCurrentLocale(ctx);

        String lang = l.getLanguage();
        String country = l.getCountry();
        Log.d(TAG, "get_matched_locale_idx: Lang=" + lang + ", country=" + country);

        // For example, en_US gives 1000 and en_GB gives 1010. ko gives 1008 through the loop, and
        // an unlisted language such as ru gives 1000.
        if (lang.compareToIgnoreCase("en") == 0) {
            // English US:1000, other English:1010
            if (country.compareToIgnoreCase("US") == 0) {
                return 1000;
            } else {
                return 1010;
            }

        } else if (lang.compareToIgnoreCase("zh") == 0) {
            if ((country.compareToIgnoreCase("HK") == 0) || (country.compareToIgnoreCase("MO") == 0) || (country.compareToIgnoreCase("TW") == 0)) {
                // Hong Kong, Macau and Taiwan
                return 1003;
            } else {
                // other Chinese locales
                return 1004;
            }
        } else {
            for (int i = 0; i < LOCALE_LIST.length; i++) {
                if (lang.compareToIgnoreCase(LOCALE_LIST[i]) == 0) {
                    return id_list[i];
                }
            }
        }
        return 1000;
    }


    public boolean isAnimationEnabled() {
        return animation;
    }

    public boolean isShowStatWhenInput() {
        return showStatWhenInput;
    }

    public boolean isSoundEffectEnabled() {
        return soundEffect;
    }


    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Booleans are written as 1 or 0. The Parcel constructor reads them back in exactly this
        // order, with langPref between showSessionHistory and darkThemeIdx.
        parcel.writeInt(localeIdx);
        parcel.writeInt(newUI ? 1 : 0);
        parcel.writeInt(roundUp ? 1 : 0);
        parcel.writeInt(portrait ? 1 : 0);
        parcel.writeInt(showBall ? 1 : 0);
        parcel.writeInt(dateFormat);
        parcel.writeInt(chartIdx);
        parcel.writeInt(exportAndShare ? 1 : 0);
        parcel.writeInt(showSessionHistory ? 1 : 0);
        parcel.writeParcelable(langPref, flags);
        parcel.writeInt(darkThemeIdx);
        parcel.writeInt(animation ? 1 : 0);
        parcel.writeInt(showStatWhenInput ? 1 : 0);
        parcel.writeInt(soundEffect ? 1 : 0);
    }


    public PreferenceData(Parcel parcel) {
        localeIdx = parcel.readInt();
        // Only 1 reads back as true; any other integer gives false.
        newUI = (1 == parcel.readInt());
        roundUp = (1 == parcel.readInt());
        portrait = (1 == parcel.readInt());
        showBall = (1 == parcel.readInt());
        dateFormat = parcel.readInt();
        chartIdx = parcel.readInt();
        exportAndShare = (parcel.readInt() == 1);
        showSessionHistory = (1 == parcel.readInt());
        // The LangPrefData class loader is passed so the nested Parcelable can be rebuilt.
        langPref = (LangPrefData) parcel.readParcelable(LangPrefData.class.getClassLoader());

        darkThemeIdx = parcel.readInt();
        animation = (parcel.readInt() == 1);
        showStatWhenInput = (parcel.readInt() == 1);
        soundEffect = (parcel.readInt() == 1);
    }

    /**
     * Parcelable needs this to rebuild instances from a parcel and to create typed arrays.
     */
    public static final Creator<PreferenceData> CREATOR = new Creator<PreferenceData>() {
        @Override
        public PreferenceData createFromParcel(Parcel parcel) {
            return (new PreferenceData(parcel));
        }

        @Override
        public PreferenceData[] newArray(int i) {
            return new PreferenceData[i];
        }
    };


}
