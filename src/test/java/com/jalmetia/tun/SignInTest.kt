/*
 * Robolectric tests of login-code sign-in against the Backend stub: a confirmed code stores the
 * user and token, an unconfirmed one stores nothing, and signing out clears them. Each test builds
 * its own Backend and main activity, and the backend is closed afterwards.
 */
package com.jalmetia.tun

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.jalmetia.tun.activity.AppSelectActivity
import com.jalmetia.tun.activity.HelpCenterActivity
import com.jalmetia.tun.activity.JalmeTiaActivity
import com.jalmetia.tun.activity.LogcatActivity
import com.jalmetia.tun.activity.SettingActivity
import com.jalmetia.tun.entity.UserLoginEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import preference.DataStore
import stubs.Backend
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class SignInTest {
    private val backend = Backend()
    private val main = Robolectric.buildActivity(JalmeTiaActivity::class.java).setup().get()

    @After
    fun stop() = backend.close()

    @Test
    fun confirmedCodeSignsInAndTheAccountSurvivesARestart() {
        signIn(main, backend)
        // The user the backend stub returns has id 10086 and isExpired 1.
        val user = UserLoginEntity.getCurrent()!!.data.user!!
        assertEquals("10086", user.id)
        assertEquals(1, user.isExpired)
        assertTrue(DataStore.usertoken.isNotEmpty())
        assertEquals("127.0.0.1", DataStore.userclientip)
        // The client IP is kept both in DataStore and on the App instance.
        assertEquals("127.0.0.1", App.app.user_ip)
        val restarted = App()
        // A second App stands in for a restart. attach is not public, so it is called by
        // reflection on the same base context, and then unique_id and phone must be read back from
        // storage.
        ReflectionHelpers.callInstanceMethod<Unit>(restarted, "attach", ClassParameter.from(Context::class.java, App.app.baseContext))
        restarted.onCreate()
        assertEquals("JT-TV-7F3A21", restarted.unique_id)
        assertEquals("13800138000", restarted.phone)
    }

    @Test
    fun signedOutConnectOpensTheLoginCodeAndAnUnconfirmedCodeSavesNothing() {
        // When signed out, the connect button opens settings instead of connecting.
        val setting = click<SettingActivity>(main, R.id.actionRl)
        // The code label ends with ： and six digits.
        assertTrue(text(setting, R.id.login_code).matches(Regex(".*：\\d{6}")))
        waitUntil {
            // Moves the clock on by one second per round until the backend has seen at least three
            // requests.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            backend.requests.size >= 3
        }
        // The code is never confirmed, so the screen stays open and nothing is stored.
        assertFalse(setting.isFinishing)
        assertNull(UserLoginEntity.getCurrent())
        assertEquals("", DataStore.usertoken)
        // After 120 s more, the code screen finishes by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120))
        assertTrue(setting.isFinishing)
    }

    @Test
    fun settingsOpenTheirScreensAndSignOutClearsTheUser() {
        signIn(main, backend)
        val setting = click<SettingActivity>(main, R.id.tv_shezhi)
        assertTrue(click<Activity>(setting, R.id.help_center) is HelpCenterActivity)
        assertTrue(click<Activity>(setting, R.id.logcat) is LogcatActivity)
        assertTrue(click<Activity>(setting, R.id.app_select) is AppSelectActivity)
        // Signing out clears the current user and the token, and leaves UserId in the Account
        // preferences as an empty string rather than removing it.
        setting.findViewById<android.view.View>(R.id.logout).performClick()
        assertNull(UserLoginEntity.getCurrent())
        assertEquals("", DataStore.usertoken)
        assertEquals("", App.app.getSharedPreferences("Account", 0).getString("UserId", null))
    }
}
