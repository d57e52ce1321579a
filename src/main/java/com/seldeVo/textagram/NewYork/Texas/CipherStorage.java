/*
 * Commits the sticker URL string from resources under PreferenceStore's stickerUrl key; commit is
 * synchronous, so the value is stored before initialize returns, and each call overwrites what an
 * earlier one wrote.
 */
package com.seldeVo.textagram.NewYork.Texas;

import android.content.Context;

import com.seldeVo.textagram.R;
import com.seldeVo.textagram.util.PreferenceStore;

/**
 * Third of the three storages Laredo sets up on a first run: stores the sticker pack URL (read as
 * stickerUrl) from res/values/settings.xml. The two strings are not used.
 */
public class CipherStorage {
    public static void initialize(String name, String mode, Context context) {
        PreferenceStore preferences = new PreferenceStore(context);
        preferences.editor.putString(preferences.stickerUrl, context.getString(R.string.sticker_url)).commit();
    }
}
