/*
 * Picks one of two modes from the saoma extra. In login mode it shows a random six-digit code and
 * gives an XMRunnable on the main-thread handler a callback that posts that code to loginState.
 * The first 200 reply stops the runnable, stores the reply, token and user, and closes the screen.
 * In settings mode it opens other screens and offers a logout that blanks the same stores. Polling
 * and teardown share the handler, so onDestroy drops any pending tick.
 */
package com.jalmetia.tun.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.jalmetia.tun.App
import com.jalmetia.tun.R
import com.jalmetia.tun.base.RxBaseActivity
import com.jalmetia.tun.entity.ServerEntity
import com.jalmetia.tun.entity.UserLoginEntity
import com.jalmetia.tun.network.OSDecodeAndEncrypt
import com.jalmetia.tun.network.RetrofitHelper
import com.jalmetia.tun.utils.ConstantUtil
import com.jalmetia.tun.utils.ToastUtil
import com.jalmetia.tun.utils.VersionUtil
import com.jalmetia.tun.utils.XMRunnable
import kotlinx.android.synthetic.main.activity_setting.*
import preference.DataStore
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.Random

/**
 * 带 saoma=true 时显示登录码，等手机扫码确认后保存用户；否则是设置页
 */
class SettingActivity : RxBaseActivity() {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept so that a successful reply can pull this exact runnable off the handler.
     */
    private var loginRunnable: XMRunnable? = null

    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun initViews(savedInstanceState: Bundle?) {
        if (intent.getBooleanExtra("saoma", false)) {
            setting_list.visibility = View.GONE
            login_code.visibility = View.VISIBLE
            // nextInt(900000) gives 0 to 899999, so the code runs from 100000 to 999999 and always
            // has six digits; a draw of 42 shows 100042.
            val code = (100000 + Random().nextInt(900000)).toString()
            login_code.text = getString(R.string.logincode, code)
            //每秒查询一次登录状态，两分钟后登录码过期
            loginRunnable = object : XMRunnable(handler, 120) {
                override fun turnoverTime(time: Int) {
                    requestLoginState(code)
                }

                override fun overTime() {
                    ToastUtil.ShortToast(R.string.logintimeout)
                    finish()
                }
            }
            loginRunnable!!.run()
        } else {
            help_center.setOnClickListener { startActivity(Intent(this, HelpCenterActivity::class.java)) }
            logcat.setOnClickListener { startActivity(Intent(this, LogcatActivity::class.java)) }
            app_select.setOnClickListener { startActivity(Intent(this, AppSelectActivity::class.java)) }
            // Clears the stored server and login entities and the token. Then saveAccount(null)
            // blanks every App.app account field, sets isExpired to 1 and writes those blanks into
            // "Account".
            logout.setOnClickListener {
                ServerEntity.logout()
                UserLoginEntity.logout()
                DataStore.usertoken = ""
                saveAccount(null)
                ToastUtil.ShortToast(R.string.logoutsuccess)
                finish()
            }
        }
    }

    override fun initToolBar() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every posted callback, pending ticks included, so no new request starts after
        // the screen is gone; replies already in flight still reach onNext.
        handler.removeCallbacksAndMessages(null)
    }

    private fun requestLoginState(code: String) {
        // One key encrypts all four fields; client_type is the fixed string "5".
        val key = ConstantUtil().GOLINKENCRYKEY
        RetrofitHelper.postBasicAPI().loginState(
            OSDecodeAndEncrypt.enCryptKey(key, code),
            OSDecodeAndEncrypt.enCryptKey(key, "5"),
            OSDecodeAndEncrypt.enCryptKey(key, VersionUtil.getAppVersionName(this)),
            OSDecodeAndEncrypt.enCryptKey(key, android.os.Build.MODEL)
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<UserLoginEntity>() {
                override fun onCompleted() {}

                // A failed request is dropped without a message; only the next turnoverTime call
                // asks again.
                override fun onError(e: Throwable) {}

                override fun onNext(data: UserLoginEntity) {
                    //手机端还没确认时不是 200
                    if (data.code != 200 || isFinishing) {
                        return
                    }
                    handler.removeCallbacks(loginRunnable!!)
                    data.persisted()
                    // A missing token is stored as an empty string, and a null user blanks the
                    // account as logout does.
                    DataStore.usertoken = data.data.token ?: ""
                    saveAccount(data.data.user)
                    ToastUtil.ShortToast(R.string.loginsuccess)
                    finish()
                }
            })
    }

    /**
     * 保存账号，App.onCreate 从 "Account" 读回
     */
    private fun saveAccount(user: UserLoginEntity.Data.User?) {
        // A null user or null field becomes "", and isExpired falls back to 1. client_ip goes to
        // DataStore.userclientip instead of the "Account" file.
        App.app.user_id = user?.id ?: ""
        App.app.unique_id = user?.unique_id ?: ""
        App.app.phone = user?.phone ?: ""
        App.app.email = user?.email ?: ""
        App.app.password = user?.password ?: ""
        App.app.expire_time = user?.expire_time ?: ""
        App.app.isExpired = user?.isExpired ?: 1
        App.app.user_ip = user?.client_ip ?: ""
        DataStore.userclientip = App.app.user_ip
        // apply queues the write without blocking the main thread and reports no failure.
        getSharedPreferences("Account", MODE_PRIVATE).edit()
            .putString("UserId", App.app.user_id)
            .putString("UniqueId", App.app.unique_id)
            .putString("Phone", App.app.phone)
            .putString("Email", App.app.email)
            .putString("Password", App.app.password)
            .putString("ExpireTime", App.app.expire_time)
            .putInt("isExpired", App.app.isExpired)
            .apply()
    }
}
