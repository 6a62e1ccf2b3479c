/*
 * Reads the app's version name and compares dotted version strings to decide whether the store
 * version is newer than the local one.
 */
package com.jalmetia.tun.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.util.Log

object VersionUtil {

    fun getAppVersionName(context: Context): String {
        return try {
            val packageInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // A null or empty version name, or any exception, yields an empty string.
            packageInfo.versionName.takeIf { !it.isNullOrEmpty() } ?: ""
        } catch (e: Exception) {
            Log.e("VersionInfo", "Exception", e)
            ""
        }
    }

    fun checkVersion4Download(localVer: String, storeVer: String): Boolean {

        //按数字逐段比较，缺的段按 0 算
        val localVerNum = localVer.split(".").map { it.toIntOrNull() ?: 0 }
        val storeVerNum = storeVer.split(".").map { it.toIntOrNull() ?: 0 }
        var flag = false
        // The first field that differs decides the result. Example: 1.2 against 1.10 compares 2
        // with 10 and gives true. 1.2 against 1.2.0 never differs and gives false. Non-numeric
        // fields count as 0.
        for (i in 0 until maxOf(localVerNum.size, storeVerNum.size)) {
            val compare = localVerNum.getOrElse(i) { 0 }.compareTo(storeVerNum.getOrElse(i) { 0 })
            if (compare > 0){
                break
            }
            if(compare < 0){
                flag = true
                break
            }
        }
        return flag
    }
}
