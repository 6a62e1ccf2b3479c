/*
 * Holds the backend base address, the request codes used when picking a line or a mode, and a
 * mode-switch key.
 */
package com.jalmetia.tun.network

import com.jalmetia.tun.utils.ConstantUtil

object ApiConstants {
    // 后端地址，指向本机（stubs/host/stubs/Backend.kt 在这个端口监听）
    const val GOLINK_URL = "http://127.0.0.1:18088"

    const val LINESELECTCODE = 100 // 选择线路
    const val MODELSELECTCODE = 101 // 选择模式

    /**
     * Read from a new ConstantUtil once, when ApiConstants is first used.
     */
    val SWITCH_MODE_KEY = ConstantUtil().SWITCH_MODE_KEY
}
