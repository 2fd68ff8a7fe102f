/*
 * Holds one SharedPreferences file chosen in the constructor and offers typed reads and writes;
 * each write opens its own editor and applies it, and int keys are string resource ids turned into
 * text keys.
 */
package com.sunmi.devicemanager.utils.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesLoader {

    private SharedPreferences mSharedPreferences;
    private Context mContext;

    /**
     * A null or empty name uses the app's default file; any other name opens that private file, so
     * loaders given the same name share data.
     */
    public PreferencesLoader(Context context, String prefName) {
        this.mContext = context;
        if (prefName == null || prefName.equals("")) {
            this.mSharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(mContext);
        } else {
            this.mSharedPreferences = mContext
                    .getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }

    }

    public void saveBoolean(int key, Boolean value) {
        saveBoolean(mContext.getString(key), value);
    }

    public void saveBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, value);
        // apply changes the in-memory copy at once and writes to disk in the background, so a read
        // right after already sees the new value.
        editor.apply();
    }

    public Boolean getBoolean(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public Boolean getBoolean(String key, boolean defValue) {
        return mSharedPreferences.getBoolean(key, defValue);
    }

    public Boolean getBoolean(int key, boolean defvalue) {
        String strKey = mContext.getString(key);
        return mSharedPreferences.getBoolean(strKey, defvalue);
    }

    public int getInt(String key) {
        // A missing key reads as -1.
        return getInt(key, -1);
    }

    public int getInt(String key, int defVal) {
        return mSharedPreferences.getInt(key, defVal);
    }

    public void saveInt(String key, int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public String getString(String key) {
        // A missing key reads as an empty string, not null.
        return mSharedPreferences.getString(key, "");
    }

    public void saveString(String key, String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
