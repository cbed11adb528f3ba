/*
 * Collects app and device details into a JSON string for error reports. The installer package,
 * Android release, API level, app version name, timestamp, error code and Build fields go into an
 * "Info " object. An MD5 hex string of that object's text is stored beside it under "Checksum ".
 * Failures while gathering details are logged and leave empty or placeholder values instead of
 * stopping the report.
 */
package app.bowling.util;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.norritec.mybowling.R;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReport {
    public static String buildReport(Context context, int error_code) {

        String installer = "";
        try {
            // API 30 and later read the installer from getInstallSourceInfo; older releases use
            // getInstallerPackageName.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                final InstallSourceInfo sourceInfo = context.getPackageManager().getInstallSourceInfo(context.getPackageName());
                installer = sourceInfo.getInstallingPackageName();
            } else {
                installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Either call can yield null when no installer is recorded. Storing the text "null" keeps
        // the "Installer" field present.
        if (installer == null) {
            installer = "null";
        }

        String android_version = Build.VERSION.RELEASE;
        String api_level = Build.VERSION.SDK_INT + "";

        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, version stays "".
            Log.v("get version", e.getMessage());
        }

        JSONObject root = new JSONObject();
        try {
            JSONObject info = new JSONObject();
            info.put("App name", context.getString(R.string.app_name));
            info.put("App version", version);
            // Local time with milliseconds and a numeric zone offset.
            info.put("Date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(System.currentTimeMillis()));
            info.put("Error code ", error_code);
            info.put("Product", Build.PRODUCT);
            info.put("Fingerprint", Build.FINGERPRINT);
            info.put("Hardware", Build.HARDWARE);
            info.put("Manufacturer", Build.MANUFACTURER);
            info.put("Model", Build.MODEL);
            info.put("Brand", Build.BRAND);
            info.put("Device", Build.DEVICE);
            info.put("Installer", installer);
            info.put("Android", android_version);
            info.put("API level", api_level);

            root.put("Info ", info);
            // The checksum covers info.toString() as it is after all the puts above, so fields
            // added after this line would not be covered. Several keys end in a space, and readers
            // must match those names exactly.
            root.put("Checksum ", StringUtil.md5Hex(info.toString()));
        } catch (JSONException e) {
            // On JSONException, the partly filled root is still returned.
            e.printStackTrace();
        }
        return root.toString();

    }
}
