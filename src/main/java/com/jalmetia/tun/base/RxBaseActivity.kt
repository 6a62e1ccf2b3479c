/*
 * Base for the app's screens: onCreate sets the layout from getLayoutId, then calls initViews and
 * then initToolBar, so views exist before either hook runs.
 */
package com.jalmetia.tun.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * 所有页面的基类：填充 getLayoutId() 的布局，再初始化视图和标题栏
 */
abstract class RxBaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initViews(savedInstanceState)
        initToolBar()
    }

    abstract fun getLayoutId(): Int

    abstract fun initViews(savedInstanceState: Bundle?)

    abstract fun initToolBar()
}
