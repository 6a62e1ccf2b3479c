/*
 * Application subclass that sets up libraries at startup, stores itself in a static reference, and
 * holds session and account fields that onCreate restores from the "Account" preferences so other
 * code can read them.
 */
package com.jalmetia.tun

import android.app.Application
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import com.blankj.utilcode.util.Utils
import com.jalmetia.tun.activity.JalmeTiaActivity
import com.mallotec.reb.localeplugin.LocalePlugin
import com.yanzheng.database.Core

class App : Application() {
    var serverId = ""
    var connectIp = ""
    var user_ip = ""
    var user_id = ""
    var unique_id = ""
    var phone = ""
    var email = ""
    var password = ""
    var expire_time = ""
    var isExpired = 1
    var connectedTime = 0
    var leaveTime = 0L
    var connected = false
    var chinaIpList = ArrayList<String>()
    var blackDomainList = ArrayList<String>()
    var gameBlackPortList = ArrayList<String>()
    override fun onCreate() {
        super.onCreate()
        Core.init(this, JalmeTiaActivity::class)
        Utils.init(this) // utilcode's provider does this where library manifests are merged
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        LocalePlugin.init(this)


        // Set before the preferences are read, so App.app can be used once onCreate reaches this
        // point; reading it earlier throws, because it is lateinit.
        app = this
        //restore the saved account
        val sp = getSharedPreferences("Account", MODE_PRIVATE)
        // With an empty default, a missing key gives an empty string rather than null, so the !!
        // assertion does not fail.
        user_id = sp.getString("UserId", "")!!
        unique_id = sp.getString("UniqueId", "")!!
        phone = sp.getString("Phone", "")!!
        email = sp.getString("Email", "")!!
        password = sp.getString("Password", "")!!
        expire_time = sp.getString("ExpireTime", "")!!
        // With no saved value, isExpired falls back to 1, the same as its field default.
        isExpired = sp.getInt("isExpired", 1)
        // Each onCreate replaces the lists with new empty ones; nothing here fills them.
        chinaIpList = ArrayList()
        blackDomainList = ArrayList()
        gameBlackPortList = ArrayList()
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }


    companion object {
        lateinit var app: App
    }


}
