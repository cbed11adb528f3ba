package store;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.norritec.fm.fileManager_activity;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

/**
 * Opens this app's page in the store (the store app, or the web page where none is installed).
 * The upgrades are sold in the app, so the upgrade and rating pages are the app's own page.
 */
public class StoreLauncher {
    public static void openStore(Context context) {
        String pkg = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }

    /**
     * Shares the app's store link as text, through the chooser.
     */
    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.tell_a_friend)));
    }

    /**
     * Searches the store for the apps whose ids start like this one's (e.g. "com.example").
     */
    public static void openMoreApps(Context context) {
        String[] parts = context.getPackageName().split("\\.");
        String prefix = parts.length > 1 ? parts[0] + "." + parts[1] : parts[0];
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + prefix)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=" + prefix + "&c=apps")));
        }
    }

    /**
     * The "file manager" menu item: opens the file picker on the app's folder, where the exports
     * and backups are, to look through its files (open mode, every file shown). The file picked
     * comes back to the caller as request 1001, which shares it.
     */
    public static void launch(Context context, Activity activity) {
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", 2);
        bundle.putString("FILTER", "*.*");
        bundle.putString("DEF_FILE_OR_PATH", ((Myapp) activity.getApplication()).getExportDir());
        bundle.putInt("FLAG", 1);
        bundle.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bundle.putString("APP_NAME", context.getString(R.string.app_name));
        bundle.putString("SDCARD_FOLDER", "My_Bowling_FREE");
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 1001);
    }
}
