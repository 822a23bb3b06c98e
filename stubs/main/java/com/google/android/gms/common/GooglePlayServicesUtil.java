// Stand-in for Google Play services' availability check: this host always answers available (0).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        // Always 0 (success) here; Play services checks the device.
        return 0;
    }

    public static String getErrorString(int status) {
        return status == 0 ? "SUCCESS" : "UNKNOWN_ERROR_CODE(" + status + ")";
    }

    public static boolean isUserRecoverableError(int status) {
        return false;
    }

    public static Dialog getErrorDialog(int status, Activity activity, int requestCode) {
        return null;
    }
}
