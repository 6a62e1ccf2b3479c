/*
 * Drives the main proxy screen: it checks the user and server, fetches node settings, asks for VPN
 * permission, starts the VPN service and reacts to its broadcasts. A connect tap runs onClick,
 * dealConnectAction, connectCondition, connectionAction, staticVPNServiceStart and then startVpn,
 * and each network step runs only after the previous reply succeeds. Once the "started" broadcast
 * arrives, timeRunnable refreshes an elapsed-time label every second and pingRunnable pings the
 * node every three seconds. Ping figures build up in shared fields until every fortieth tick, when
 * postPing and heartBeat report them and the fields reset. Disconnecting sends a stop broadcast,
 * and the "stopped" broadcast returns the screen to idle.
 */
package com.jalmetia.tun.activity

import android.app.backup.BackupManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.core.view.ViewCompat

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.jalmetia.tun.App
import com.jalmetia.tun.R
import com.jalmetia.tun.base.RxBaseActivity
import com.jalmetia.tun.entity.NullDataEntity
import com.jalmetia.tun.entity.ProxyItem
import com.jalmetia.tun.entity.ServerEntity
import com.jalmetia.tun.entity.UserLoginEntity
import com.jalmetia.tun.event.VpnEvent
import com.jalmetia.tun.model.StaticProfileEntity
import com.jalmetia.tun.network.ApiConstants
import com.jalmetia.tun.network.OSDecodeAndEncrypt
import com.jalmetia.tun.network.RetrofitHelper
import com.jalmetia.tun.service.StaticService
import com.jalmetia.tun.utils.CacheUtil
import com.jalmetia.tun.utils.ConstantUtil
import com.jalmetia.tun.utils.PreferenceUtil
import com.jalmetia.tun.utils.ToastUtil
import com.jalmetia.tun.utils.VersionUtil
import com.jalmetia.tun.utils.XMRunnable
import com.stealthcopter.networktools.Ping
import com.stealthcopter.networktools.ping.PingResult
import com.stealthcopter.networktools.ping.PingStats

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Random

import kotlinx.android.synthetic.main.activity_main.*

