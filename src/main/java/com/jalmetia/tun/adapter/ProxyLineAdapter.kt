/*
 * Binds proxy server nodes into BaseQuickAdapter rows, each showing a language-dependent name and
 * a ping label whose colour depends on the ping value. Each row is made focusable and is
 * highlighted while it holds focus.
 */
package com.jalmetia.tun.adapter

import android.graphics.Color
import android.view.View
import com.blankj.utilcode.util.LanguageUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jalmetia.tun.R
import com.jalmetia.tun.entity.ServerEntity
import java.util.Locale

class ProxyLineAdapter(layoutInt: Int, data: List<ServerEntity.Data.NodeItem>?) : BaseQuickAdapter<ServerEntity.Data.NodeItem, BaseViewHolder>(layoutInt, data){
    override fun convert(helper: BaseViewHolder?, item: ServerEntity.Data.NodeItem?) {

        // Locale equality is exact, so only en_US shows serverNameEn; en_GB and every other locale
        // show serverName.
        if (LanguageUtils.getAppContextLanguage() == Locale.US){
            helper!!.setText(R.id.line_name, item!!.serverNameEn)
        }else{
            helper!!.setText(R.id.line_name, item!!.serverName)
        }
        helper.itemView.isFocusable = true
        // This listener is set on each bind and replaces any listener left on a recycled row.
        helper.itemView.setOnFocusChangeListener(object :View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) helper.setBackgroundRes(R.id.line_bg_rl,R.drawable.line_selected_bg)
                else helper.setBackgroundColor(R.id.line_bg_rl,Color.parseColor("#080512"))
            }
        })
        // pingValue is a string parsed here, so a null or non-numeric value throws.
        val ping = item.pingValue!!.toFloat()

        // Values above 10 get an "s" suffix and one of three colours: 85 takes the first, 120
        // through 300 inclusive the second, and 300.5 the third.
        if (ping > 10){
            helper.setText(R.id.ping_value,item.pingValue+"s")
            if (ping < 120){
                helper.setTextColor(R.id.ping_value, Color.parseColor("#3FD485"))
            }else if (ping in 120f..300f){
                helper.setTextColor(R.id.ping_value, Color.parseColor("#FEA26C"))
            }else{
                helper.setTextColor(R.id.ping_value, Color.parseColor("#FF7D85"))
            }
        } else {
            //复用的行清掉上一个节点的延时
            helper.setText(R.id.ping_value, "")
        }
    }

}
