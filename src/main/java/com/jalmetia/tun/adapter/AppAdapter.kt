/*
 * Shows a list of AppModel rows, each built from view_app_item with the app's icon, name and proxy
 * switch state. setData supplies both the context and the list, and it must run before the widget
 * asks for a count or a view.
 */
package com.jalmetia.tun.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import com.jalmetia.tun.R
import com.jalmetia.tun.entity.AppModel

class AppAdapter : BaseAdapter() {

    /**
     * Both lateinit fields throw UninitializedPropertyAccessException if they are read before
     * setData has run.
     */
    private lateinit var apps:List<AppModel>
    private lateinit var context: Context

    fun setData(context: Context, apps: List<AppModel>) {
        this.context = context
        this.apps = apps
    }

    override fun getCount(): Int {
        return apps.size
    }

    override fun getItem(position: Int): AppModel {
        return apps[position]
    }

    /**
     * Ids are the row position, so an item's id changes if the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView;
        val holder: ViewHolder

        // A null convertView means there is no recycled row, so a new one is inflated and its
        // child views are cached in a ViewHolder on the tag; otherwise the cached holder is
        // reused.
        if (view == null) {
            view = View.inflate(context, R.layout.view_app_item, null)
            holder = ViewHolder()
            holder.icon = view.findViewById(R.id.icon)
            holder.name = view.findViewById(R.id.name)
            holder.proxySwitch = view.findViewById(R.id.proxySwitch)
            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }

        if (apps[position].icon != null) {
            holder.icon!!.setBackground(apps[position].icon)
        }
        holder.name!!.text = apps[position].appName
        holder.proxySwitch!!.isChecked = apps[position].proxySwitch
        return view!!
    }

    inner class ViewHolder {
        var icon: ImageView? = null
        var name: TextView? = null
        var proxySwitch: Switch? = null;
    }
}
