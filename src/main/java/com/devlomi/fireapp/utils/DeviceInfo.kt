/*
 * Reads the installed app's integer versionCode from its own package info.
 */
package com.devlomi.fireapp.utils

import android.content.Context

object DeviceInfo {
    @Suppress("DEPRECATION")
    fun getAppVersion(context: Context) = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
}
