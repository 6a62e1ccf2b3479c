/*
 * Lets the user pick apps with the remote's enter or center key, storing the chosen package names
 * as newline-separated text in DataStore.selectAppPkgName. initViews scans installed apps, flags
 * those already stored, drops the app's own package and moves flagged apps to the top. The key
 * listener then flips one app's flag and rewrites the stored text to match. The adapter and
 * listener share the reordered list, so positions from appList map straight into it.
 */
package com.jalmetia.tun.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ListView
import com.jalmetia.tun.R
import com.jalmetia.tun.adapter.AppAdapter
import com.jalmetia.tun.base.RxBaseActivity
import com.jalmetia.tun.entity.AppModel
import com.jalmetia.tun.utils.ApkTool
import kotlinx.android.synthetic.main.activity_app_select.*
import preference.DataStore

class AppSelectActivity : RxBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_app_select
    }

    private lateinit var apps: List<AppModel>
    private lateinit var adapter: AppAdapter
    override fun initViews(savedInstanceState: Bundle?) {
        apps = ApkTool.scanAllLocal(packageManager)
        for (app in apps) {
            for (pkgName in DataStore.selectAppPkgName.split("\n")) {
                if (pkgName == app.pkgName) {
                    app.proxySwitch = true
                }
            }
        }
        // Flagged apps are inserted at index 0, so they end up in reverse scan order: scanning A
        // (flagged), B, C (flagged) yields C, A, B.
        var _apps = mutableListOf<AppModel>()
        for (app in apps) {
            if (!app.pkgName.equals("com.jalmetia.tun")) {
                if (!app.proxySwitch) {
                    _apps.add(app)
                } else {
                    _apps.add(0, app)
                }
            }
        }
        apps = _apps
        adapter = AppAdapter()
        adapter.setData(this, apps)
        appList.adapter = adapter
        appList.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                //监听确定键
                if (keyCode == KeyEvent.KEYCODE_ENTER ||keyCode==KeyEvent.KEYCODE_DPAD_CENTER) { //一次点击会产生down和up两个事件，这里只处理down
                    // Only a key-down on a selected row acts, and the listener returns false in
                    // every case, so the key event still reaches other handlers.
                    if (event!!.action == KeyEvent.ACTION_DOWN && appList.selectedItemPosition != ListView.INVALID_POSITION) {
                        apps[appList.selectedItemPosition].proxySwitch = apps[appList.selectedItemPosition].proxySwitch==false

                        // Adding does not check for an existing entry, while removeAll deletes
                        // every copy of the name.
                        val pkgNames = DataStore.selectAppPkgName.split("\n").toMutableList()
                        if (apps[appList.selectedItemPosition].proxySwitch) {
                            pkgNames.add(apps[appList.selectedItemPosition].pkgName!!)
                        } else {
                            val pkgName = apps[appList.selectedItemPosition].pkgName
                            pkgNames.removeAll { it == pkgName }
                        }
                        DataStore.selectAppPkgName = pkgNames.joinToString("\n")

                        adapter.notifyDataSetChanged()
                        return false
                    }
                }
                return false
            }
        })
    }

    override fun initToolBar() {

    }
}
