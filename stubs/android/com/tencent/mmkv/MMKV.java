/*
 * Stand-in for com.tencent.mmkv.MMKV, the key-value store of the MMKV library, whose builds carry
 * native libraries for Android devices that the JVM cannot load. Only the members the app calls,
 * kept in the app's SharedPreferences file "mmkv_default".
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class MMKV {

    private static Context appContext;

    private final SharedPreferences preferences;

    private MMKV(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** Returns the folder the store lives in. */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        return new File(appContext.getFilesDir().getParentFile(), "shared_prefs").getAbsolutePath();
    }

    public static MMKV defaultMMKV() {
        return new MMKV(appContext.getSharedPreferences("mmkv_default", Context.MODE_PRIVATE));
    }

    public boolean encode(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public boolean encode(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }

    /** null when the key is missing. */
    public String decodeString(String key) {
        return preferences.getString(key, null);
    }

    /** false when the key is missing. */
    public boolean decodeBool(String key) {
        return preferences.getBoolean(key, false);
    }
}
