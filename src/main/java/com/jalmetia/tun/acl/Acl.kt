/*
 * Maps an id to a file in the no-backup files directory of a DeviceContext built on the app.
 */
package com.jalmetia.tun.acl

import com.jalmetia.tun.App
import com.jalmetia.tun.utils.DeviceContext
import java.io.File

object Acl {
    // 设备加密存储里不参与备份的文件
    fun getFile(id: String) = File(DeviceContext(App.app).noBackupFilesDir, id)
}
