/*
 * Shows the activity_scanpay layout and nothing more; the toolbar and view setup hooks are empty.
 */
package com.jalmetia.tun.activity

import android.os.Bundle
import com.jalmetia.tun.R
import com.jalmetia.tun.base.RxBaseActivity

class ScanPayActivity : RxBaseActivity() {
    override fun getLayoutId(): Int =R.layout.activity_scanpay

    override fun initToolBar() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
    }

}
