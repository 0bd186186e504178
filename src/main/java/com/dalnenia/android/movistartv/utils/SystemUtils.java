/*
 * Static helpers used across the app for screen size, country detection, fragment swaps and
 * dialogs, dp conversion, file deletion, signature hashing, connectivity checks and a local
 * broadcast. Both replaceFragment overloads and showDialog store the manager they use in the
 * static fragmentManager field, so getFragmentManager returns whichever manager one of them, or
 * setFragmentManager, touched last. Fragment replacement uses one tag both to detect duplicates
 * and to name the back-stack entry. It commits allowing state loss, so it does not throw after the
 * activity has saved its state.
 */
package com.dalnenia.android.movistartv.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class SystemUtils {

    /**
     * One value shared by all callers. It is null until replaceFragment, showDialog or
     * setFragmentManager first runs, and each later call to any of them overwrites it.
     */
    static FragmentManager fragmentManager;

    /**
     * Returns {width, height} of the default display in pixels, read through the deprecated
     * Display getters; a 1080x1920 screen gives [1080, 1920].
     */
    public static int[] getScreenSize(Context c){
        int[] mSize = new int[2];
        WindowManager wm = (WindowManager)c.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        mSize[0] = d.getWidth();
        mSize[1] = d.getHeight();
        return mSize;
    }

    /**
     * Tries the SIM country first, then the network country on non-CDMA phones. Only two-letter
     * codes are accepted, and they are lowercased with Locale.US so the result does not depend on
     * the device locale; "CL" becomes "cl".
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not a CDMA phone
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        }
        catch (Exception e) { }
        // Reached when neither code qualifies, on CDMA phones without a usable SIM code, or when
        // anything above throws, such as a call on a null TelephonyManager.
        return "cl";
    }

    /**
     * If checkIfIsInMRM is true and a fragment tagged name already exists, returns without
     * changes. Otherwise replaces the container's content with fragment under tag name, attaches b
     * as arguments when it is non-null, and pushes onto the back stack under the same name if
     * asked.
     */
    public static void replaceFragment (FragmentActivity activity, int id_layout, String name, boolean addBackstack, Bundle b, Fragment fragment, boolean checkIfIsInMRM) {
        FragmentTransaction fragmentTransaction;
        fragmentManager = activity.getSupportFragmentManager();
        if (checkIfIsInMRM && fragmentManager.findFragmentByTag(name) != null) {
            return;
        }
                fragmentTransaction = fragmentManager.beginTransaction();
        if (b != null) {
            fragment.setArguments(b);
        }
        fragmentTransaction.replace(id_layout, fragment, name);
        if (addBackstack) {
            fragmentTransaction.addToBackStack(name);
        }
        // Commits even after the activity has saved its state; instead of an exception, the change
        // may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Same steps as the activity overload, but the manager comes from the caller and the tag is
     * the fragment's simple class name. With checkIfIsInMRM set, any existing instance of the same
     * class therefore blocks the replacement.
     */
    public static void replaceFragment (FragmentManager fragmentManager2, int id_layout, boolean addBackstack, Bundle b, Fragment fragment, boolean checkIfIsInMRM) {
        FragmentTransaction fragmentTransaction;
        fragmentManager = fragmentManager2;

        String name = fragment.getClass().getSimpleName();
        if (checkIfIsInMRM) {
            if (fragmentManager.findFragmentByTag(name) != null) {
                return;
            }
        }

        fragmentTransaction = fragmentManager.beginTransaction();
        if (b != null) {
            fragment.setArguments(b);
        }
        fragmentTransaction.replace(id_layout, fragment, name);
        if (addBackstack) {
            fragmentTransaction.addToBackStack(name);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by the logical density. Example: density 2.0
        // with dp 10 gives round(10 * 2.0) = 20 px.
        int px = Math.round(dp * displayMetrics.density);
        return px;
    }

    public static int dpToPxTruncated (Context context, int dip){
        // The argument is read as dp and the pixel result is truncated. Example: density 2.0
        // with 15 gives 30.
        Float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
        // applyDimension multiplies by density and intValue truncates toward zero. Density 1.5
        // with 15 gives 22, where dpToPx would round 22.5 to 23.
        return px.intValue();
    }

    /**
     * Never returns false. A failed delete, such as a missing file, a non-empty directory or a
     * denied permission, surfaces as an IOException with no message.
     */
    public static boolean deleteFile(String path) throws IOException {
        File file = new File(path);

        boolean deleted = file.delete();
        if(!deleted) {
            throw new IOException();
        }

        return deleted;
    }
    /**
     * For each signing certificate of a fixed package, logs the Base64 of its SHA digest under tag
     * SystemUtils. If the package is not found or the algorithm is unavailable, the exception is
     * swallowed and nothing is logged.
     */
    public static void printHashKey (Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.dalnenia.android.nuncheesmartphone", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("SystemUtils", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    public static FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public static void setFragmentManager(FragmentManager fragmentManager) {
        SystemUtils.fragmentManager = fragmentManager;
    }

    /**
     * True only when an active network exists and is connected or connecting; with no active
     * network the result is false.
     */
    public static boolean checkInternetConnection (Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        return isConnected;
    }

    /**
     * Shows the dialog through a new transaction on the activity's support manager, tagged with
     * the dialog's simple class name. It also stores that manager in the shared field.
     */
    public static void showDialog (FragmentActivity activity, DialogFragment newFragment) {
        fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        newFragment.show(ft, newFragment.getClass().getSimpleName());
    }

    /**
     * Sends sum as a boolean extra named sum through LocalBroadcastManager, so only receivers
     * registered locally in this process for that action get it.
     */
    public static void notifyFavoriteChange (Context context, boolean sum) {
        Intent intent = new Intent("com.dalnenia.android.nuncheesmartphone.FAVORITERECEIVER");
        intent.putExtra("sum", sum);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
