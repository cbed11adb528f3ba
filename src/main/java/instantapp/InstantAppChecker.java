/*
 * Reports whether the app runs as an instant app, caching the answer for the application context
 * it was computed for. The method is synchronized so the two static cache fields change together,
 * and a call with a different application context recomputes the answer.
 */
package instantapp;

import android.content.Context;

import android.os.Build;

public class InstantAppChecker {
    private static Boolean _cachedInstantApp = null;
    private static Context _cachedAppContext = null;

    public synchronized static boolean isInstantApp(Context ctx) {
        Context appContext = ctx.getApplicationContext();
        if ((_cachedAppContext != null) && (_cachedInstantApp != null) && (_cachedAppContext == appContext))
            return _cachedInstantApp;

        _cachedInstantApp = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            _cachedInstantApp = ctx.getApplicationContext().getPackageManager().isInstantApp();
        else {
            // Below Android O, finding the instant-apps runtime class on the class loader counts
            // as running instant, and its absence counts as installed.
            try {
                ClassLoader classLoader = ctx.getClassLoader();
                classLoader.loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                _cachedInstantApp = true;
            } catch (ClassNotFoundException ignore) {
                _cachedInstantApp = false;
            }
        }

        _cachedAppContext = appContext;
        return _cachedInstantApp;
    }


}
