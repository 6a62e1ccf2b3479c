/*
 * Shows app log lines tagged GoLog by running logcat in dump mode and scraping its output. A
 * background thread starts the process and hands its reader to a Timer. The Timer's tasks append
 * matching lines to logBuilder and push the whole buffer to the TextView on the UI thread. The
 * timer keeps running after the thread exits, and it stops itself only once the activity is
 * destroyed.
 */
package com.jalmetia.tun.activity

import android.graphics.Color
import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.jalmetia.tun.R
import com.jalmetia.tun.base.RxBaseActivity
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Timer
import kotlin.concurrent.schedule
import kotlin.concurrent.scheduleAtFixedRate

class LogcatActivity : RxBaseActivity() {
	override fun initViews(savedInstanceState: Bundle?) {
		findViewById<ScrollView>(R.id.logcatScroll).isSmoothScrollingEnabled = true
		bgThread = object : Thread() {
			override fun run() {
				try {
					logBuilder = StringBuilder()
					bgTimer = Timer()
					val logcatProc = Runtime.getRuntime().exec("logcat -d -v threadtime *:*")
					val reader = BufferedReader(InputStreamReader(logcatProc.inputStream))
					// Both tasks run on the Timer's single thread, so their reads never overlap:
					// one fires after one second, the other immediately and then every five
					// seconds.
					bgTimer.schedule(1000) {
						readAndDisplay(reader, this@LogcatActivity)
					}
					bgTimer.scheduleAtFixedRate(0, 5000) {
						readAndDisplay(reader, this@LogcatActivity)
					}
				} catch (e: IOException) {
					println(e)
				}
			}

			private fun readAndDisplay(reader: BufferedReader, activity: LogcatActivity) {
				//页面已关闭：停掉定时读取，关闭 logcat 的输出
				if (activity.isDestroyed) {
					bgTimer.cancel()
					reader.close()
					return
				}
				// Reading stops as soon as no more input is buffered, so a tick only takes what
				// has arrived. Each tick then republishes the full accumulated text, not just the
				// new lines.
				while (reader.ready()) {
					val line = reader.readLine()
					if (line.contains("GoLog")) {
						activity.logBuilder.append(line + "\n")
					}
				}
				activity.runOnUiThread {
					activity.findViewById<TextView>(R.id.logcat_text).text = activity.logBuilder.toString()
				}

			}
		}
		bgThread.start()
	}

	override fun initToolBar() {
		findViewById<TextView>(R.id.toolbar_title).text = "Logcat"
		findViewById<Toolbar>(R.id.toolbar_share).setTitleTextColor(Color.parseColor("#333333"))
		findViewById<Toolbar>(R.id.toolbar_share).setNavigationIcon(R.mipmap.fanhui)
		findViewById<Toolbar>(R.id.toolbar_share).setBackgroundColor(Color.parseColor("#FFFFFF"))
		setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_share))
		//显示返回按钮
		supportActionBar?.setDisplayHomeAsUpEnabled(true)
		findViewById<Toolbar>(R.id.toolbar_share).setNavigationOnClickListener {
			finish()
		}
		findViewById<Toolbar>(R.id.toolbar_share).findViewById<TextView>(R.id.json_share)
			.setOnClickListener {
			}
	}

	private lateinit var bgTimer: Timer
	private lateinit var bgThread: Thread
	private lateinit var logBuilder: StringBuilder

	override fun getLayoutId(): Int {
		return R.layout.activity_logcat
	}

}
