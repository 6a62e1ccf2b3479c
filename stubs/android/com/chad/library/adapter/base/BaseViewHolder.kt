// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseViewHolder (not served by any registry here).
package com.chad.library.adapter.base

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun setText(viewId: Int, value: CharSequence?): BaseViewHolder {
        itemView.findViewById<TextView>(viewId).text = value
        return this
    }

    fun setTextColor(viewId: Int, textColor: Int): BaseViewHolder {
        itemView.findViewById<TextView>(viewId).setTextColor(textColor)
        return this
    }

    fun setBackgroundRes(viewId: Int, backgroundRes: Int): BaseViewHolder {
        itemView.findViewById<View>(viewId).setBackgroundResource(backgroundRes)
        return this
    }

    fun setBackgroundColor(viewId: Int, color: Int): BaseViewHolder {
        itemView.findViewById<View>(viewId).setBackgroundColor(color)
        return this
    }
}
