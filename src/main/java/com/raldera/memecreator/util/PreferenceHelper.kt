/*
 * Shortcuts to the app's default shared preferences.
 */
package com.raldera.memecreator.util

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

object PreferenceHelper {

    fun defaultPrefs(context: Context): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun set(prefs: SharedPreferences, key: String, value: Boolean) {
        // apply writes to disk in the background, but the new value can be read from memory at
        // once.
        prefs.edit().putBoolean(key, value).apply()
    }
}
