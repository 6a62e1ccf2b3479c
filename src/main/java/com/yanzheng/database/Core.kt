/*
 * Stores the Application and, once init runs, a function that builds a PendingIntent opening the
 * given activity class; reading either lateinit before init throws.
 */
package com.yanzheng.database

import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import kotlin.reflect.KClass

object Core {
    lateinit var app: Application
    lateinit var configureIntent: (Context) -> PendingIntent

    /**
     * 记下应用和主页面：VPN 通知点开时回到主页面
     */
    fun init(app: Application, configureClass: KClass<out Any>) {
        this.app = app
        // REORDER_TO_FRONT brings an existing instance forward instead of starting another.
        configureIntent = {
            PendingIntent.getActivity(it, 0, Intent(it, configureClass.java)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT), PendingIntent.FLAG_IMMUTABLE)
        }
    }
}
