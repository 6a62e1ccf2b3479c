package com.jalmetia.tun

import android.app.Activity
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.Backend

/**
 * Starts the app as Android's launcher does (here Android is Robolectric), with the backend stand-in,
 * and prints what the main screen shows. Not part of the test run: see README.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "zh-rCN")
class StartApp {
    @Test
    fun start() {
        // use closes the backend even if setup throws.
        Backend().use {
            val app = RuntimeEnvironment.getApplication()
            // Taken from the launcher intent, so the main activity class is not named here.
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val main = Class.forName(launch.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(main, launch).setup().get()
            for (id in listOf(R.id.model_text, R.id.lien_text, R.id.actionTv)) {
                println(activity.findViewById<TextView>(id).text)
            }
        }
    }
}
