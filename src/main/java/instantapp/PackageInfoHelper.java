/*
 * Thin wrappers over the context's PackageManager for application info, application label and
 * package info. Each looks the package up by name, and an unknown name reaches the caller as
 * NameNotFoundException. getApplicationLabel2 first fetches the ApplicationInfo with flags 0, then
 * asks for its label.
 */
package instantapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

public class PackageInfoHelper {
    protected final Context context;

    public PackageInfoHelper(Context ctx) {
        context = ctx;
    }

    @ResultIgnorabilityUnspecified
    public ApplicationInfo getApplicationInfo2(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public CharSequence getApplicationLabel2(String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    @ResultIgnorabilityUnspecified
    public PackageInfo getPackageInfo2(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }
}
