// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter (not served by any registry here):
// the members that ProxyLineAdapter and ProxyLineActivity call.
package com.chad.library.adapter.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseQuickAdapter<T, K : BaseViewHolder>(private val layoutResId: Int, data: List<T>?) :
    RecyclerView.Adapter<K>() {
    var data: List<T> = data ?: emptyList()
        private set
    private var onItemClickListener: OnItemClickListener? = null

    fun interface OnItemClickListener {
        fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: android.view.View, position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    fun setNewData(data: List<T>?) {
        this.data = data ?: emptyList()
        notifyDataSetChanged()
    }

    protected abstract fun convert(helper: K?, item: T?)

    /**
     * In this stub this always builds a plain BaseViewHolder cast to K, while the library creates
     * the adapter's own K subclass by reflection.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): K =
        BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)) as K

    override fun onBindViewHolder(holder: K, position: Int) {
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(this, it, holder.adapterPosition)
        }
        convert(holder, data[position])
    }

    override fun getItemCount() = data.size
}
