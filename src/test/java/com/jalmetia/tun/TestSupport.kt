package com.jalmetia.tun

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.Backend
import java.time.Duration

/** Runs the main looper until the condition holds; the app's requests run on real threads meanwhile. */
fun waitUntil(condition: () -> Boolean) {
    // 15 seconds of wall-clock time, then "timed out" is thrown.
    val end = System.currentTimeMillis() + 15000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // The sleep gives background threads time; idle then runs what they posted to the main
        // looper.
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Creates the activity that [from] started last, as Android does. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> next(from: Activity): T {
    // Consumes the start; if from started nothing, the next line throws.
    val intent = shadowOf(from).nextStartedActivity
    return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
}

fun <T : Activity> click(activity: Activity, id: Int): T {
    activity.findViewById<View>(id).performClick()
    return next(activity)
}

fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

/** Signs in from the main screen's personal button, confirming the shown code at the backend stand-in. */
fun signIn(main: Activity, backend: Backend) {
    val setting = click<Activity>(main, R.id.tv_geren)
    // The last six characters of the shown label are the code.
    backend.confirm(text(setting, R.id.login_code).takeLast(6))
    waitUntil {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        setting.isFinishing
    }
}

fun install(context: Context, vararg packages: String) = packages.forEach {
    shadowOf(context.packageManager).installPackage(PackageInfo().apply {
        packageName = it
        // The label is the package name, so rows can be matched by their text.
        applicationInfo = ApplicationInfo().apply { packageName = it; nonLocalizedLabel = it }
    })
}
