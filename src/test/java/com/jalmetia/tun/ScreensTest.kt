/*
 * Robolectric tests, under zh-rCN, of the screens reached from settings: the help centre's
 * WebView, the log viewer and the membership page. Each test starts from a main JalmeTiaActivity
 * already through setup(), and no Backend is started, so only what these screens load or show is
 * checked.
 */
package com.jalmetia.tun

import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import com.jalmetia.tun.activity.HelpCenterActivity
import com.jalmetia.tun.activity.JalmeTiaActivity
import com.jalmetia.tun.activity.LogcatActivity
import com.jalmetia.tun.activity.ScanPayActivity
import com.jalmetia.tun.activity.SettingActivity
import com.jalmetia.tun.network.ApiConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class ScreensTest {
    private val main = Robolectric.buildActivity(JalmeTiaActivity::class.java).setup().get()

    /**
     * Opens settings from settingll and then the help centre from it, building each started
     * activity.
     */
    private fun help(): HelpCenterActivity = click(click<SettingActivity>(main, R.id.settingll), R.id.help_center)

    @Test
    fun helpCentreLoadsThePageOfTheSavedLanguageAndBackWalksItsHistory() {
        val page = help()
        val web = page.findViewById<WebView>(R.id.bdwebview)
        // The page is the backend base plus /help, with lang taken from the saved language, zh-cn
        // here.
        assertEquals(ApiConstants.GOLINK_URL + "/help?lang=zh-cn", shadowOf(web).lastLoadedUrl)
        val toolbar = page.findViewById<Toolbar>(R.id.toolbar)
        // The toolbar's navigation button is found as its ImageButton child.
        val back = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }
        shadowOf(web).pushEntryToHistory(ApiConstants.GOLINK_URL + "/help?lang=zh-cn")
        shadowOf(web).pushEntryToHistory(ApiConstants.GOLINK_URL + "/help/connect")
        // The first back press calls goBack once and keeps the page open; the second finishes it.
        back.performClick()
        assertEquals(1, shadowOf(web).goBackInvocations)
        assertFalse(page.isFinishing)
        back.performClick()
        assertTrue(page.isFinishing)

        // Saving en under "language" in the language preferences changes lang for a help page
        // opened afterwards.
        main.getSharedPreferences("language", 0).edit().putString("language", "en").commit()
        assertEquals(ApiConstants.GOLINK_URL + "/help?lang=en", shadowOf(help().findViewById<WebView>(R.id.bdwebview)).lastLoadedUrl)
    }

    @Test
    fun logsShowTheTunnelEngineLinesOnly() {
        // One engine line under GoLog and one line under another tag, which must be filtered out.
        Log.d("GoLog", "tunnel started: fd=7 proxy=127.0.0.11:8388")
        Log.d("StaticService", "not the engine")
        // Live threads named Timer-, the default names of java.util.Timer threads.
        val timers = { Thread.getAllStackTraces().keys.filter { it.name.startsWith("Timer-") } }
        val before = timers()
        val setting = click<SettingActivity>(main, R.id.tv_shezhi)
        setting.findViewById<View>(R.id.logcat).performClick()
        val screen = Robolectric.buildActivity(LogcatActivity::class.java, shadowOf(setting).nextStartedActivity).setup()
        val logs = screen.get()
        // Each line reads D/GoLog: message and ends with a newline.
        waitUntil { text(logs, R.id.logcat_text).contains("D/GoLog: tunnel started: fd=7 proxy=127.0.0.11:8388\n") }
        // Every non-empty line shown must contain GoLog.
        assertTrue(text(logs, R.id.logcat_text).lines().all { it.isEmpty() || it.contains("GoLog") })
        assertFalse(text(logs, R.id.logcat_text).contains("not the engine"))
        // leaving the screen stops its reading timer
        screen.pause().stop().destroy()
        // Once the screen is destroyed, no Timer thread beyond those seen before may remain.
        waitUntil { (timers() - before.toSet()).isEmpty() }
    }

    @Test
    fun membershipButtonOpensItsPage() {
        assertTrue(click<android.app.Activity>(main, R.id.huiyuanll) is ScanPayActivity)
    }
}
