/*
 * Writes the material path and server URL strings from resources under PreferenceStore's
 * materialPath and serverUrl keys; commit writes synchronously, so both are stored before
 * initialize returns, and a later call overwrites them.
 */
package com.seldeVo.textagram.util;

import android.content.Context;

import com.seldeVo.textagram.R;

/**
 * Second of the three storages Laredo sets up on a first run: stores the material config path and
 * the server URL of the pictures from res/values/settings.xml. The two strings are not used.
 */
public class KeyStorage {
    public static void initialize(String name, String mode, Context context) {
        PreferenceStore preferences = new PreferenceStore(context);
        preferences.editor.putString(preferences.materialPath, context.getString(R.string.material_path))
                .putString(preferences.serverUrl, context.getString(R.string.server_url)).commit();
    }
}
