/*
 * Shows short or long toasts from text or a string resource id. The showShort and showLong methods
 * call Toast at once, with the caller's context and on the caller's thread. LongToast and
 * ShortToast instead post to the main looper and use App.app as context, so any thread can call
 * them.
 */
package com.jalmetia.tun.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.jalmetia.tun.App

object ToastUtil {
    fun showShort(context: FragmentActivity?, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    fun showShort(context: Context, resId: Int) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
    }

    fun showLong(context: Context, text: String) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }

    fun showLong(context: Context, resId: Int) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show()
    }

    fun LongToast(text: String) {
        // The toast appears only after this method has returned, once the main thread runs the
        // posted block.
        Handler(Looper.getMainLooper()).post { Toast.makeText(App.app, text, Toast.LENGTH_LONG).show() }
    }

    fun LongToast(stringId: Int) {
        Handler(Looper.getMainLooper()).post { Toast.makeText(App.app, stringId, Toast.LENGTH_LONG).show() }
    }

    fun ShortToast(text: String) {
        Handler(Looper.getMainLooper()).post { Toast.makeText(App.app, text, Toast.LENGTH_SHORT).show() }
    }

    fun ShortToast(stringId: Int) {
        Handler(Looper.getMainLooper()).post { Toast.makeText(App.app, stringId, Toast.LENGTH_SHORT).show() }
    }
}
