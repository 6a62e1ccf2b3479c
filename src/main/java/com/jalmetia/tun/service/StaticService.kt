/*
 * Runs the VPN side of a connection. On each start command it reads the cached profile, builds a
 * tun interface, writes the tun's descriptor and DNS into the profile, and hands the profile as
 * JSON to Golib.start. It broadcasts jalmetia_static_vpn_started on success, or
 * jalmetia_static_vpn_start_err on failure, after which it closes any tun and stops itself. A
 * jalmetia_static_stop_vpn broadcast, received between onCreate and onDestroy, stops the engine,
 * closes the tun and broadcasts jalmetia_static_vpn_stopped. On revocation the service itself only
 * posts a VpnEvent.
 */
package com.jalmetia.tun.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.util.Log
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.jalmetia.tun.R
import com.jalmetia.tun.event.VpnEvent
import com.jalmetia.tun.utils.CacheUtil
import com.yanzheng.database.Core
import golib.Golib
import preference.DataStore
import java.net.InetAddress

/**
 * 按 connectionAction 写下的配置建立 tun，交给隧道引擎
 */
class StaticService : VpnService() {
    /**
     * Kept so that stopVpn and the failure path can close the interface; it is null while no tun
     * is open.
     */
    private var tun: ParcelFileDescriptor? = null

    private val stopReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            stopVpn()
        }
    }

    override fun onCreate() {
        super.onCreate()
        registerReceiver(stopReceiver, IntentFilter("jalmetia_static_stop_vpn"))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            // When no profile is cached, this throws into the catch, which reports a start error.
            val profile = CacheUtil.getACLFileInterInfo() ?: throw IllegalStateException("no profile")
            val builder = Builder()
                .setSession(getString(R.string.app_name))
                .setConfigureIntent(Core.configureIntent(this))
                .addAddress(InetAddress.getByName("172.19.0.1"), 30)
                .addRoute(InetAddress.getByName("0.0.0.0"), 0)
                .addDnsServer(InetAddress.getByName(profile.dnsV4))
            // Both sources are merged: appSelect is split on '|' and selectAppPkgName on newlines,
            // then empties are dropped and duplicates removed, so "|a|b" and "b\nc" give a, b, c.
            if (DataStore.selectModelType == 2) {
                //选择应用：只让选中的应用走加速
                (DataStore.appSelect.split("|") + DataStore.selectAppPkgName.split("\n"))
                    .filter { it.isNotEmpty() }.distinct().forEach {
                        //已卸载的应用跳过，不让整个加速失败
                        try { builder.addAllowedApplication(it) } catch (e: PackageManager.NameNotFoundException) { }
                    }
            } else {
                // VpnService.Builder does not allow allowed and disallowed applications to be
                // mixed, so each branch uses only one list. Outside per-app mode the app itself
                // stays out of the tunnel.
                builder.addDisallowedApplication(packageName)
            }
            // establish gives null when the VPN is not prepared for this app, and that case is
            // turned into a start error.
            tun = builder.establish() ?: throw IllegalStateException("establish failed")
            // The engine gets only the raw descriptor number; tun still owns it and is what gets
            // closed later.
            profile.tunFd = tun!!.fd
            // Read from SPUtils at every start instead of being kept in the cached profile.
            profile.tunDnsV4 = SPUtils.getInstance().getString("jalmetia_inter_tundns")
            if (DataStore.selectModelType == 1) {
                //全局模式不分流
                profile.blackdomain = null
                profile.whitedomain = null
            }
            // Serialised after the edits above so that the engine sees tunFd, tunDnsV4 and any
            // cleared lists; an exception from the engine also ends up in the catch.
            Golib.start(Gson().toJson(profile))
            sendBroadcast(Intent("jalmetia_static_vpn_started"))
        } catch (e: Exception) {
            Log.e("StaticService", "start failed", e)
            // Closes a tun established before a later step failed, so no interface stays open
            // without an engine.
            tun?.close()
            tun = null
            sendBroadcast(Intent("jalmetia_static_vpn_start_err"))
            stopSelf()
        }
        // Not sticky, so Android does not recreate the service by itself after its process dies.
        return START_NOT_STICKY
    }

    /**
     * Called from the stop broadcast; the engine is stopped before the descriptor it was given is
     * closed.
     */
    private fun stopVpn() {
        Golib.stop()
        tun?.close()
        tun = null
        sendBroadcast(Intent("jalmetia_static_vpn_stopped"))
        stopSelf()
    }

    /**
     * Nothing is stopped here directly; stopping is left to whatever handles the posted "revoke"
     * VpnEvent.
     */
    override fun onRevoke() {
        VpnEvent.postEvent("revoke")
    }

    override fun onDestroy() {
        // Pairs with the registerReceiver in onCreate; without it the receiver would outlive the
        // service.
        unregisterReceiver(stopReceiver)
        super.onDestroy()
    }
}
