/*
 * Lets the user pick one of three routing modes, saves the choice as an integer in
 * DataStore.selectModelType, and shows it with three check-mark images. Tapping the smart or
 * global row writes the value and closes the screen. The per-app row also opens AppManagerActivity
 * but leaves this screen open. On creation, the stored value decides which image is visible. A
 * value outside 0 to 2 leaves the images as the layout defines them.
 */
package com.jalmetia.tun.activity

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import com.jalmetia.tun.R
import com.jalmetia.tun.base.RxBaseActivity
import kotlinx.android.synthetic.main.activity_mode.*
import preference.DataStore

class ModeActivity : RxBaseActivity() {
    private var sp: SharedPreferences? = null
    override fun initToolBar() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mode
    }

    override fun initViews(savedInstanceState: Bundle?) {
        smartModeRl.setOnClickListener {
            modeSmartIv.visibility= View.VISIBLE
            modeGlobalIv.visibility= View.INVISIBLE
            modeSmartAppIv.visibility= View.INVISIBLE
            DataStore.selectModelType=0
            finish()
        }
        globalModeRl.setOnClickListener {
            modeSmartIv.visibility= View.INVISIBLE
            modeGlobalIv.visibility= View.VISIBLE
            modeSmartAppIv.visibility= View.INVISIBLE
            DataStore.selectModelType=1
            finish()
        }
        // startActivity only queues the launch, so the flag and images below are set before this
        // screen is covered. Because finish() is not called, returning here shows the per-app
        // mark.
        smartAppModeRl.setOnClickListener {
            startActivity(Intent(this@ModeActivity,AppManagerActivity::class.java))
            modeSmartIv.visibility= View.INVISIBLE
            modeGlobalIv.visibility= View.INVISIBLE
            modeSmartAppIv.visibility= View.VISIBLE
            DataStore.selectModelType=2
        }
        // 0 = smart, 1 = global, 2 = per-app mode
        when {
            DataStore.selectModelType==0 -> {
                modeSmartIv.visibility = View.VISIBLE
                modeGlobalIv.visibility = View.INVISIBLE
                modeSmartAppIv.visibility = View.INVISIBLE
            }
            DataStore.selectModelType==1 -> {
                modeSmartIv.visibility = View.INVISIBLE
                modeGlobalIv.visibility = View.VISIBLE
                modeSmartAppIv.visibility = View.INVISIBLE
            }
            DataStore.selectModelType==2 -> {
                modeSmartIv.visibility = View.INVISIBLE
                modeGlobalIv.visibility = View.INVISIBLE
                modeSmartAppIv.visibility = View.VISIBLE
            }
        }
    }

}
