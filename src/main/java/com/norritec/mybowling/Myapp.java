package com.norritec.mybowling;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.GameData;
import com.norritec.inapp.DemoData;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The application object: preferences, the edition bought in the store, the folders the app
 * writes to, and the state that screens hand on to each other (the games of the session being
 * entered, the list selection, the current bowler and the filter switch).
 */
public class Myapp extends Application
{
    /** The folder under the external storage root that holds exports, backups and photos. */
    static final String appFolder = "My_Bowling_FREE";

    public PreferenceData preferenceData;
    /** The device locale at start, before a language chosen in the app replaces it. */
    public Locale systemLocale;

    /** Games of the session that the single-bowler input screens show and edit. */
    public ArrayList<GameData> gameList = new ArrayList<>();
    /** Checked rows of the list on screen, by position. */
    public boolean[] selectedFlags = new boolean[0];
    public long currentUserId = -1;
    public boolean filterOn;
    /** Pin input shows the pins left standing (the pin setting screen's option). */
    public boolean showRemain;
    /** Statistics count handicap scores (final scores) instead of scratch scores. */
    public boolean finalScore;

    /** 0 = free (lite), 1 = basic (pro), 2 = full (ultra): see DemoData.computeTier. */
    int tier = 0;

    @Override
    public void onCreate()
    {
        super.onCreate();
        systemLocale = Locale.getDefault();
        preferenceData = new PreferenceData(this);
        SharedPreferences sp = getSharedPreferences("pref", 0);
        showRemain = sp.getBoolean("bShowRemain", false);
    }

    /* ****************************************************************************************
     * Edition
     * ****************************************************************************************/

    /**
     * Product ids of the three upgrades, in the order of the product names in MainBowling:
     * lite to pro, lite to ultra, pro to ultra.
     */
    public String[] getSkus()
    {
        return new String[]{"lite_to_pro", "lite_to_ultra", "pro_to_ultra"};
    }

    /**
     * Takes the purchase state of the store items. Fewer than three items leave the free edition.
     */
    public void updateDemoItems(ArrayList<DemoData> items)
    {
        tier = (items.size() < 3) ? 0 : DemoData.computeTier(items);
    }

    public boolean isFreeVersion()
    {
        return tier == 0;
    }

    public boolean isBasicVersion()
    {
        return tier == 1;
    }

    public boolean isFullVersion()
    {
        return tier == 2;
    }

    /* ****************************************************************************************
     * Preferences
     * ****************************************************************************************/

    /** Averages and rates are rounded half up ("Rounding" preference). */
    public boolean isRoundUp()
    {
        return preferenceData.roundUp;
    }

    /** Date format 0 is the fixed ISO 8601 pattern; any other value follows the locale. */
    public boolean isIsoDateFormat()
    {
        return preferenceData.dateFormat == 0;
    }

    /** The newer input screens: PreferenceData always loads its new-UI flag as true. */
    public boolean useNewInputScreen()
    {
        return true;
    }

    public boolean isFinalScore()
    {
        return finalScore;
    }

    public void saveSettings(Activity activity, Context context)
    {
        SharedPreferences.Editor ed = context.getSharedPreferences("pref", 0).edit();
        ed.putBoolean("bShowRemain", showRemain);
        ed.commit();
    }

    public String getAppName(Context context)
    {
        return context.getString(R.string.app_name);
    }

    /* ****************************************************************************************
     * Shared state
     * ****************************************************************************************/

    public int getSelectedCount()
    {
        int count = 0;
        for (boolean b : selectedFlags)
        {
            if (b) count++;
        }
        return count;
    }

    public void saveState(Bundle bundle)
    {
        bundle.putParcelableArrayList("app_game_list", gameList);
    }

    /**
     * Does nothing without a bundle, so a first start keeps the current state.
     */
    public void restoreState(Bundle bundle)
    {
        if (bundle == null)
        {
            return;
        }
        ArrayList<GameData> list = bundle.getParcelableArrayList("app_game_list");
        if (list != null)
        {
            gameList = list;
        }
    }

    /* ****************************************************************************************
     * Folders (each is created when missing)
     * ****************************************************************************************/

    static String ensure(File dir)
    {
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Exports, reports and quick backups; also the default folder of the file picker. */
    public String getExportDir()
    {
        return ensure(new File(Environment.getExternalStorageDirectory(), appFolder));
    }

    /** Scratch files made before sharing; emptied by the screens that use it. */
    public String getTempFolder()
    {
        return ensure(new File(getExportDir(), "temp"));
    }

    public String getBackupDir()
    {
        return ensure(new File(getExportDir(), "backup"));
    }

    public String getPhotoDir()
    {
        return ensure(new File(getExportDir(), "photo"));
    }

    /** The folder of bowling.db. */
    public String getDbDir()
    {
        return ensure(getDatabasePath("bowling.db").getParentFile());
    }
}
