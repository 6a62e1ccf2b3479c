/*
 * Fetches the proxy server list, measures each server's latency, and lets the user pick one, which
 * is saved to DataStore before the screen closes. initToolBar drives the flow: it starts the
 * request, then sets up the RecyclerView and adapter. The response is delivered on the main thread
 * afterwards, so the adapter is already assigned when onNext uses it. nodeArray is the shared
 * state: onNext fills it, each ping result re-sorts it and pushes a copy to the adapter, and the
 * click handler reads it by adapter position.
 */
package com.jalmetia.tun.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalmetia.tun.R
import com.jalmetia.tun.adapter.ProxyLineAdapter
import com.jalmetia.tun.base.RxBaseActivity
import com.jalmetia.tun.entity.ServerEntity
import com.jalmetia.tun.network.OSDecodeAndEncrypt
import com.jalmetia.tun.network.RetrofitHelper
import com.jalmetia.tun.utils.ConstantUtil
import com.jalmetia.tun.utils.NetworkUtils
import com.jalmetia.tun.utils.ToastUtil
import com.jalmetia.tun.utils.VersionUtil
import kotlinx.android.synthetic.main.activity_lineselect.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import preference.DataStore
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ProxyLineActivity : RxBaseActivity() {
    override fun getLayoutId(): Int =R.layout.activity_lineselect

    lateinit var proxyLineAdapter: ProxyLineAdapter

    /**
     * Kept in the same order as the adapter's data, because each adapter update is a copy of this
     * list taken right after sorting; the click handler relies on that.
     */
    lateinit var nodeArray: MutableList<ServerEntity.Data.NodeItem>
    override fun initToolBar() {
        nodeArray= mutableListOf()
        loadLineData()
        proxy_line.setHasFixedSize(true)
        proxy_line.layoutManager= LinearLayoutManager(this)
        proxyLineAdapter = ProxyLineAdapter(R.layout.item_line,null)
        // The position is looked up in nodeArray, not in the adapter. The !! calls throw if the
        // chosen node lacks an id or a name.
        proxyLineAdapter.setOnItemClickListener { _, _, position ->
            val nodeItem=nodeArray[position]
            DataStore.serverId = nodeItem.id!!
            DataStore.serverNameEN = nodeItem.serverNameEn!!
            DataStore.serverName = nodeItem.serverName!!
            finish()
        }
        proxy_line.adapter=proxyLineAdapter
    }

    override fun initViews(savedInstanceState: Bundle?) {
    }

    /**
     * Encrypts every request field with the same key, including empty strings for fields that have
     * no value here. The fields are passed to pakageList by position.
     */
    private fun loadLineData() {
        val usertoken = DataStore.usertoken
        // Without a token, no request is made and only a hint toast is shown, so the list stays
        // empty.
        if (!usertoken.isNullOrEmpty()) {
            val mTokenValue =
                OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, usertoken)
            val type =
                OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, "1")
            val mAppVersion = OSDecodeAndEncrypt.enCryptKey(
                ConstantUtil().GOLINKENCRYKEY,
                VersionUtil.getAppVersionName(this)
            )
            val mAppChannel = OSDecodeAndEncrypt.enCryptKey(
                ConstantUtil().GOLINKENCRYKEY, ""
            )
            val mUserAgent = OSDecodeAndEncrypt.enCryptKey(
                ConstantUtil().GOLINKENCRYKEY, ""
            )
            val mUserId = OSDecodeAndEncrypt.enCryptKey(
                ConstantUtil().GOLINKENCRYKEY, ""
            )
            val mClientIP =
                OSDecodeAndEncrypt.enCryptKey(ConstantUtil().GOLINKENCRYKEY, DataStore.userclientip)
            val mBusinessId = OSDecodeAndEncrypt.enCryptKey(
                ConstantUtil().GOLINKENCRYKEY, ""
            )

            val mDeviceId = OSDecodeAndEncrypt.enCryptKey(
                ConstantUtil().GOLINKENCRYKEY, ""
            )

            val mDeviceType = OSDecodeAndEncrypt.enCryptKey(
                    ConstantUtil().GOLINKENCRYKEY, android.os.Build.MODEL
                )

            RetrofitHelper.postBasicAPI().pakageList(
                mTokenValue,
                mUserAgent,
                mUserId,
                type,
                mAppVersion,
                mAppChannel,
                mClientIP,
                mBusinessId,
                mDeviceId,
                mDeviceType
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                    Subscriber<ServerEntity>() {
                    override fun onCompleted() {
                    }

                    // Network or parsing failures only show the exception text; nodeArray and the
                    // adapter stay empty.
                    override fun onError(e: Throwable) {
                        ToastUtil.ShortToast(e.toString())
                    }

                    override fun onNext(serverEntity: ServerEntity) {
                        // Only code 200 counts as success. Any other code shows the server
                        // message, and a null msg there would throw.
                        if (serverEntity.code != null && serverEntity.code == 200) {
                            serverEntity.persisted()
                            // Replaces the empty list created in initToolBar. A null data or
                            // nodeList throws here.
                            nodeArray=serverEntity.data!!.nodeList!!.toMutableList()
                            // Each node starts at "10" so every entry parses as a number during
                            // sorting, even before its ping returns. A separate background task
                            // for each node then pings its decrypted address and posts the result
                            // to the UI thread.
                            nodeArray.forEach{item->
                                item.pingValue="10"
                                doAsync {
                                    val ip= OSDecodeAndEncrypt.deCryptKey("flQd*Y@YcW",item.serverIp!!)
                                    NetworkUtils.ping(ip).run {
                                        uiThread {
                                            if (this@run.type) {
                                                // Takes the text before " ms" in the ping time and
                                                // round-trips it through Float; for example, "23.4
                                                // ms" gives "23.4".
                                                item.pingValue=time.split(" ms").first().toFloat().toString()
                                            } else {
                                                //没有回应：按 1 秒超时算，排在能连通的线路后面
                                                item.pingValue="1000"
                                            }
                                            // keep the list ordered by measured latency
                                            if(nodeArray.size>1){
                                                // The list is re-sorted after every ping result.
                                                // Nodes still waiting for their ping keep the
                                                // placeholder 10, so they sit among the fastest
                                                // until their own result arrives.
                                                nodeArray.sortBy { it.pingValue!!.toFloat() }
                                            }

                                            // A copy is passed so that the adapter's list is not
                                            // the one re-sorted by later ping results.
                                            proxyLineAdapter.setNewData(nodeArray.toList())
                                        }
                                    }
                                }
                            }
                        } else {
                            ToastUtil.ShortToast(serverEntity.msg!!)
                        }
                    }
                })
        } else {
            ToastUtil.ShortToast(getString(R.string.proxylinetip))
        }
    }
}
