/*
 * Gives the app one shared LiveData channel for string VPN events. Observers are bound to a
 * lifecycle, and a newly registered observer receives the latest value.
 */
package com.jalmetia.tun.event

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

object VpnEvent {
    private val eventLiveData = MutableLiveData<String>()

    fun postEvent(event: String) {
        // Assigning value is LiveData's setValue, which must run on the main thread.
        eventLiveData.value = event
    }

    fun observe(owner: LifecycleOwner, observer: Observer<String>) {
        eventLiveData.observe(owner, observer)
    }

    fun removeObserver(observer: Observer<String>) {
        eventLiveData.removeObserver(observer)
    }
}
