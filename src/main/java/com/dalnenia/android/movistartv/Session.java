package com.dalnenia.android.movistartv;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.dalnenia.android.movistartv.sqlite.fullguidesql.DaoMaster;
import com.dalnenia.android.movistartv.sqlite.fullguidesql.DaoSession;
import com.dalnenia.android.nuncheecore.models.guide.PlayList;
import com.dalnenia.android.nuncheecore.models.guide.Program;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The application. Its statics hold the login (tokens, device id and user, kept in the "session"
 * preferences so they outlive the process) and the state screens hand to each other in memory
 * (programs for the preview screens, the home playlists, the profile). The application object
 * also holds the session of the full guide's database.
 */
public class Session extends Application {

    private static final String PREFERENCES = "session";

    public static Bitmap profilePicture;
    public static String username;

    private static String profileUrl;
    private static Program previewFullPhoneProgram;
    private static ArrayList<Program> previewBasicPrograms;
    private static List<Program> highlightPrograms;
    private static List<PlayList> playLists;
    private static List<Program> programPlayLists;

    private DaoSession daoSession;

    /**
     * Opens the full guide's database on the first call.
     */
    public DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "fullguide-db", null).getWritableDatabase()).newSession();
        }
        return daoSession;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * A random id made on the first call and kept for the life of the installation; logout keeps
     * it.
     */
    public static String getDeviceId(Context context) {
        String deviceId = preferences(context).getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences(context).edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    public static String getTokenFacebook(Context context) {
        return preferences(context).getString("token_facebook", null);
    }

    public static void setTokenFacebook(String token, Context context) {
        preferences(context).edit().putString("token_facebook", token).apply();
    }

    public static String getTokenExpire(Context context) {
        return preferences(context).getString("token_expire", null);
    }

    public static void setTokenExpire(String expire, Context context) {
        preferences(context).edit().putString("token_expire", expire).apply();
    }

    /**
     * The device token the server hands back on login.
     */
    public static String getTokenDevice(Context context) {
        return preferences(context).getString("token_device", null);
    }

    public static void setTokenDevice(String token, Context context) {
        preferences(context).edit().putString("token_device", token).apply();
    }

    public static String getUser(Context context) {
        return preferences(context).getString("user", null);
    }

    public static void setUser(String user, Context context) {
        preferences(context).edit().putString("user", user).apply();
    }

    public static String getCoverUrl(Context context) {
        return preferences(context).getString("cover_url", null);
    }

    public static void setCoverUrl(String coverUrl, Context context) {
        preferences(context).edit().putString("cover_url", coverUrl).apply();
    }

    /**
     * Logout: drops the tokens, the user and the profile; the device id stays.
     */
    public static void clearData(Context context) {
        String deviceId = getDeviceId(context);
        preferences(context).edit().clear().putString("device_id", deviceId).apply();
        profilePicture = null;
        username = null;
        profileUrl = null;
    }

    public static String getProfileUrl() {
        return profileUrl;
    }

    public static void setProfileUrl(String profileUrl) {
        Session.profileUrl = profileUrl;
    }

    public static Program getPreviewFullPhoneProgram() {
        return previewFullPhoneProgram;
    }

    public static void setPreviewFullPhoneProgram(Program previewFullPhoneProgram) {
        Session.previewFullPhoneProgram = previewFullPhoneProgram;
    }

    public static ArrayList<Program> getPreviewBasicPrograms() {
        return previewBasicPrograms;
    }

    public static void setPreviewBasicPrograms(ArrayList<Program> previewBasicPrograms) {
        Session.previewBasicPrograms = previewBasicPrograms;
    }

    public static List<Program> getHighlightPrograms() {
        return highlightPrograms;
    }

    public static void setHighlightPrograms(List<Program> highlightPrograms) {
        Session.highlightPrograms = highlightPrograms;
    }

    public static List<PlayList> getPlayLists() {
        return playLists;
    }

    public static void setPlayLists(List<PlayList> playLists) {
        Session.playLists = playLists;
    }

    public static List<Program> getProgramPlayLists() {
        return programPlayLists;
    }

    public static void setProgramPlayLists(List<Program> programPlayLists) {
        Session.programPlayLists = programPlayLists;
    }
}
