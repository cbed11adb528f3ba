package store;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's page in the store (the store app, or the web page where none is installed).
 * The upgrades are sold in the app, so every page here is the app's own.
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

    public static void openUpgradePage(Context context) {
        openStore(context);
    }

    public static void openUltraPage(Context context) {
        openStore(context);
    }
}
