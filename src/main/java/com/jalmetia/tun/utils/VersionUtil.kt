package com.jalmetia.tun.utils

import android.content.Context
import android.content.pm.PackageInfo
import android.util.Log

object VersionUtil {

    fun getAppVersionName(context: Context): String {
        return try {
            val packageInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionName.takeIf { !it.isNullOrEmpty() } ?: ""
        } catch (e: Exception) {
            Log.e("VersionInfo", "Exception", e)
            ""
        }
    }

    fun checkVersion4Download(localVer: String, storeVer: String): Boolean {

        val localVerNum = localVer.split(".")
        val storeVerNum = storeVer.split(".")
        var flag = false
        for (i in localVerNum.indices) {
            if (localVerNum[i].compareTo(storeVerNum[i]) > 0){
                break
            }
            if(localVerNum[i].compareTo(storeVerNum[i]) < 0){
                flag = true
                break
            }
        }
        return flag
    }
}
