// Stand-in for LocalePlugin (not served by any registry here). The real one applies a language that
// was chosen through it to every activity; nothing in this app chooses one, so there is nothing to apply.
package com.mallotec.reb.localeplugin

import android.app.Application

object LocalePlugin {
    lateinit var app: Application

    fun init(app: Application) {
        this.app = app
    }
}
