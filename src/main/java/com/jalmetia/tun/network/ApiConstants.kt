package com.jalmetia.tun.network

import com.jalmetia.tun.utils.ConstantUtil

object ApiConstants {
    // 后端地址：本机的后端（stubs/host/Backend.kt 监听这个端口）
    const val GOLINK_URL = "http://127.0.0.1:18088"

    const val MODELRESULTCODE = 100 // 选择线路
    const val MODELSELECTCODE = 101 // 选择模式

    val SWITCH_MODE_KEY = ConstantUtil().SWITCH_MODE_KEY
}
