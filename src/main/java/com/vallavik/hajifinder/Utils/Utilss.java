/*
 * Static helpers for the screens: one answers whether a network is connected, and the others show
 * an error as a dialog on the calling screen or as a toast without one.
 */
package com.vallavik.hajifinder.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.vallavik.hajifinder.HajiFinderApplication;

import es.dmoral.toasty.Toasty;

/**
 * Connectivity check and the error messages the screens show.
 */
public class Utilss {

    public static boolean IsInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active; a connected network does
        // not mean the backend answers.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showErrorDialog(Activity activity, String message) {
        // Takes an Activity because an AlertDialog needs a screen's window; the OK button has no
        // listener and only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("Error")
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void showNoInternetDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(Constant.no_Internet)
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Shown with the application's context, so callers need not pass one.
     */
    public static void showErrorToast(String message) {
        // "" + message turns a null message into the text "null" instead of failing.
        Toasty.error(HajiFinderApplication.getContext(), "" + message, Toast.LENGTH_LONG).show();
    }
}
