/*
 * Feeds a RecyclerView of app rows built from item_app_line, and turns a row's switch on when its
 * package name is in the saved DataStore.appSelect selection. setData swaps the list and rebinds
 * every row. Both listener setters must be called before rows are bound or clicked, because the
 * listeners are lateinit and each click is forwarded to them with the row's position.
 */
package com.jalmetia.tun.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalmetia.tun.R
import com.jalmetia.tun.entity.AppModel
import preference.DataStore

class AppManagerAdapter : RecyclerView.Adapter<AppManagerAdapter.AppViewHolder>() {
    private var appList: List<AppModel> = ArrayList()
    private lateinit var mOnItemClickListener: OnItemClickListener
    private lateinit var mOnChildClickListener: OnItemChildClickListener

    fun setOnItemChildClickListener(listener: OnItemChildClickListener) {
        mOnChildClickListener = listener
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    /**
     * Keeps the given list reference, then notifies so every visible row is rebound.
     */
    fun setData(appList: List<AppModel>) {
        this.appList = appList
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_line,parent,false)
        return AppViewHolder(view)
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        holder.appImage.background = appList[position].icon
        holder.appName.text = appList[position].appName
        // The switch is reset first because holders are recycled, and a row checked for an earlier
        // app would otherwise stay checked.
        holder.appSwitch.isChecked = false
        // The selection holds package names joined by "|", so "a.b|c.d" checks the rows whose
        // pkgName is a.b or c.d. It is read and split again on every bind.
        val apps = DataStore.appSelect.split("|")
        for (appSelectPkgName in apps) {
            if (appList[position].pkgName.equals(appSelectPkgName)){
                holder.appSwitch.isChecked = true
            }
        }
        // Throws if the switch listener was never set
        mOnChildClickListener
        // The position is captured at bind time, so the listeners receive the index this row had
        // when it was last bound.
        holder.itemView.setOnClickListener {
            mOnItemClickListener.onItemClick(it,position)
        }
        holder.appSwitch.setOnClickListener {
            mOnChildClickListener.onItemChildClick(it,position)
        }
    }

    override fun getItemCount(): Int {
        return appList.size
    }

    class AppViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val appName: TextView = itemView.findViewById(R.id.tv_app_line)
        val appImage: ImageView = itemView.findViewById(R.id.img_app_line)
        val appSwitch: Switch = itemView.findViewById(R.id.sw_app_line)

    }

    interface OnItemChildClickListener {
        fun onItemChildClick(view: View, position: Int)
    }
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
    open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
}
