/*
 * Reports whether the app runs as an instant app, caching the answer for the last application
 * Context seen; the method is synchronized on the class so the two cached fields change together.
 */
package app.util;

import android.content.Context;

import com.google.android.gms.common.util.PlatformVersion;

public abstract class InstantAppCheck {

    private static Context appContext;
    private static Boolean instantAppCache;

    public static synchronized boolean isInstantApp(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Checks the last Application Context and cache result if are the same
        if (appContext == null || instantAppCache == null || appContext != applicationContext) {
            instantAppCache = null;
            if (PlatformVersion.isAtLeastO()) {
                // From Android O the PackageManager answers directly.
                instantAppCache = applicationContext.getPackageManager().isInstantApp();
            } else {
                // Fall back to probing for the instant apps runtime class
                try {
                    // Uses the passed context's class loader; a missing class means false.
                    context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                    instantAppCache = true;
                } catch (ClassNotFoundException e) {
                    instantAppCache = false;
                }
            }
            // Recorded after the result so a later call with the same application Context skips
            // the lookup.
            appContext = applicationContext;
        }
        return instantAppCache;

    }
}
