/*
 * Robolectric checks of the main screen's labels, built from values stored in DataStore before the
 * activity is created: the line name and global mode under zh-rCN, and the English line name under
 * en-rUS.
 */
package com.jalmetia.tun

import android.widget.TextView
import com.jalmetia.tun.activity.JalmeTiaActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import preference.DataStore

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class StartTest {
    @Test
    fun mainScreenShowsStoredLineAndMode() {
        DataStore.serverName = "香港 01"
        // Type 1 is shown as 全局模式.
        DataStore.selectModelType = 1
        val activity = Robolectric.buildActivity(JalmeTiaActivity::class.java).setup().get()
        assertEquals("线路选择：香港 01", activity.findViewById<TextView>(R.id.lien_text).text.toString())
        assertEquals("代理模式：全局模式", activity.findViewById<TextView>(R.id.model_text).text.toString())
    }

    @Test
    @Config(qualifiers = "en-rUS")
    fun lineLabelShowsTheEnglishNameUnderTheUsLocale() {
        DataStore.serverName = "香港 01"
        DataStore.serverNameEN = "Hong Kong 01"
        val activity = Robolectric.buildActivity(JalmeTiaActivity::class.java).setup().get()
        // Under en-rUS, serverNameEN replaces serverName while the 线路选择： prefix stays Chinese.
        assertEquals("线路选择：Hong Kong 01", activity.findViewById<TextView>(R.id.lien_text).text.toString())
    }
}
