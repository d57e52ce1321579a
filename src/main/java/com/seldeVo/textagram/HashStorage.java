/*
 * Writes the root folder and base URL strings from resources into preferences under
 * PreferenceStore's appRootDir and baseUrl keys; commit writes synchronously, so both values are
 * stored before initialize returns, and a repeat call overwrites them.
 */
package com.seldeVo.textagram;

import android.content.Context;

import com.seldeVo.textagram.util.PreferenceStore;

/**
 * First of the three storages Laredo sets up on a first run: stores the storage folder and the
 * base URL of the material config from res/values/settings.xml. The two strings are not used.
 */
public class HashStorage {
    public static void initialize(String name, String mode, Context context) {
        PreferenceStore preferences = new PreferenceStore(context);
        preferences.editor.putString(preferences.appRootDir, context.getString(R.string.app_root_dir))
                .putString(preferences.baseUrl, context.getString(R.string.base_url)).commit();
    }
}
