/*
 * Thin wrapper over a Context for permission checks, PackageManager lookups and questions about
 * which app is calling over Binder. The lookup methods pass PackageManager's NameNotFoundException
 * straight to the caller when the package is unknown.
 */
package app.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import com.google.android.gms.common.util.PlatformVersion;

public class PackageHelper {

    protected final Context context;

    public PackageHelper(Context context) {
        this.context = context;
    }

    public int checkPermission(String permission) {
        // During an incoming IPC this checks the calling process, otherwise this app; the result
        // is PERMISSION_GRANTED or PERMISSION_DENIED.
        return context.checkCallingOrSelfPermission(permission);
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public CharSequence getApplicationLabel(String packageName) throws PackageManager.NameNotFoundException {
        // Fetches ApplicationInfo with flags 0 first, since getApplicationLabel takes that object
        // rather than a name.
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    public PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    // Useful to verify if the caller is an Instant app.
    public boolean isCallerInstantApp() {
        if (Binder.getCallingUid() == android.os.Process.myUid()) {
            // The caller is this app itself
            return InstantAppCheck.isInstantApp(context);
        }

        // Before Android O, or when the calling uid maps to no package name, any other caller is
        // reported as not instant.
        if (PlatformVersion.isAtLeastO()) {
            String packageName = context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (packageName != null) {
                return context.getPackageManager().isInstantApp(packageName);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public final boolean verifyPackageOwner(int callingUid, String packageName) {
        try {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOps == null) {
                throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
            }
            // checkPackage throws SecurityException when the package does not belong to the uid,
            // which becomes false; a missing service throws NullPointerException, which is not
            // caught.
            appOps.checkPackage(callingUid, packageName);
            return true;
        } catch (SecurityException ignore) {
            return false;
        }
    }

}
