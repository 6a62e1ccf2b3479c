package com.jalmetia.tun.utils

import android.text.TextUtils
import com.jalmetia.tun.acl.Acl
import com.jalmetia.tun.model.StaticProfileEntity
import com.google.gson.Gson

object CacheUtil {


    fun setACLFileInterInfo(staticProfile: StaticProfileEntity){
        Acl.getFile("inter-info").printWriter().use {
            it.write(Gson().toJson(staticProfile))
        }
    }

    fun getACLFileInterInfo():StaticProfileEntity? {
        var aclinento = ""
        Acl.getFile("inter-info").bufferedReader().use {
            aclinento = it.readText()
        }
        if(TextUtils.isEmpty(aclinento)) {
            return null
        } else {
            return Gson().fromJson(aclinento,StaticProfileEntity::class.java)
        }
    }
}
