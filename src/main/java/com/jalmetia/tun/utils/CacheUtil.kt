/*
 * Saves a StaticProfileEntity as JSON in the ACL file "inter-info" and reads it back with Gson.
 * The getter returns null when the file text is empty.
 */
package com.jalmetia.tun.utils

import android.text.TextUtils
import com.jalmetia.tun.acl.Acl
import com.jalmetia.tun.model.StaticProfileEntity
import com.google.gson.Gson

object CacheUtil {


    fun setACLFileInterInfo(staticProfile: StaticProfileEntity){
        // The writer replaces the file's content, so a read returns only the last saved profile.
        Acl.getFile("inter-info").printWriter().use {
            it.write(Gson().toJson(staticProfile))
        }
    }

    fun getACLFileInterInfo():StaticProfileEntity? {
        var interInfo = ""
        Acl.getFile("inter-info").bufferedReader().use {
            interInfo = it.readText()
        }
        if(TextUtils.isEmpty(interInfo)) {
            return null
        } else {
            return Gson().fromJson(interInfo,StaticProfileEntity::class.java)
        }
    }
}
