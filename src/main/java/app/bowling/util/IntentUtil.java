package app.bowling.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class IntentUtil {
    /**
     * Creates a chooser whose initial targets are the installed activities found in the
     * priority list (sorted by label), skipping packages in the exclusion list.
     * Falls back to a plain chooser when no prioritized target is found.
     */
    public static Intent createPrioritizedChooser(Context context, String title, Intent commonIntent, String[] exclList, String[] prioList)
    {
        // the target list we want to provide, we use hashmap instead of arrays
        // index should be easier to read
        List<HashMap<String, String>> ll_prio = new ArrayList<>();
        List<Intent> ll_intent = new ArrayList<>();

        // Use ResolveInfo to get informations like packagename, classname, appname
        Intent intentLib = new Intent(commonIntent.getAction());
        intentLib.setType(commonIntent.getType());

        // Query the installed android libs & activities from package manager
        List<ResolveInfo> resolveInfo_list =
                context.getPackageManager().queryIntentActivities( intentLib, 0);

        if (true == resolveInfo_list.isEmpty())
        {
            // no library(ResolveInfo) available, just use the commonIntent
            return Intent.createChooser(commonIntent, title);
        }
        else
        {
            // Iterate multiple library(ResolveInfo)
            for (ResolveInfo info : resolveInfo_list)
            {
                // skip entries without activity info
                if (null == info.activityInfo)
                {
                    continue;
                }

                // We got 1 library, check for it's presence in the exclusion list
                if (true == Arrays.asList(exclList).contains(info.activityInfo.packageName))
                {
                    continue;
                }

                // Add activity in map
                HashMap<String, String> hm = new HashMap< >();
                hm.put("packageName", info.activityInfo.packageName);
                hm.put("className", info.activityInfo.name);
                String appName = String.valueOf(info.activityInfo.loadLabel(context.getPackageManager()));
                hm.put("simpleName", appName);

                Log.v("bowlapp" , "packagename=" + info.activityInfo.packageName +
                        ", className=" + info.activityInfo.name +
                        ", appName=" + appName);

                // check for the priority at the same time
                for (int i = 0; i <prioList.length ; i++)
                {
                    // Matching ignores case. A package listed twice in prioList is added twice.
                    if (0 == info.activityInfo.packageName.compareToIgnoreCase(prioList[i]) )
                    {
                        ll_prio.add(hm);
                    }
                }
            }//end of for i

            // no prioritized target, just use the commonIntent
            if (ll_prio.isEmpty()) {
                return Intent.createChooser(commonIntent, title);
            }

            // sort by simple-name
            Collections.sort( ll_prio, new Comparator<HashMap<String, String>>() {
                @Override
                public int compare(HashMap<String, String>  a, HashMap<String, String> b) {
                    // Sorts ascending by label with case-sensitive compareTo, so "Zed" comes
                    // before "app".
                    return a.get("simpleName").compareTo(b.get("simpleName"));
                }
            });

            // Regenerate Display List (Top priority)
            for (HashMap<String, String> entry : ll_prio)
            {
                // The clone keeps type, extras and flags, so every target gets the same stream and
                // read grant.
                Intent targetedIntent = (Intent) commonIntent.clone();
                targetedIntent.setPackage(entry.get("packageName"));
                targetedIntent.setClassName(entry.get("packageName"), entry.get("className"));
                ll_intent.add(targetedIntent);
            }

            // Remove the last entry as we use it for createChooser
            Intent finalIntent = ll_intent.remove(ll_intent.size() - 1);

            Intent chooserIntent = Intent.createChooser(finalIntent, title);
            // Carries the read grant for the streamed URI through the chooser.
            chooserIntent.addFlags ( Intent.FLAG_GRANT_READ_URI_PERMISSION );
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, ll_intent.toArray(new Parcelable[]{}));
            return chooserIntent;

        }
    }//end of createPrioritizedChooser

    /**
     * Get the file name only
     * @return file name
     */
    public static String getFileNameFromUri(Context context, Uri returnUri) {
        String fileName = "";
        String scheme = returnUri.getScheme();
        // A URI without a scheme throws NullPointerException here. Schemes other than file and
        // content give "".
        if (scheme.equals("file")) {
            fileName = returnUri.getLastPathSegment();
        } else if (scheme.equals("content")) {
            Cursor returnCursor = context.getContentResolver().query(returnUri, null, null, null, null);
            // An empty cursor or a missing DISPLAY_NAME column leaves the name as "".
            if (returnCursor != null && returnCursor.getCount() != 0)
            {
                int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);

                if (nameIndex != -1)
                {
                    returnCursor.moveToFirst();
                    fileName = returnCursor.getString(nameIndex);
                }
            }
            if(returnCursor != null)
                returnCursor.close();
        }
        return fileName;
    }

    //---------------------------------------------------------
// public utility: get the mime type from the file extension, "*/*" if unknown
//---------------------------------------------------------
    public static String getMimeType( String filepath)
    {
        // Create MimeTypeMap
        MimeTypeMap mime = MimeTypeMap.getSingleton();

        // "scores.db" looks up "db". Without a dot lastIndexOf gives -1, so the whole path is
        // looked up as the extension.
        String ext = filepath.substring(filepath.lastIndexOf(".") + 1);

        // Get MimeType from Extension
        String type = mime.getMimeTypeFromExtension(ext);
        if (null == type)
        {
            type = "*/*";
        }
        return  type;
    }
}
