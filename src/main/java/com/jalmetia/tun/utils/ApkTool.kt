/*
 * Builds the list of user-installed apps by walking every installed package and copying each
 * match's icon, label and package name into a new AppModel. System apps and this app's own package
 * are left out.
 */
package com.jalmetia.tun.utils

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.util.Log
import com.jalmetia.tun.entity.AppModel

object ApkTool {
    /**
     * 扫描本地应用
     * @param packageManager
     * @return 非系统预装的应用列表
     */
    fun scanAllLocal(packageManager: PackageManager): List<AppModel> {
        val appInfos: MutableList<AppModel> = ArrayList()
        try {
            // 获取手机内所有应用
            val packageList = packageManager.getInstalledPackages(0)
            // A package is skipped when the FLAG_SYSTEM bit is set in its application flags, which
            // marks it as a preinstalled system app.
            for (i in packageList.indices) {
                val pak = packageList[i]
                val appInfo = AppModel()
                // 判断是否为非系统预装的应用程序，并排除本应用
                if (pak.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 0
                    && pak.packageName != "com.jalmetia.tun"
                ) {
                    // customs applications
                    appInfo.icon = pak.applicationInfo.loadIcon(packageManager)
                    appInfo.appName = packageManager
                        .getApplicationLabel(pak.applicationInfo).toString()
                    appInfo.pkgName = pak.packageName
                    appInfos.add(appInfo)
                }
            }
        } catch (e: Exception) {
            // On any exception the loop stops, and the apps gathered before the failure are still
            // returned.
            Log.e("mantn", "===============获取应用包信息失败")
        }
        return appInfos
    }
}
