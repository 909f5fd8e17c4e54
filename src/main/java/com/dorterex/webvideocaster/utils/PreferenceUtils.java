/*
 * Reads and writes the app's settings in one private SharedPreferences file, reached through a
 * single shared instance. Each setting has a save method that writes one key and commits it
 * synchronously, and a getter that returns a fallback when the key is missing. Every save and get
 * method first checks the context and, when it is null, does nothing or returns a fallback. The
 * key constants tie each save method to its getter, so a renamed constant makes previously stored
 * values unreadable. removeAllPreferences wipes every key at once.
 */
package com.dorterex.webvideocaster.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    /**
     * Name of the preferences file; changing it makes every stored setting look missing, so all
     * getters fall back to their defaults.
     */
    public static final String NAME = "webViewCaster_Android";
    public static final String SERVER_SCRIPT_VERSION = "server_script_version";
    public static final String CURRENT_HOMEPAGE = "webview_current_homepage";
    public static final String DEFAULT_HOMEPAGE = "webview_default_homepage";
    public static final String IS_JAVASCRIPT_ENABLED = "javascript_enable";
    public static final String IS_ONSTARTUP_HOMEPAGE_SELECTED = "startup_default_homepage";
    public static final String IS_CONTINUE_WHERE_YOU_LEFT_SELECTED = "continue_where_you_left";
    /**
     * Holds a string rather than a boolean, written by saveDefaultHomePageSelected and read back
     * with the fallback "default".
     */
    public static final String IS_DEFAULT_HOMEPAGE_SELECTED = "default_homepage";
    public static final String LAST_OPEN_URL = "webview_last_open_url";
    public static final String USER_AGENT = "user_agent";
    public static final String CONNECTED_CHROMECAST_ID = "chromecast_connected_id";

    /**
     * Built eagerly when the class loads, so instance() never returns null and needs no locking.
     */
    private static PreferenceUtils ourInstance = new PreferenceUtils();

    public static PreferenceUtils instance() {
        return ourInstance;
    }

    private PreferenceUtils() {
    }

    /**
     * Stored as a float and widened to double by getScriptVersion, so 1.5f reads back as 1.5,
     * while 0.1f comes back as 0.10000000149011612.
     */
    public void saveScriptVersion(Context context, float version) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(SERVER_SCRIPT_VERSION, version);
        // commit() writes to disk before returning, so a getter called right afterwards, even from
        // another process start, sees the new value.
        editor.commit();
    }

    public double getScriptVersion(Context context) {
        // A null context and a version that was never saved both give 0, so the two cases cannot
        // be told apart.
        if (context == null) return 0;
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return prefs.getFloat(SERVER_SCRIPT_VERSION, 0);
    }

    public void saveUserAgent(Context context, String userAgent) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(USER_AGENT, userAgent);
        editor.commit();
    }

    public String getUserAgent(Context context) {
        // Gives null both for a null context and when no user agent is stored.
        if (context == null) return null;
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return prefs.getString(USER_AGENT, null);
    }

    public void saveConnectedDeviceID(Context context, String id) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(CONNECTED_CHROMECAST_ID, id);
        editor.commit();
    }

    public String getConnectedChromecastID(Context context) {
        // Gives an empty string, not null, when no device ID is stored or the context is null.
        if (context == null) return "";
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return prefs.getString(CONNECTED_CHROMECAST_ID, "");
    }

    public void rememberLastOpnedUrl(Context context, String url) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(LAST_OPEN_URL, url);
        editor.commit();
    }

    public String getLastOpenUrl(Context context) {
        if (context == null) return "";
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return prefs.getString(LAST_OPEN_URL, "");
    }

    public void saveDefaultHomePageSelected(Context context, String value) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(IS_DEFAULT_HOMEPAGE_SELECTED, value);
        editor.commit();
    }

    public String getDefaultHomepageSelected(Context context) {
        // Falls back to the string "default" both for a null context and when nothing has been
        // saved.
        if (context == null) return "default";
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return prefs.getString(IS_DEFAULT_HOMEPAGE_SELECTED, "default");
    }

    public void saveDefaultPage(Context context, String page) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(DEFAULT_HOMEPAGE, page);
        editor.commit();
    }

    public String getDefaultPage(Context context) {
        // A null context gives an empty string, but a missing key gives null from the read below,
        // so callers must handle both.
        if (context == null) return "";
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return prefs.getString(DEFAULT_HOMEPAGE, null);
    }

    public void saveCurrentPage(Context context, String currPage) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(CURRENT_HOMEPAGE, currPage);
        editor.commit();
    }

    public String getCurrentPage(Context context) {
        if (context == null) return "";
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return prefs.getString(CURRENT_HOMEPAGE, "");
    }

    public void saveJavaScriptEnabled(Context context, boolean enabled) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_JAVASCRIPT_ENABLED, enabled);
        editor.commit();
    }

    public boolean isJavaScriptEnable(Context context) {
        // JavaScript counts as off until a value is saved.
        if (context == null) return false;
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(IS_JAVASCRIPT_ENABLED, false);
    }

    public void saveIsOnstartUpHomePageSelected(Context context, boolean enabled) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_ONSTARTUP_HOMEPAGE_SELECTED, enabled);
        editor.commit();
    }

    public boolean isOnstartUpHomepageSelected(Context context) {
        // With a context but no stored value, the read below yields true, so the startup homepage
        // counts as selected by default; only a null context yields false here.
        if (context == null) return false;
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(IS_ONSTARTUP_HOMEPAGE_SELECTED, true);
    }

    public void saveContinueWhereYouLeft(Context context, boolean enabled) {
        if (context == null) return;
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_CONTINUE_WHERE_YOU_LEFT_SELECTED, enabled);
        editor.commit();
    }

    public boolean isContinueWhereYouLeftSelected(Context context) {
        // Continue-where-you-left counts as off until saved, unlike the startup homepage option,
        // which counts as on.
        if (context == null) return false;
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(IS_CONTINUE_WHERE_YOU_LEFT_SELECTED, false);
    }

    /**
     * Clears every key in the file, including the script version, user agent and device ID, so
     * each getter returns its fallback afterwards.
     */
    public void removeAllPreferences(Context ctx){
        SharedPreferences preferences=ctx.getSharedPreferences(NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.clear();
        // apply() updates the in-memory values at once and writes to disk in the background,
        // unlike the commit() used by the save methods.
        editor.apply();
    }
}
