/*
 * Tracks the what's-new level the user has already seen, stored in preferences as "WhatnewLevel"
 * with a default of 0, and builds the text to show while that level is below latestLevel. The
 * constructor loads the stored level. saveLevel writes latestLevel rather than the loaded value,
 * so hasNew reports false once the level has been saved and loaded again.
 */
package app.dbupgrade;

import android.content.Context;

import com.norritec.mybowling.R;

import java.util.ArrayList;

import app.bowling.util.AppPrefs;

// keeps the what's-new level the user has already seen
// if stored < latest , there are new items to show

public class WhatsNew {
    int savedLevel;
    static int latestLevel = 11;
    //load saved level from preferences
    public void loadLevel(Context context) {
        savedLevel = AppPrefs.getInt2(context, "WhatnewLevel", 0);
    }

    public void saveLevel(Context context) {
        AppPrefs.putInt2(context, "WhatnewLevel", latestLevel);
    }

    public WhatsNew(Context context) {
        loadLevel(context);
    }

    public ArrayList<String> getNewItems(Context context) {
        ArrayList<String> list = new ArrayList<String>();
        if (savedLevel >= latestLevel) {
            return list;
        }
        // A stored level of 0, as on a first run, is below 11, so this adds the achievement line
        // followed by a blank line.
        if (savedLevel < 11) {
            String nf = "* " + context.getString(R.string.WHATSNEW_ACHIEVEMENT) + "\r\n";
            list.add(nf);
            list.add("\r\n");
        }
        return list;
    }

    public String getWhatsNewText(Context context){
        ArrayList<String> nf = getNewItems(context);
        StringBuilder sb = new StringBuilder();
        for (String s : nf) {
            sb.append(s);
        }
        return sb.toString();
    }


    public boolean hasNew() {
        return savedLevel < latestLevel;
    }



}
