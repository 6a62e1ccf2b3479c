/*
 * Lists every locally scanned app and keeps DataStore.appSelect, a "|"-joined set of selected
 * package names, in step with taps. Both click handlers index the list loaded in initViews by
 * adapter position, so the adapter must hold that list in the same order. Each tap reads the
 * stored string, edits it as a set, writes it back and redraws every row.
 */
package com.jalmetia.tun.activity

import android.os.Bundle
import android.view.View
import android.widget.Switch
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalmetia.tun.R
import com.jalmetia.tun.adapter.AppManagerAdapter
import com.jalmetia.tun.base.RxBaseActivity
import com.jalmetia.tun.entity.AppModel
import com.jalmetia.tun.utils.ApkTool
import kotlinx.android.synthetic.main.activity_appmanager.*
import preference.DataStore

class AppManagerActivity: RxBaseActivity() {
    private val adapter by lazy { AppManagerAdapter() }
    private lateinit var apps:List<AppModel>

    private val layoutId = R.layout.activity_appmanager


    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initViews(savedInstanceState: Bundle?) {
        apps=ApkTool.scanAllLocal(packageManager)

        rv_appmanager.setHasFixedSize(true)
        rv_appmanager.layoutManager = LinearLayoutManager(this)
        rv_appmanager.adapter=adapter
        adapter.setData(apps.toMutableList())
        // A switch tap adds the package when the switch reads checked, and removes it otherwise.
        adapter.setOnItemChildClickListener(object : AppManagerAdapter.OnItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                val v = view.findViewById<Switch>(R.id.sw_app_line)
                // A HashSet drops duplicates, so each package appears once; rejoining follows set
                // order, e.g. "a|b" plus "c" gives those three names joined by "|" in any order.
                val list = DataStore.appSelect.split("|").toHashSet()
                if (v.isChecked) {
                    list.add(apps[position].pkgName.toString())
                }else{
                    list.remove(apps[position].pkgName.toString())
                }
                DataStore.appSelect=list.joinToString(separator = "|")
                adapter.notifyDataSetChanged()
            }
        })

        adapter.setOnItemClickListener(object : AppManagerAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                val v = view.findViewById<Switch>(R.id.sw_app_line)
                val list = DataStore.appSelect.split("|").toHashSet()
                // This is reversed from the switch handler: a row tap removes the package when the
                // switch reads checked, and adds it otherwise.
                if (v.isChecked) {
                    list.remove(apps[position].pkgName.toString())
                }else{
                    list.add(apps[position].pkgName.toString())
                }
                DataStore.appSelect=list.joinToString(separator = "|")
                adapter.notifyDataSetChanged()
            }

        })

    }

    override fun initToolBar() {

    }

}
