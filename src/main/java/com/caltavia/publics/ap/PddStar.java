/*
 * Process-wide key/value settings reached through get(). setApps loads stored preferences into an
 * in-memory map and reads the manifest meta-data. gother answers from the map first and the
 * meta-data second, set changes only the map, and save writes the map back. Before setApps the map
 * is empty and metaData null, so every read gives "" or the default, and HttpUtil.fileOf cannot
 * get the Application. The ad getters build a new object on each call.
 */
package com.caltavia.publics.ap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.caltavia.publics.ap.csj.ShowBlsAd;
import com.caltavia.publics.ap.csj.ShowKpAd;
import com.caltavia.publics.ap.csj.ShowVideoAd;
import com.caltavia.publics.ap.inter.AdVideoInter;
import com.caltavia.publics.ap.inter.InitCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings: values set here are kept in memory until save() stores them in
 * SharedPreferences; values never set come from the application's manifest meta-data.
 */
public class PddStar {
    private static final String PREFS_NAME = "pdd_star";
    /**
     * Single shared instance; the synchronized methods lock on it.
     */
    private static final PddStar pddStar = new PddStar();
    private Application mApplication;
    private Bundle metaData;
    /**
     * Every value is kept as text; numbers are parsed on read.
     */
    private final Map<String, String> values = new HashMap<>();

    public static PddStar get() {
        return pddStar;
    }

    public synchronized void setApps(Application application) {
        mApplication = application;
        // Clearing first means a second call drops values that were set but not saved.
        values.clear();
        for (Map.Entry<String, ?> entry : application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll().entrySet()) {
            // Non-string preferences become text, so a stored int 5 reads back as "5".
            values.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        try {
            metaData = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (Exception e) {
            // With no meta-data, keys that were never set fall back to the empty string.
            metaData = null;
        }
    }

    public Application getmApplication() {
        return mApplication;
    }

    public synchronized String gother(String key) {
        String val = values.get(key);
        if (val != null) {
            return val;
        }
        Object meta = metaData == null ? null : metaData.get(key);
        // A key in neither place gives "", so gother("missing") returns "" rather than null.
        return meta == null ? "" : String.valueOf(meta);
    }

    public int gint(String key, int defaultInt) {
        try {
            // "" does not parse, so a missing or non-numeric key yields defaultInt.
            return Integer.parseInt(gother(key));
        } catch (Exception e) {
            return defaultInt;
        }
    }

    public long gLong(String key, long defaultLong) {
        try {
            return Long.parseLong(gother(key));
        } catch (Exception e) {
            return defaultLong;
        }
    }

    public synchronized void set(String key, String value) {
        values.put(key, value);
    }

    /**
     * Stores the number as text, so 30 becomes "30", for gint or gLong to parse back.
     */
    public void set(String key, long value) {
        set(key, String.valueOf(value));
    }

    public synchronized void save(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // apply writes asynchronously; every value is saved with putString, even one that was
        // loaded as another type.
        editor.apply();
    }

    public boolean isChannel(String name) {
        return gother("pdd_channel").equals(name);
    }

    /**
     * Ads are on only when the stored setting "isad" is "1".
     */
    public synchronized boolean isad() {
        // Reads the map alone, so an "isad" entry in the manifest meta-data has no effect here.
        return "1".equals(values.get("isad"));
    }

    public void start(Activity activity, InitCallBack callBack) {
        // The callback runs at once on the calling thread with the isad() result.
        callBack.initBack(isad());
    }

    public ShowKpAd getKp() {
        return new ShowKpAd();
    }

    public ShowBlsAd getCsjBls() {
        return new ShowBlsAd();
    }

    public ShowVideoAd loadJlVideo(Activity activity, AdVideoInter adVideoInter) {
        return new ShowVideoAd(activity, adVideoInter);
    }
}
