/*
 * Makes a TextView act as a countdown button. While the timer runs, each tick disables clicks,
 * greys the view and shows the title with the whole seconds left. On finish it restores the text,
 * clicks and original colors.
 */
package com.jalmetia.tun.utils

import android.graphics.Color
import android.os.CountDownTimer
import android.widget.TextView
import com.jalmetia.tun.R

class CountDownTimerUtils(
    private val mTextView: TextView,
    millisInFuture: Long,
    countDownInterval: Long,
    val mTitle: String
) :

    CountDownTimer(millisInFuture, countDownInterval) {
    /**
     * Captured at construction, before any tick recolors the view, so that onFinish can put the
     * colors back.
     */
    private val mTextColors = mTextView.textColors

    /**
     * Seconds are truncated, so 4500 ms left shows "(4s)".
     */
    override fun onTick(millisUntilFinished: Long) {
        mTextView.isClickable = false //设置不可点击
        //设置倒计时时间
        mTextView.text = "$mTitle(${millisUntilFinished / 1000}s)"
        mTextView.setBackgroundResource(R.drawable.validate_code_press) //设置按钮为灰色，这时是不能点击的
        mTextView.setTextColor(Color.parseColor("#dddfe6"))
    }

    override fun onFinish() {
        mTextView.text = "获取验证码"
        mTextView.isClickable = true //重新获得点击
        mTextView.setBackgroundResource(R.drawable.golink_send_shape)  //还原背景色
        mTextView.setTextColor(mTextColors) //还原文字颜色
    }
}
