/*
 * Boolean flags and the latest version number, kept in the private "preferences" file and read
 * through MyApp's context.
 */
package com.devlomi.fireapp.utils

import android.content.Context

object Preferences {
    /**
     * Fetched on each access, so it needs MyApp.onCreate to have run first.
     */
    private val prefs get() = MyApp.getContext().getSharedPreferences("preferences", Context.MODE_PRIVATE)

    /**
     * A flag never written reads as false.
     */
    private fun get(key: String) = prefs.getBoolean(key, false)

    /**
     * apply writes to disk in the background, while the new value is visible to the next read at
     * once.
     */
    private fun set(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun isAgreed() = get("agreed")
    fun setAgreed(value: Boolean) = set("agreed", value)
    fun isTokenSaved() = get("tokenSaved")
    fun setTokenSaved(value: Boolean) = set("tokenSaved", value)
    fun isTokenRegistered() = get("tokenRegistered")
    fun setTokenRegistered(value: Boolean) = set("tokenRegistered", value)
    fun isUpdateChecked() = get("updateChecked")
    fun setUpdateChecked(value: Boolean) = set("updateChecked", value)
    fun isUpdateForced() = get("updateForced")
    fun setUpdateForced(value: Boolean) = set("updateForced", value)
    /**
     * 0 until a version is stored, as UpdateChecker does after reading the server.
     */
    fun getLatestVersion() = prefs.getLong("latestVersion", 0)
    fun setLatestVersion(value: Long) = prefs.edit().putLong("latestVersion", value).apply()
}
