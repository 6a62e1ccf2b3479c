/*
 * Shows the help page in a WebView, choosing English or simplified Chinese from the "language"
 * preference. Back navigation steps through the page history before leaving. Opening it also
 * stores settinglanguage as false in the same preferences.
 */
package com.jalmetia.tun.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.jalmetia.tun.R
import com.jalmetia.tun.base.RxBaseActivity
import com.jalmetia.tun.network.ApiConstants
import kotlinx.android.synthetic.main.activity_helpcenter.*

class HelpCenterActivity : RxBaseActivity() {
    private val layoutId = R.layout.activity_helpcenter

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initViews(savedInstanceState: Bundle?) {
        //获取对象
        val sp = getSharedPreferences("language", Context.MODE_PRIVATE)
        //获取编辑器对象
        val edit = sp.edit()
        // Any value other than "en" loads the zh-cn page, including the default "zh" when nothing
        // is stored.
        val language = sp.getString("language", "zh")
        //保存
        edit.putBoolean("settinglanguage", false)
        //提交
        edit.apply()
        //获取存储的值
        if (language == "en") {
            bdwebview.loadUrl(ApiConstants.GOLINK_URL + "/help?lang=en")
        } else {
            bdwebview.loadUrl(ApiConstants.GOLINK_URL + "/help?lang=zh-cn")
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the back key, so the activity stays open while the WebView has
        // history; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && bdwebview.canGoBack()) {  //表示按返回键 时的操作
            bdwebview.goBack()   //后退
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun initToolBar() {
        toolbar.setTitle(R.string.helpcenter)
        toolbar.setTitleTextColor(Color.parseColor("#333333"))
        toolbar.setNavigationIcon(R.mipmap.fanhui)
        toolbar.setBackgroundColor(Color.parseColor("#FFFFFF"))
        setSupportActionBar(toolbar)
        //显示返回按钮
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The toolbar arrow mirrors the back key: it steps back in the WebView if possible, and
        // otherwise closes the activity.
        toolbar.setNavigationOnClickListener {
            if (bdwebview.canGoBack()) {
                bdwebview.goBack()
            } else {
                finish()
            }
        }
    }
}
