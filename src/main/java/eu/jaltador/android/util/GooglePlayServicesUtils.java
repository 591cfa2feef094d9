/*
 * Thin static wrappers over GooglePlayServicesUtil. Every method except the three-argument
 * showErrorDialogFragment asks for the current availability status again and passes that code on,
 * so error strings, dialogs and notifications describe the status at the moment of the call.
 */
package eu.jaltador.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import timber.log.Timber;

public class GooglePlayServicesUtils {

    public static boolean isGooglePlayServicesAvailable(Context context) {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        Timber.d("isGooglePlayServicesAvailable - status: %s", status);
        // Only ConnectionResult.SUCCESS counts as available; any other status, including one the
        // user could fix, gives false.
        return status == ConnectionResult.SUCCESS;
    }

    public static String getGooglePlayServicesErrorString(Context context) {
        return GooglePlayServicesUtil.getErrorString(GooglePlayServicesUtil.isGooglePlayServicesAvailable(context));
    }

    public static boolean isUserRecoverableGooglePlayServicesError(Context context) {
        return GooglePlayServicesUtil.isUserRecoverableError(GooglePlayServicesUtil.isGooglePlayServicesAvailable(context));
    }

    public static Dialog getGooglePlayServicesErrorDialog(Activity activity, int requestCode) {
        return GooglePlayServicesUtil.getErrorDialog(GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity), activity, requestCode);
    }

    public static boolean showErrorDialogFragment(Activity activity, int requestCode) {
        return showErrorDialogFragment(activity, requestCode, GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity));
    }

    /**
     * Lets a caller show the dialog for an error code it already holds; the boolean is whatever
     * GooglePlayServicesUtil returns for that code.
     */
    public static boolean showErrorDialogFragment(Activity activity, int requestCode, int errorCode) {
        return GooglePlayServicesUtil.showErrorDialogFragment(errorCode, activity, requestCode);
    }

    public static void showErrorStatusBarNotification(Context context) {
        GooglePlayServicesUtil.showErrorNotification(GooglePlayServicesUtil.isGooglePlayServicesAvailable(context), context);
    }
}
