/*
 * Each call gets the file through getPrefs, and nothing is cached between calls. Writes use apply,
 * so they return before the change reaches disk, while reads made afterwards in the same process
 * already see it.
 */
package com.mivovo.leadscape.util

import android.content.Context
import android.content.SharedPreferences
import com.mivovo.leadscape.Constants

/**
 * Reads and writes the app's preferences file, Constants.SHARED_PREF_NAME. A missing key reads as
 * "", 0 or false.
 */
object SharedPreferencesHelper {

    /**
     * The !! turns a null context into a NullPointerException, so every method here fails on null
     * even though each accepts Context?.
     */
    private fun getPrefs(context: Context?): SharedPreferences {
        return context!!.getSharedPreferences(Constants.SHARED_PREF_NAME, Context.MODE_PRIVATE)
    }

    fun addPref(context: Context?, key: String, value: String) {
        getPrefs(context).edit().putString(key, value).apply()
    }

    fun addPref(context: Context?, key: String, value: Int) {
        getPrefs(context).edit().putInt(key, value).apply()
    }

    fun addPref(context: Context?, key: String, value: Boolean) {
        getPrefs(context).edit().putBoolean(key, value).apply()
    }

    fun getPref(context: Context?, key: String): String {
        // getString can return a platform-typed null, which the elvis turns into "".
        return getPrefs(context).getString(key, "") ?: ""
    }

    fun getPrefInt(context: Context?, key: String): Int {
        return getPrefs(context).getInt(key, 0)
    }

    fun getPrefBoolean(context: Context?, key: String): Boolean {
        return getPrefs(context).getBoolean(key, false)
    }

    fun removePref(context: Context?, key: String) {
        getPrefs(context).edit().remove(key).apply()
    }

    /**
     * clear removes every key in this file, not only the keys written through this helper.
     */
    fun clearAll(context: Context?) {
        getPrefs(context).edit().clear().apply()
    }
}
