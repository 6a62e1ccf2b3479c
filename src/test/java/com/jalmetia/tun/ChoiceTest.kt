/*
 * Robolectric tests, run under zh-rCN, of choosing a line, a proxy mode and the apps for per-app
 * mode, with the stubs Backend answering requests. Every test gets its own Backend and a main
 * JalmeTiaActivity already through setup(), and the backend is closed afterwards. Choices are
 * checked both in DataStore and on the main screen's labels, which are read after the main screen
 * is handed a RESULT_CANCELED result from the choice screen. Screens opened by a click are built
 * from the last started intent through the shared click helper.
 */
package com.jalmetia.tun

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalmetia.tun.activity.AppManagerActivity
import com.jalmetia.tun.activity.AppSelectActivity
import com.jalmetia.tun.activity.JalmeTiaActivity
import com.jalmetia.tun.activity.ModeActivity
import com.jalmetia.tun.activity.ProxyLineActivity
import com.jalmetia.tun.adapter.ProxyLineAdapter
import com.jalmetia.tun.entity.AppModel
import com.jalmetia.tun.entity.ServerEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import preference.DataStore
import stubs.Backend

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class ChoiceTest {
    /**
     * JUnit creates a new test-class instance for each test, so each test starts its own backend,
     * which stop closes.
     */
    private val backend = Backend()
    /**
     * Built before the test body runs, so DataStore values set inside a test are written after
     * this screen's first setup.
     */
    private val main = Robolectric.buildActivity(JalmeTiaActivity::class.java).setup().get()

    @After
    fun stop() = backend.close()

    /**
     * Forces a measure and a layout at 1000x2000 so that the RecyclerView creates its view
     * holders; otherwise findViewHolderForAdapterPosition returns null and the !! throws. Only
     * rows that fit in that area can be fetched.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.requestLayout()
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun pickedLineIsStoredAndShownOnTheMainScreen() {
        signIn(main, backend)
        val lines = click<ProxyLineActivity>(main, R.id.selectline)
        val list = lines.findViewById<RecyclerView>(R.id.proxy_line)
        // every node pinged on loopback, the list sorted by latency
        waitUntil { lines.nodeArray.size == 5 && lines.nodeArray.none { it.pingValue == "10" } }
        // toFloat requires every pingValue to be numeric by now, and equality with sorted() proves
        // the list is in ascending order.
        val pings = lines.nodeArray.map { it.pingValue!!.toFloat() }
        assertEquals(pings.sorted(), pings)
        // the node that doesn't answer goes after every node that does
        assertEquals("13", lines.nodeArray.last().id)
        val first = lines.nodeArray[0]
        // Clicking the first row must store its id and finish the line screen.
        row(list, 0).performClick()
        assertTrue(lines.isFinishing)
        assertEquals(first.id, DataStore.serverId)
        shadowOf(main).receiveResult(Intent(main, ProxyLineActivity::class.java), Activity.RESULT_CANCELED, null)
        // The label is 线路选择： followed by the chosen node's serverName.
        assertEquals("线路选择：" + first.serverName, text(main, R.id.lien_text))
    }

    @Test
    fun reboundLineRowDropsThePreviousNodesPing() {
        // Two nodes whose names equal their pings; node 1 carries the pingValue "10".
        val nodes = listOf("45.0", "10").map { ping -> ServerEntity().Data().NodeItem().apply { serverName = ping; pingValue = ping } }
        val adapter = ProxyLineAdapter(R.layout.item_line, nodes)
        val row = adapter.onCreateViewHolder(FrameLayout(main), 0)
        adapter.onBindViewHolder(row, 0)
        // A measured ping is shown with an s suffix, so "45.0" becomes "45.0s".
        assertEquals("45.0s", row.itemView.findViewById<TextView>(R.id.ping_value).text.toString())
        // The same holder is rebound to node 1, whose "10" shows as empty text, so the 45.0s left
        // from node 0 must not remain.
        adapter.onBindViewHolder(row, 1)
        assertEquals("", row.itemView.findViewById<TextView>(R.id.ping_value).text.toString())
    }

    @Test
    fun signedOutLineListAsksNothing() {
        // With no token set, the line screen only toasts; backend.requests must stay empty.
        click<ProxyLineActivity>(main, R.id.selectline)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("请先扫码登录后再选择线路", ShadowToast.getTextOfLatestToast())
        assertTrue(backend.requests.isEmpty())
    }

    @Test
    fun unknownTokenShowsTheBackendsMessage() {
        // An unknown token does reach the backend, and the backend's reply becomes the toast.
        DataStore.usertoken = "expired-token"
        click<ProxyLineActivity>(main, R.id.selectline)
        waitUntil { ShadowToast.getTextOfLatestToast() == "登录已失效，请重新扫码登录" }
    }

    @Test
    fun modeIsStoredAndShownAndRefusedWhileConnected() {
        val mode = click<ModeActivity>(main, R.id.selectmodel)
        // Global mode is stored as type 1 and per-app mode as type 2.
        mode.findViewById<View>(R.id.globalModeRl).performClick()
        assertEquals(1, DataStore.selectModelType)
        shadowOf(main).receiveResult(Intent(main, ModeActivity::class.java), Activity.RESULT_CANCELED, null)
        assertEquals("代理模式：全局模式", text(main, R.id.model_text))
        // Choosing smart-app mode opens AppManagerActivity as well as storing type 2.
        assertTrue(click<Activity>(click(main, R.id.selectmodel), R.id.smartAppModeRl) is AppManagerActivity)
        assertEquals(2, DataStore.selectModelType)

        // Marked as connected: the mode button then starts no activity and only toasts.
        main.vpnStart = true
        main.findViewById<View>(R.id.selectmodel).performClick()
        assertNull(shadowOf(main).nextStartedActivity)
        waitUntil { ShadowToast.getTextOfLatestToast() == "请断开加速后再切换模式" }
    }

    @Test
    fun appManagerTogglesPackagesByRowAndSwitch() {
        install(main, "com.example.video", "com.example.music")
        val apps = Robolectric.buildActivity(AppManagerActivity::class.java).setup().get()
        val list = apps.findViewById<RecyclerView>(R.id.rv_appmanager)
        // A row click and the row's switch both toggle the package. appSelect is '|'-joined and
        // includes an empty entry, as a leading '|' would give.
        row(list, 0).performClick()
        row(list, 1).findViewById<View>(R.id.sw_app_line).performClick()
        assertEquals(setOf("", "com.example.video", "com.example.music"), DataStore.appSelect.split("|").toSet())
        // Clicking row 0 again removes its package. The test does not fix the row order, so the
        // name that should remain is read from row 1.
        row(list, 0).performClick()
        val kept = row(list, 1).findViewById<TextView>(R.id.tv_app_line).text
        assertEquals(setOf("", kept), DataStore.appSelect.split("|").toSet())
    }

    @Test
    fun appSelectTogglesTheSelectedRowByRemoteKey() {
        install(main, "com.example.video", "com.example.music")
        DataStore.selectAppPkgName = "com.example.music"
        val apps = Robolectric.buildActivity(AppSelectActivity::class.java).setup().get()
        val list = apps.findViewById<ListView>(R.id.appList)
        // The package already in selectAppPkgName is listed first.
        assertEquals("com.example.music", (list.adapter.getItem(0) as AppModel).pkgName)
        list.setSelection(1)
        // DPAD_CENTER on row 1 appends video after music, and ENTER on row 0 then removes music,
        // so selectAppPkgName is kept newline-joined in order of selection.
        list.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        assertEquals(listOf("com.example.music", "com.example.video"), DataStore.selectAppPkgName.split("\n"))
        list.setSelection(0)
        list.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        assertEquals(listOf("com.example.video"), DataStore.selectAppPkgName.split("\n"))
    }
}