import preference.DataStore

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class JalmeTiaActivity : RxBaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Request code for which onActivityResult does nothing unless the result is RESULT_OK.
         */
        private const val REQUEST_CONNECT = 1
    }

    /**
     * Set true only by the "started" broadcast and false by stopVpn or the "stopped" broadcast.
     * dealConnectAction and the mode and line pickers read it to choose between connecting,
     * disconnecting and refusing to switch.
     */
    var vpnStart = false
    private var autoVipList: ArrayList<ServerEntity.Data.NodeItem>? = null
    private var autoFreeList: ArrayList<ServerEntity.Data.NodeItem>? = null
    private var exitTime: Long = 0
    /**
     * Filled only by loadProxyLineInfo with nodes whose extraType is "3" or "4".
     * autoSelectFromMode reads it, so it must run after that fill or the lateinit access throws.
     */
    private lateinit var freeList: ArrayList<ServerEntity.Data.NodeItem>
    /**
     * Filled only by loadProxyLineInfo with nodes whose extraType is "1" or "2".
     * autoSelectFromMode reads it ahead of freeList when the user's membership has not expired.
     */
    private lateinit var vipList: ArrayList<ServerEntity.Data.NodeItem>
    private lateinit var proxyAppsSp: SharedPreferences
    /**
     * Running "value|" log of averaged ping times for the current window. postPing sends it and
     * uses its '|' count as the sample count for the average.
     */
    private var pingString = ""
    /**
     * Running "value|" log of per-ping loss figures, cleared with pingString when the 40-tick
     * window ends.
     */
    private var loseString = ""
    /**
     * Starts at 5000 so the first qualifying sample, above 10, always replaces it. It is reset to
     * 5000 after each report.
     */
    private var pingMinTemp: Long = 5000

    private var server_id = ""
    /**
     * Host for the periodic ping. It is overwritten with the decrypted node IP when
     * connectionAction gets a 200 reply.
     */
    private var profileHost = "203.0.113.25"
    /**
     * Code for the VpnService permission dialog. onActivityResult does not test it, so only the
     * RESULT_OK check decides what happens.
     */
    private val REQUEST_CODE_VPN_STATIC = 10001


    /**
     * Main-thread handler that updatePingLog uses to post ping results onto the UI thread.
     * onDestroy clears it.
     */
    private val handler = Handler()
    private var isConnectVPN = false



    private val layoutId = R.layout.activity_main


    /**
     * The counter, sum and max below are the ping accumulators for one report window.
     * updatePingLog updates them and resets them after posting at the 40th tick.
     */
    private var mRunnable: XMRunnable? = null
    private var numberPing = 0
    private var pingSumTemp: Long = 0
    private var pingMaxTemp: Long = 0


    /**
     * Any result equal to RESULT_OK goes to startVpn, whatever the request code, so a picker that
     * returns RESULT_OK also starts the service. The label-refresh branches below run only for
     * other result codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            // Reached both from the system permission dialog and directly from
            // staticVPNServiceStart when permission is already granted.
            startVpn()
        } else if (requestCode == ApiConstants.LINESELECTCODE) {  // 选择线路回调
            //                获取程序当前使用语言
            if (LanguageUtils.getAppContextLanguage() == Locale.US) {
                // The line label is the prompt string followed by the saved server name. English
                // locale uses serverNameEN. dealConnectAction compares this label with the bare
                // prompt to tell whether a line has been chosen.
                findViewById<TextView>(R.id.lien_text).text = getString(R.string.xianluxuanze) + DataStore.serverNameEN;
            } else {
                findViewById<TextView>(R.id.lien_text).text = getString(R.string.xianluxuanze) + DataStore.serverName;
            }

        } else if (requestCode == ApiConstants.MODELSELECTCODE) {  // 选择模式回调
            // 0 is smart, 1 is global and 2 is app-selection mode. Any other value leaves the
            // label unchanged.
            when (DataStore.selectModelType) {
                0 -> findViewById<TextView>(R.id.model_text).text =
                    getString(R.string.dailimoshixuanze) + getString(R.string.smartMode)
                1 -> findViewById<TextView>(R.id.model_text).text =
                    getString(R.string.dailimoshixuanze) + getString(R.string.globalMode)
                2 -> findViewById<TextView>(R.id.model_text).text =
                    getString(R.string.dailimoshixuanze) + getString(R.string.smartAppMode)
            }
        } else if (requestCode == REQUEST_CONNECT) {

        } else {
            // Only reached when the result is not RESULT_OK and the code matches none of the
            // branches above.
            super.onActivityResult(requestCode, resultCode, data)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Tells the backup service that app data changed, so preferences written this session can
        // be backed up.
        BackupManager(this).dataChanged()
        // Clears all three handlers so that timeRunnable and pingRunnable stop rescheduling
        // themselves after the activity is gone. The four-second Handler created in
        // disConnectedStatus is a separate instance and is not covered here.
        handler.removeCallbacksAndMessages(null)
        timeHandler.removeCallbacksAndMessages(null)
        pingHandler.removeCallbacksAndMessages(null)
        // Pairs with the registerReceiver calls in initViews.
        unregisterReceiver(broadcastReceiver)
    }


    /**
     * 填充布局
     */
    override fun getLayoutId() = layoutId

    /**
     * 初始化
     */
    override fun initViews(savedInstanceState: Bundle?) {

        //关于广播
        registerReceiver(broadcastReceiver, IntentFilter("jalmetia_static_vpn_start_err"))
        // The same receiver object is registered for the start-error, started and stopped actions.
        // onReceive tells them apart by intent.action.
        registerReceiver(broadcastReceiver, IntentFilter("jalmetia_static_vpn_started"))
        registerReceiver(broadcastReceiver, IntentFilter("jalmetia_static_vpn_stopped"))
        // Private preferences file named "proxyApps". It is opened here but not read anywhere in
        // this class.
        proxyAppsSp = getSharedPreferences("proxyApps", MODE_PRIVATE)

        //添加焦点监听
        addFocusChangeListener(
            listOf(
                selectline,
                selectmodel

            )
        )

        //添加点击事件
        addJumpClickListener(
            listOf(
                huiyuanll,
                settingll,
                selectmodel,
                selectline
            )
        )
        // Only the main connect button uses the activity-level onClick. The other views get
        // lambdas from addJumpClickListener.
        actionRl.setOnClickListener(this);
        //初始化UI
        when (DataStore.selectModelType) {
            // Mode 0 has no case here, so the layout's default label text stands for it.
            1 -> //全局模式
                findViewById<TextView>(R.id.model_text).text =
                    getString(R.string.dailimoshixuanze) + getString(R.string.globalMode)
            2 -> //选择应用
                findViewById<TextView>(R.id.model_text).text =
                    getString(R.string.dailimoshixuanze) + getString(R.string.smartAppMode)
        }
        //                获取程序当前使用语言
        if (LanguageUtils.getAppContextLanguage() == Locale.US) {
            // Same label rule as the line-selection branch of onActivityResult. The label must be
            // set before any tap, because dealConnectAction decides from it.
            findViewById<TextView>(R.id.lien_text).text = getString(R.string.xianluxuanze) + DataStore.serverNameEN;
        } else {
            findViewById<TextView>(R.id.lien_text).text = getString(R.string.xianluxuanze) + DataStore.serverName;
        }

        // 整个界面不参与自动填充
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Keeps autofill off every view in the window, descendants included. The API exists
            // only from Android O, hence the version check.
            window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }

        // Any VpnEvent observed while this activity's lifecycle is active triggers a disconnect.
        VpnEvent.observe(this) {
            stopVpn()
        }

    }

    /**
     * A tap on the connect button with no logged-in user opens settings with the "saoma" extra
     * instead of connecting.
     */
    override fun onClick(v: View?) {
        if (v == actionRl) {
            val current = UserLoginEntity.getCurrent()
            if (current == null) {
                val intent = Intent(this, SettingActivity::class.java)
                intent.putExtra("saoma", true)
                startActivity(intent)
            } else {
                dealConnectAction();
            }
        }
    }

    private fun stopVpn() {
        // vpnStart is cleared at once rather than when the "stopped" broadcast arrives, so a tap
        // in between is treated as a new connect.
        vpnStart = false
        // The VPN service is expected to answer through the "stopped" broadcast, whose handler
        // resets the UI.
        sendBroadcast(Intent("jalmetia_static_stop_vpn"))
    }

    private fun startVpn() {
        var intent = Intent(this, StaticService::class.java)
        // Starts StaticService, which then reads the profile cached by connectionAction.
        startService(intent)
    }

    private fun staticVPNServiceStart() {
        // VpnService.prepare returns an Intent only when the user still has to approve the VPN. It
        // returns null when approval already exists.
        var intent = VpnService.prepare(this)
        if (intent != null) {
            startActivityForResult(intent, REQUEST_CODE_VPN_STATIC)

        } else {
            // With no dialog needed, the result handler is called directly with RESULT_OK so both
            // paths end in startVpn.
            onActivityResult(REQUEST_CODE_VPN_STATIC,
                RESULT_OK, null)

        }
    }

    /**
     * 点击buttom事件
     */
    private fun dealConnectAction() {
        // When connected, this tap disconnects. Execution then falls through and overwrites the
        // stored timestamp as well.
        if (vpnStart) {
            stopVpn()

        } else {
            //如果当前没有选择线路,显示提示默认操作
            if (findViewById<TextView>(R.id.lien_text).text == getString(R.string.xianluxuanze)) {
                // The label still equals the bare prompt, meaning no server name was appended. The
                // line picker opens instead of connecting, and the early return skips the
                // timestamp write.
                startActivityForResult(
                    Intent(this, ProxyLineActivity::class.java),
                    ApiConstants.LINESELECTCODE
                )
                return

            } else {
                // Starts the connect chain. The reply arrives later, so the timestamp below is
                // written before the VPN is actually up.
                connectCondition()
            }

        }

        var formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = java.util.Date(System.currentTimeMillis())
        // compareTime reads this timestamp as the connection start, so elapsed time counts from
        // the tap, not from the "started" broadcast.
        SPUtils.getInstance().put("jalmetia_timer_use", formatter.format(date))


    }

    /**
     * 正在加载链接提示
     */
    private fun connectingAnimation() {

        stateTv.visibility = View.VISIBLE
        // Shows the connecting text. On the started path, connectedStatus replaces it straight
        // away with the timer text.
        stateTv.text = getString(R.string.accelerating)
    }

    private fun disConnectingAnim() {
        // Resets the shared connected time kept on the App object. This method is not called in
        // this class.
        App.app.connectedTime = 0
        stateTv.visibility = View.VISIBLE
        stateTv.text = getString(R.string.disconnecting)


    }


    /**
     * 加速成功
     */
    private fun connectedStatus() {
        // Switches the button to its connected look and disconnect label. App.app.connected is set
        // true here, but no code in this class sets it back to false.
        actionRl.background = resources.getDrawable(R.drawable.iv_connected_selector)
        actionTv.text = getString(R.string.clickDisconnect)
        stateTv.visibility = View.VISIBLE
        App.app.connected = true
        //上传加速成功的日志
        uploadSuccessLog()
        // Runs the first tick right away. Each run then reposts itself, every second for the timer
        // and every three seconds for the ping.
        timeRunnable.run();
        pingRunnable.run();

    }

    /**
     * 加速已断开
     */
    private fun disConnectedStatus() {
        actionRl.background =
            resources.getDrawable(R.drawable.iv_connect_selector)
        actionTv.text = getString(R.string.clickConnect)
        stateTv.visibility = View.INVISIBLE
        // The delay label is reset after four seconds on a fresh Handler. It therefore still fires
        // even if a new connection has started in that window.
        Handler().postDelayed({
            val delay = findViewById<TextView>(R.id.delay_text)
            delay.text = getString(R.string.yanshixuanze)
        }, 4000)
        // Stops both self-reposting loops. Ping results already posted to handler may still update
        // the delay label once.
        timeHandler.removeCallbacks(timeRunnable);
        pingHandler.removeCallbacks(pingRunnable);
    }

    /**
     * Handles the VPN service's status broadcasts on the main thread. The start-error action is
     * accepted but ignored.
     */
    var broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.d("这是新的sdk测试", "收到消息" + intent.action)
            when (intent.action) {
                "jalmetia_static_vpn_started" -> {
                    // A "started" broadcast runs the connect UI, starts the timers, uploads the
                    // success log and sets vpnStart true, in that order.
                    ToastUtils.showLong("加速成功")
                    connectingAnimation()
                    connectedStatus()
                    vpnStart = true

                }
                "jalmetia_static_vpn_stopped" -> {
                    disConnectedStatus()
                    // Reports the disconnect to the server before the flag is cleared.
                    stopConnectLog()
                    vpnStart = false
                }
                "jalmetia_static_vpn_start_err" -> {

                }
            }
        }
    }

    /**
     * 上传断开加速日志
     */
    private fun stopConnectLog() {
        // Each field is encrypted separately with the same key constant before upload. The
        // clientType value "5" recurs in every request in this class.
        val encryToken =
            OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, DataStore.usertoken)

        val encryclientType =
            OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, "5")

        val encryappVersion = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            VersionUtil.getAppVersionName(this)
        )
        // An empty string is encrypted as a placeholder field. Several requests in this class use
        // one.
        val blank =
            OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, "")
        val enEncryuserclientip =
            OSDecodeAndEncrypt.enCryptKey(
                ConstantUtil().GOLINKENCRYKEY,
                DataStore.userclientip
            );

        val model = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            android.os.Build.MODEL
        )

        //创建订阅
        val observable =
            RetrofitHelper.postBasicAPI()
                .uploadStopLog1(
                    encryToken,
                    encryclientType,
                    encryappVersion,
                    blank,
                    enEncryuserclientip,
                    model
                )


        //订阅处理
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<Any?>() {
                // Fire-and-forget: the result and any error are discarded.
                override fun onCompleted() {}

                override fun onError(e: Throwable) {}

                override fun onNext(t: Any?) {}
            })
    }

    /**
     * 连接通知
     */
    private fun connectCondition() {
        //创建订阅
        val encrytoken = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            DataStore.usertoken
        );
        // The selected server id is checked with the backend before any node settings are fetched.
        val encryserverId = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            DataStore.serverId
        );

        val clientType = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            "5"
        );
        val appVersion = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            AppUtils.getAppVersionName()
        );
        val blank = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, "");
        // Sends the client IP from App.app.user_ip, whereas the stop-log and heartbeat requests
        // use DataStore.userclientip.
        val enEncryuserclientip =
            OSDecodeAndEncrypt.enCryptKey(
                ConstantUtil().GOLINKENCRYKEY,
                App.app.user_ip
            );

        val model = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            android.os.Build.MODEL
        )
        //创建订阅
        val observable =
            RetrofitHelper.postBasicAPI()
                .connectCondition(
                    encrytoken,
                    encryserverId,
                    clientType, appVersion,
                    blank,
                    enEncryuserclientip,
                    model
                );
        // Reply is handled on the main thread because success leads on to UI-bound calls.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                Subscriber<NullDataEntity>() {
                override fun onCompleted() {}

                override fun onError(e: Throwable) {
                    // A network failure is shown as the raw exception text, and the connect chain
                    // stops here.
                    ToastUtils.showLong(e.toString())

                }

                override fun onNext(data: NullDataEntity?) {
                    // data is assumed non-null. Codes 200 and -3 both continue to fetch node
                    // settings. Any other code shows the server's msg and stops, so -4 behaves
                    // like the generic case.
                    if (data!!.code == 200) {
                        connectionAction();
                    } else if (data.code == -3) {
                        connectionAction();
                    } else if (data.code == -4) {
                        ToastUtil.ShortToast(data.msg!!);

                    } else {
                        ToastUtil.ShortToast(data.msg!!);
                    }
                }
            })
    }


    /**
     * Drives timeRunnable's one-second loop. onDestroy and disConnectedStatus remove it.
     */
    var timeHandler: Handler = Handler();
    /**
     * Holds serverIp exactly as the server sent it, still encrypted with the server key. postPing
     * decrypts and re-encrypts it, while uploadSuccessLog sends it as is.
     */
    private var proxy_ip = "";
    private fun postPing() {

        val encrytoken = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            DataStore.usertoken
        );
        // Converts the node IP from server-key encryption to request-key encryption.
        val ency_proxy_ip = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            OSDecodeAndEncrypt.deCryptKey(ConstantUtil().GOLINKSERVERYKEY, proxy_ip)
        );
        val protocol = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            "ss"
        );

        val serverId = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            DataStore.serverId
        )
        //网络环境
        var netWorkType = NetworkUtils.getNetworkType()

        // NetworkUtils types map to a label, and only 2G, 3G, 4G and WIFI get their own name.
        // Ethernet, 5G, no network and unknown are all sent as "null".
        var netWork = "null"
        when (netWorkType) {
            NetworkUtils.NetworkType.NETWORK_UNKNOWN -> {
                netWork = "null";
            }
            NetworkUtils.NetworkType.NETWORK_2G -> {
                netWork = "2G";
            }
            NetworkUtils.NetworkType.NETWORK_3G -> {
                netWork = "3G";
            }
            NetworkUtils.NetworkType.NETWORK_4G -> {
                netWork = "4G";
            }
            NetworkUtils.NetworkType.NETWORK_WIFI -> {
                netWork = "WIFI";
            }
            NetworkUtils.NetworkType.NETWORK_ETHERNET -> {
                netWork = "null";
            }
            NetworkUtils.NetworkType.NETWORK_5G -> {
                netWork = "null";
            }
            NetworkUtils.NetworkType.NETWORK_NO -> {
                netWork = "null";
            }
        }
        val enEncryNetwork = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            netWork
        );
        val enEncryPingStr = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            pingString
        );
        val enEncryPingMin = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            pingMinTemp.toString()
        );
        val enEncryPingMax = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            pingMaxTemp.toString()
        );
        // Average equals sum divided by the number of '|' separators, with a floor of 1 so an
        // empty window gives 0 instead of dividing by zero. For example, "30|40|50|" with a sum of
        // 120 gives 40.
        val enEncryPingAvr = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            (pingSumTemp / pingString.count { it == '|' }.coerceAtLeast(1)).toString()
        );
        val enEncryLoseString =
            OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, loseString);

        val enEncryuserclientip = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            App.app.user_ip
        );
        val encryClientType = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            "5"
        );
        val encryAppVersion = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            VersionUtil.getAppVersionName(this)
        );
        val encryPk = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            ""
        );
        // The value sent in the imei field is the app version name, read the same way as
        // encryAppVersion.
        val imei = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            VersionUtil.getAppVersionName(this)
        );
        val isProcess = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            "1"
        );
        val model = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            android.os.Build.MODEL
        )


        //创建订阅
        val observable =
            RetrofitHelper.postBasicAPI()
                .postPing1(
                    encrytoken,
                    serverId,
                    ency_proxy_ip,
                    serverId,
                    protocol,
                    enEncryNetwork,
                    enEncryPingStr,
                    enEncryPingMin,
                    enEncryPingMax, enEncryPingAvr,
                    enEncryLoseString,
                    enEncryuserclientip, encryClientType,
                    encryAppVersion, encryPk, imei,
                    isProcess, model
                )

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<Any?>() {
                override fun onCompleted() {}

                override fun onError(e: Throwable) {}

                override fun onNext(t: Any?) {}
            })

    }

    /**
     * Sent once per 40-tick window from updatePingLog, which is about every two minutes while
     * connected. The reply is ignored.
     */
    private fun heartBeat() {
        System.out.println("===============================222");
        val encryToken =
            OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, DataStore.usertoken)

        val encryclientType =
            OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, "5")

        val encryappVersion = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            VersionUtil.getAppVersionName(this)
        )
        val blank =
            OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, "")
        val enEncryuserclientip =
            OSDecodeAndEncrypt.enCryptKey(
                ConstantUtil().GOLINKENCRYKEY,
                DataStore.userclientip
            );

        val model = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            android.os.Build.MODEL
        )

        //创建订阅
        val observable =
            RetrofitHelper.postBasicAPI()
                .connectHeartbeat(
                    encryToken,
                    encryclientType,
                    encryappVersion,
                    blank,
                    enEncryuserclientip,
                    model
                )


        //订阅处理
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<Any?>() {
                override fun onCompleted() {}

                override fun onError(e: Throwable) {}

                override fun onNext(t: Any?) {}
            })

    }

    /**
     * Fetches connection details for the selected server. A 200 reply decodes and caches the
     * profile, then requests VPN permission.
     */
    private fun connectionAction() {
        //创建订阅
        val encrytoken =
            OSDecodeAndEncrypt.enCryptKey(
                ConstantUtil().GOLINKENCRYKEY,
                DataStore.usertoken
            );

        val encryserverId = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            DataStore.serverId
        );

        val clientType = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            "5"
        );
        val appVersion = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            VersionUtil.getAppVersionName(this)
        );
        val blank = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, "");
        val model = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            android.os.Build.MODEL
        )

        //创建订阅
        val observable =
            RetrofitHelper.postBasicAPI()
                .serverInfo1(
                    encrytoken,
                    encryserverId,
                    clientType, appVersion,
                    blank,
                    model
                );

        //订阅处理
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                Subscriber<ProxyItem>() {
                override fun onCompleted() {}
                override fun onError(e: Throwable) {
                    ToastUtils.showLong(e.toString())
                }

                override fun onNext(data: ProxyItem?) {
                    // Only the first entry of data is used. serverIp, port2 and blacklistDomain
                    // are force-unwrapped, so a 200 reply missing them throws.
                    if (data!!.code == 200) {

                        // IP and port come encrypted with the server key and are decrypted here
                        // into the plain "ip:port" address.
                        var ip = OSDecodeAndEncrypt.deCryptKey(
                            ConstantUtil().GOLINKSERVERYKEY,
                            data.data[0].serverIp!!
                        );
                        var port = OSDecodeAndEncrypt.deCryptKey(
                            ConstantUtil().GOLINKSERVERYKEY,
                            data.data[0].port2!!
                        );

                        var dnsv4 = data.data[0].dnsv4.toString();

                        // Stores the first entry's dns value under "jalmetia_inter_tundns" for
                        // other code to read.
                        SPUtils.getInstance()
                            .put("jalmetia_inter_tundns", data.data[0].dns.toString())
                        // The plain IP becomes the ping target, while the encrypted form is kept
                        // for the later reports.
                        profileHost = ip
                        proxy_ip = data.data[0].serverIp!!
                        val staticEntity = StaticProfileEntity()
                        staticEntity.
                        // 节点地址
                        proxyAddr = "$ip:$port"
                        staticEntity.
                        // dnsv4
                        dnsV4 = dnsv4
                        staticEntity.
                        // 国内dns地址
                        localDnsAddr = "114.114.114.114:53"
                        //黑名单
                        staticEntity.blackdomain = data.data[0].blacklistDomain!!.split("|")
                        staticEntity.subs = data.data[0].subs
                        // The profile must be cached before staticVPNServiceStart, because the
                        // service started at the end of that chain reads it.
                        CacheUtil.setACLFileInterInfo(staticEntity)
                        staticVPNServiceStart()
                    } else {
                        ToastUtil.ShortToast(data.msg!!);
                    }
                }
            })

    }

    /**
     * Asks the server to log other sessions out. The password is sent as App.app.password without
     * the per-field encryption applied to the other values.
     */
    private fun forceOtherOffline() {
        val uniqueId =
            OSDecodeAndEncrypt.enCryptKey(
                ConstantUtil().GOLINKENCRYKEY,
                App.app.unique_id
            );

        val password = App.app.password;

        val clientType =
            OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, "5")

        val appVersion = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            VersionUtil.getAppVersionName(this)
        );

        val blank = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, "");
        val enEncryuserclientip =
            OSDecodeAndEncrypt.enCryptKey(
                ConstantUtil().GOLINKENCRYKEY,
                App.app.user_ip
            );


        //创建订阅
        val observable =
            RetrofitHelper.postBasicAPI()
                .forceOtherOffline(
                    uniqueId,
                    password,
                    "",
                    "",
                    "",
                    clientType, appVersion,
                    blank,
                    enEncryuserclientip
                );


        //订阅处理
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<Any?>() {
                override fun onCompleted() {}

                override fun onError(e: Throwable) {}

                override fun onNext(t: Any?) {}
            })
    }

    /**
     * 加载线路列表信息
     */
    private fun loadProxyLineInfo() {
        //创建订阅
        val usertoken: String? = DataStore.usertoken
        // A null or empty token shows a scan-to-login toast and sends no request.
        if (usertoken == null || usertoken == "") {
            ToastUtil.ShortToast("请扫描登录账号")
            return
        }
        val encryToken =
            OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, usertoken);
        val type = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, "1");
        val appVersion = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            VersionUtil.getAppVersionName(this)
        );
        val blank = OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, "");
        val blank1 =
            OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, "");
        val blank2 =
            OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, "");
        val enEncryuserclientip =
            OSDecodeAndEncrypt.enCryptKey(
                ConstantUtil().GOLINKENCRYKEY,
                DataStore.userclientip
            );
        val blank3 =
            OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, "");
        val blank4 =
            OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, "");
        val model = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            android.os.Build.MODEL
        );

        //创建订阅
        val observable =
            RetrofitHelper.postBasicAPI()
                .pakageList(
                    encryToken,
                    blank1,
                    blank2,
                    type,
                    appVersion,
                    blank,
                    enEncryuserclientip,
                    blank3,
                    blank4,
                    model
                );
        observable
            .subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(object :
                Subscriber<ServerEntity>() {
                override fun onNext(data: ServerEntity?) {
                    // On 200, the response is persisted, then nodes are split by extraType:
                    // "3"/"4" go to freeList and "1"/"2" to vipList. Other types go to neither
                    // list.
                    if (data != null && data?.code == 200) {
                        //更新当前请求数据到磁盘
                        data?.persisted()
                        freeList = ArrayList()
                        vipList = java.util.ArrayList()

                        for (item in data?.data?.nodeList!!) {
                            if (item.extraType == "3" || item.extraType
                                == "4"
                            ) {
                                freeList.add(item)
                            }
                        }
                        for (item in data?.data?.nodeList!!) {
                            if (item.extraType == "1" || item.extraType
                                == "2"
                            ) {
                                vipList.add(item)
                            }
                        }


                        // A node is picked and saved first, so connectCondition sends the newly
                        // chosen server id.
                        autoSelectFromMode()
                        connectCondition()
                    } else {
                        // A null reply also lands here, and then data!! throws.
                        ToastUtil.ShortToast(data!!.msg!!)
                    }

                }

                override fun onError(e: Throwable) {
                    ToastUtil.ShortToast(e.toString())
                }

                override fun onCompleted() {}
            })
    }


    /**
     * 自动选择线路
     */
    private fun autoSelectFromMode() {
        //会员是否已过期
        val expired = UserLoginEntity.getCurrent()!!.data!!.user!!.isExpired
        // isExpired == 1 allows only free nodes. Any other value, null included, tries VIP first
        // and falls back to free. When the chosen list is empty a toast shows and no node is
        // saved.
        if (expired != null && expired == 1) {
            if (freeList.size > 0) {
                // nextInt(size) returns 0 to size-1. A list of 3 yields index 0, 1 or 2, so each
                // node is equally likely.
                val number =
                    Random().nextInt(freeList.size)
                val item = freeList[number]
                ServerEntity().saveSelectItem(item)
            } else {
                ToastUtil.ShortToast("暂无合适线路")
            }
        } else {
            if (vipList.size > 0) {
                val number =
                    Random().nextInt(vipList.size)
                val item = vipList[number]
                ServerEntity().saveSelectItem(item)
            } else {
                if (freeList.size > 0) {
                    val number =
                        Random().nextInt(freeList.size)
                    val item = freeList[number]
                    ServerEntity().saveSelectItem(item)
                } else {
                    ToastUtil.ShortToast("暂无合适线路")
                }
            }
        }
    }


    /**
     * 上传加速成功日志
     */
    private fun uploadSuccessLog() {
        // Called from connectedStatus each time a "started" broadcast arrives.
        val encryToken =
            OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, DataStore.usertoken)

        val serverID =
            OSDecodeAndEncrypt.enCryptKey(
                ConstantUtil().GOLINKENCRYKEY,
                DataStore.serverId
            );
        val encryclientType =
            OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, "5")

        val encryappVersion = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            VersionUtil.getAppVersionName(this)
        )
        val blank =
            OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, "")
        val enEncryuserclientip =
            OSDecodeAndEncrypt.enCryptKey(
                ConstantUtil().GOLINKENCRYKEY,
                DataStore.userclientip
            );

        val model = OSDecodeAndEncrypt.enCryptKey(
            ConstantUtil().GOLINKENCRYKEY,
            android.os.Build.MODEL
        )

        //创建订阅
        val observable =
            RetrofitHelper.postBasicAPI()
                .uploadSuccessLog1(
                    encryToken,
                    serverID,
                    proxy_ip,
                    "",
                    "",
                    "",
                    "",
                    encryclientType, encryappVersion,
                    blank, enEncryuserclientip,
                    model
                )


        //订阅处理
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Subscriber<Any?>() {
                override fun onCompleted() {}

                override fun onError(e: Throwable) {}

                override fun onNext(t: Any?) {}
            })
    }

    /**
     * Drives pingRunnable's three-second loop. onDestroy and disConnectedStatus remove it.
     */
    var pingHandler: Handler = Handler()

    /**
     * 比较当前时间
     */
    private fun compareTime() {
        val simpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm:ss") }
        // Reads the start time written by dealConnectAction. When none exists, the fixed default
        // string is parsed instead.
        var string = SPUtils.getInstance().getString("jalmetia_timer_use", "2021-09-06 15:12:00")
        val date = java.util.Date(System.currentTimeMillis())
        var startDate = simpleDateFormat.parse(string)
        //时间戳差值
        var timeInterval = (date.time - startDate.time) / 1000
        var second = timeInterval % 60 % 60;
        var minutes = timeInterval / 60 % 60;
        // Hours are not wrapped at 24, so a 30-hour session shows "30:..".
        var timeInterHours = timeInterval / 60 / 60;
        stateTv.text =
            "%02d".format(timeInterHours) + ":" + "%02d".format(minutes) + ":" + "%02d".format(second)
    }

    private var timeRunnable: Runnable = object : Runnable {
        override fun run() {
            compareTime()
            // Reposts itself, so the loop runs until timeHandler's callbacks are removed.
            timeHandler.postDelayed(this, 1000)
        }
    }
    /**
     * Not read or written anywhere in this class.
     */
    private var pingAvrTemp: Long = 0
    private var pingRunnable: Runnable = object : Runnable {
        override fun run() {
            // The ping call itself is queued on the main handler. The repost below is what sets
            // the three-second rhythm.
            handler.post {
                updatePingLog();
            }
            pingHandler.postDelayed(this, 3000)
        }
    }

    private fun updatePingLog() {
        // One ping with a one-second timeout per tick. doPing reports through the listener, and
        // its onResult body hands the numbers to handler before touching any field.
        Ping.onAddress(profileHost).setTimeOutMillis(1000).setTimes(1)
            .doPing(object : Ping.PingListener {
                override fun onResult(pingResult: PingResult) {
                    // An empty result adds no sample, but the tick still counts toward the 40
                    // below.
                    if (pingResult.result.isNullOrEmpty()) {
                        return
                    }
                    handler.post() {
                        //当前网络状态对应的延时
                        val listStr =
                            pingResult.result.split("/")
                        val pingAvr =
                            ((listStr[0].toFloat() + listStr[1].toFloat() + listStr[2].toFloat()) / 3).toLong()
                        var lose = (listStr[3].toFloat()).toInt()
                        delay_text.text =
                            getString(R.string.yanshixuanze) + pingAvr
                        pingString += "$pingAvr|"
                        if (pingMaxTemp < pingAvr) {
                            pingMaxTemp = pingAvr
                        }
                        // Samples of 10 or less never become the minimum, while the max and sum
                        // take every sample.
                        if (pingMinTemp > pingAvr && pingAvr > 10) {
                            pingMinTemp = pingAvr
                        }
                        pingSumTemp += pingAvr
                        loseString += "$lose|"
                    }
                }

                override fun onError(e: Exception) {
                }

                override fun onFinished(pingStats: PingStats) {}
            })
        // Counts ticks, not completed pings. The counter rises before this tick's result is
        // posted, so a result that lands after the reset below counts toward the next window.
        numberPing += 1
        // At three seconds per tick, 40 ticks make a report about every 120 seconds.
        if (numberPing == 40) {
            // Reports are sent before the reset, because postPing reads the accumulators when it
            // builds its request.
            postPing()
            heartBeat()
            numberPing = 0
            pingSumTemp = 0
            pingMinTemp = 5000
            pingMaxTemp = 0
            pingString = "";
            loseString = "";
        }
    }

    override fun initToolBar() {
        //个人中心
        findViewById<ImageButton>(R.id.tv_geren).setOnClickListener {
            // The profile button opens the same settings screen with the "saoma" extra, like a tap
            // on connect while logged out.
            val intent = Intent(this, SettingActivity::class.java);
            intent.putExtra("saoma", true);
            startActivity(intent);
        }
        //设置
        findViewById<Button>(R.id.tv_shezhi).setOnClickListener {
            startActivity(Intent(this, SettingActivity::class.java));
        }
    }


    /**
     * 添加点击事件
     */
    private fun addJumpClickListener(viewList: List<View>) {
        for (view in viewList) {
            // The click lambda compares the captured view with each synthetic view, so only these
            // four views get a behaviour. Any other view passed in would get a listener that does
            // nothing.
            view.setOnClickListener {
                when (view) {
                    huiyuanll -> startActivity(Intent(this, ScanPayActivity::class.java))
                    settingll -> startActivity(Intent(this, SettingActivity::class.java))
                    selectmodel -> {
                        // Mode and line changes are refused while vpnStart is true. The picker
                        // result is handled in onActivityResult.
                        if (vpnStart) {
                            val string =
                                getString(R.string.switchModeHint)
                            ToastUtil.ShortToast(string);
                        } else {
                            startActivityForResult(
                                Intent(this, ModeActivity::class.java),
                                ApiConstants.MODELSELECTCODE
                            )
                        }

                    }
                    selectline -> {
                        if (vpnStart) {
                            ToastUtil.ShortToast("请断开加速后再选择线路");
                        } else {
                            startActivityForResult(
                                Intent(this, ProxyLineActivity::class.java),
                                ApiConstants.LINESELECTCODE
                            )
                        }
                    }
                }
            }

        }
    }

    /**
     * 添加焦点监听
     */
    private fun addFocusChangeListener(viewList: List<View>) {
        for (view in viewList) {
            // Calls updateView on each focus gain and loss, so focus moves can be seen.
            view.setOnFocusChangeListener { v, hasFocus ->
                updateView(
                    view,
                    hasFocus
                )

            }
        }
    }

    private fun updateView(view: View, hasFocus: Boolean) {
        // Focus grows the view to 1.1 wide and 1.2 tall and raises elevation from 1.0 to 1.1.
        // Losing focus returns scale to 1.0.
        if (hasFocus) {
            view.elevation = 1.1f
            ViewCompat.animate(view)
                .scaleX(1.1f)
                .scaleY(1.2f).translationZ(1f).start()
        } else {
            view.elevation = 1.0f
            ViewCompat.animate(view)
                .scaleX(1.0f)
                .scaleY(1.0f).translationZ(1f).start()
        }
    }

    /**
     * 处理按键事件
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // HOME gets an empty case and then falls through to the default handling below.
            KeyEvent.KEYCODE_HOME -> {
            }
            // BACK opens the home screen and returns true, so the activity is not finished. It
            // stays alive, with its receiver and timers still running.
            KeyEvent.KEYCODE_BACK -> {
                val intent = Intent(Intent.ACTION_MAIN)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.addCategory(Intent.CATEGORY_HOME)
                startActivity(intent)
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * 退出程序
     */
    private fun exitApp() {
        // A first press, or one more than 2000 ms after the last, only shows a toast and records
        // the time. A second press within that window clears the saved mode key and ends the
        // process.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtils.showLong("连续点击两次退出")
            exitTime = System.currentTimeMillis()
        } else {
            PreferenceUtil.remove(ApiConstants.SWITCH_MODE_KEY)
            System.exit(0);
        }
    }
}
