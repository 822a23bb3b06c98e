/*
 * Reports whether the app runs as an instant app and caches the answer for one application
 * context. On Android O and later it asks the package manager; earlier it probes the class loader
 * for the instant apps runtime class.
 */
package instantapp;

import android.content.Context;

import androidx.core.os.BuildCompat;

public abstract class InstantAppDetector
{
    private static Context appContext;
    private static Boolean instantAppCache;
    
    public static synchronized boolean isInstantApp(final Context context) {
        final Context applicationContext = context.getApplicationContext();
        // Compared by identity, so passing a different application context discards the cached
        // answer and checks again.
        if (InstantAppDetector.appContext != null && InstantAppDetector.instantAppCache != null && InstantAppDetector.appContext == applicationContext) {
            return InstantAppDetector.instantAppCache;
        }
        // Cleared before checking, so if the check throws, the next call recomputes instead of
        // reusing the old answer.
        InstantAppDetector.instantAppCache = null;
        Boolean instantAppCache = null;
        if (BuildCompat.isAtLeastO()) {
            instantAppCache = applicationContext.getPackageManager().isInstantApp();
        }
        else {
            // Older platforms: the instant apps runtime class is only present inside an instant app
            try {
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                instantAppCache = true;
            }
            catch (ClassNotFoundException ex) {
                instantAppCache = false;
            }
        }
        InstantAppDetector.instantAppCache = instantAppCache;
        InstantAppDetector.appContext = applicationContext;
        return InstantAppDetector.instantAppCache;
    }
}
