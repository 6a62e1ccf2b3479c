/*
 * Robolectric tests of connecting and disconnecting from the main screen, with the Backend stub
 * answering requests and ShadowVpnBuilder keeping the last VPN Builder. start stores a line in
 * DataStore, builds the main activity, signs in and presses the connect button. connect then
 * grants VPN consent and builds the StaticService from the recorded intent, because Robolectric
 * only records started services. Engine activity is read from ShadowLog's GoLog tag, and reports
 * from backend.requests and backend.fields.
 */
package com.jalmetia.tun

import android.app.Activity
import android.os.Looper
import android.view.View
import com.jalmetia.tun.activity.JalmeTiaActivity
import com.jalmetia.tun.model.StaticProfileEntity
import com.jalmetia.tun.service.StaticService
import com.jalmetia.tun.utils.CacheUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import preference.DataStore
import stubs.Backend
import stubs.ShadowVpnBuilder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class ConnectTest {
    private val backend = Backend()
    /**
     * Set by start, so connect and the assertions can only use controller and main after start has
     * run.
     */
    private lateinit var controller: ActivityController<JalmeTiaActivity>
    private lateinit var main: JalmeTiaActivity

    @After
    fun stop() = backend.close()

    private fun start(serverId: String, name: String) {
        // Stored before the activity is built so that the screen reads this line during setup.
        DataStore.serverId = serverId
        DataStore.serverName = name
        controller = Robolectric.buildActivity(JalmeTiaActivity::class.java).setup()
        main = controller.get()
        signIn(main, backend)
        main.findViewById<View>(R.id.actionRl).performClick()
    }

    /** The user allows the VPN, and Android creates the service that the main screen started. */
    private fun connect(): ServiceController<StaticService> {
        var consent: ShadowActivity.IntentForResult? = null
        // The consent request appears only after the screen's own checks, so it is polled for.
        waitUntil { consent = consentRequest(); consent != null }
        // RESULT_OK stands for the user accepting the VPN dialog, after which the screen starts
        // StaticService.
        shadowOf(main).receiveResult(consent!!.intent, Activity.RESULT_OK, null)
        // Created from the intent the application recorded, then sent one start command with
        // startId 1.
        val service = Robolectric.buildService(StaticService::class.java, shadowOf(main.application).nextStartedService)
            .create().startCommand(0, 1)
        // The button switching to 点击断开 marks the connection as up.
        waitUntil { text(main, R.id.actionTv) == "点击断开" }
        return service
    }

    /**
     * Drains the queue of activities started for a result and returns the first with request code
     * 10001, or null; whatever it reads is consumed.
     */
    private fun consentRequest() =
        generateSequence { shadowOf(main).nextStartedActivityForResult }.firstOrNull { it.requestCode == 10001 }

    /**
     * All GoLog messages joined with newlines, so endsWith checks the engine's last line.
     */
    private fun engineLog() = ShadowLog.getLogsForTag("GoLog").joinToString("\n") { it.msg }

    @Test
    fun freeLineConnectsAndReportsToTheBackend() {
        start("11", "香港 01")
        connect()
        // Compare with the global-mode test below, where the engine logs blackdomain=0 after
        // StaticService clears the lists.
        assertTrue(engineLog().contains("proxy=127.0.0.11:8388"))
        assertTrue(engineLog().contains("blackdomain=2"))
        // Only the default route, and the app itself is disallowed: StaticService's branch for
        // modes other than per-app.
        assertEquals(listOf("0.0.0.0/0"), ShadowVpnBuilder.last!!.routes)
        assertEquals(listOf("com.jalmetia.tun"), ShadowVpnBuilder.last!!.disallowedApps)
        waitUntil { backend.requests.any { it.first == "log/success" } }
        // The reported proxy_ip is the host part of the proxy the engine was given.
        assertEquals("127.0.0.11", backend.fields("log/success")["proxy_ip"])
        waitUntil { text(main, R.id.delay_text) != "延时：" }
        // every 40th ping of the node reports the pings and a heartbeat
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120))
        waitUntil { backend.requests.any { it.first == "log/ping" } && backend.requests.any { it.first == "connect/heartbeat" } }
        assertEquals("127.0.0.11", backend.fields("log/ping")["proxy_ip"])
    }

    @Test
    fun memberLineIsRefusedForTheUnpaidUser() {
        start("21", "日本 会员")
        waitUntil { ShadowToast.getTextOfLatestToast() == "会员已过期，请续费后使用会员线路" }
        // No consent request and no service, so the refusal comes before anything is started.
        assertNull(consentRequest())
        assertNull(shadowOf(main.application).nextStartedService)
    }

    @Test
    fun perAppModeLetsOnlyTheChosenAppsThroughAndGlobalModeDropsTheDomainLists() {
        DataStore.selectModelType = 2
        install(RuntimeEnvironment.getApplication(), "com.example.video", "com.example.music")
        // a chosen app that has since been uninstalled is left out
        DataStore.appSelect = "|com.example.video|com.example.removed"
        DataStore.selectAppPkgName = "com.example.music"
        start("12", "台湾 01")
        connect()
        // appSelect entries come first and selectAppPkgName entries second, matching
        // StaticService's concatenation, and the removed package is absent.
        assertEquals(listOf("com.example.video", "com.example.music"), ShadowVpnBuilder.last!!.allowedApps)
        assertTrue(ShadowVpnBuilder.last!!.disallowedApps.isEmpty())

        // Disconnects, switches to global mode and reconnects on the same activity.
        main.findViewById<View>(R.id.actionRl).performClick()
        waitUntil { text(main, R.id.actionTv) == "点击加速" }
        DataStore.selectModelType = 1
        main.findViewById<View>(R.id.actionRl).performClick()
        connect()
        assertTrue(engineLog().endsWith("blackdomain=0"))
    }

    @Test
    fun disconnectStopsTheEngineAndUploadsTheStopLog() {
        start("11", "香港 01")
        connect()
        main.findViewById<View>(R.id.actionRl).performClick()
        waitUntil { text(main, R.id.actionTv) == "点击加速" }
        // After a disconnect, the engine's last line is tunnel stopped.
        assertTrue(engineLog().endsWith("tunnel stopped"))
        waitUntil { backend.requests.any { it.first == "log/stop" } }
    }

    @Test
    fun destroyedMainScreenReleasesItsReceiverAndStopsTheTimerAndThePings() {
        start("11", "香港 01")
        connect()
        controller.pause().stop().destroy()
        // Compared by identity against the activity's own receiver.
        assertTrue(shadowOf(main.application).registeredReceivers.none { it.broadcastReceiver === main.broadcastReceiver })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // After 10 s more, Robolectric reports Duration.ZERO only when no task is left queued on
        // the main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).nextScheduledTaskTime)
    }

    @Test
    fun revokedVpnStopsAndTheMainScreenShowsIt() {
        start("11", "香港 01")
        // onRevoke is called straight on the created service, and the stop has to follow from the
        // VpnEvent it posts.
        connect().get().onRevoke()
        waitUntil { text(main, R.id.actionTv) == "点击加速" }
        assertTrue(engineLog().endsWith("tunnel stopped"))
    }

    @Test
    fun badProfileIsRefusedByTheEngine() {
        // A cached profile with only proxyAddr set.
        CacheUtil.setACLFileInterInfo(StaticProfileEntity().apply { proxyAddr = "127.0.0.11" })
        // Started directly, with no activity and no consent.
        Robolectric.buildService(StaticService::class.java).create().startCommand(0, 1)
        assertEquals("jalmetia_static_vpn_start_err", shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last().action)
        // The start fails with a start-error broadcast, and no GoLog line is written.
        assertTrue(engineLog().isEmpty())
    }
}
