/*
 * On each broadcast, cancels any earlier fetch and launches a coroutine that asks TimeApi for the
 * server time. A positive server time goes to TimeSync.sync, with a callback that records the
 * value in TimeOffset and under "diff_time" in TimeStore, then pushes a current time to the
 * HttpDNS service.
 */
package com.bridafen.launcher.boot

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.bridafen.launcher.App
import lib.shared.app.data.store.TimeStore
import lib.shared.app.time.offset.TimeOffset
import lib.shared.app.network.TimeApi
import lib.shared.app.network.TimeRequest
import lib.shared.core.data.Database
import lib.shared.core.sync.TimeSync
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TimeChangeReceiver : BroadcastReceiver() {
    var job: Job? = null
    override fun onReceive(context: Context, intent: Intent) {
        try {
            // Cancels only a job this same receiver instance started, and ignores any throwable
            // from the cancel.
            job?.cancel()
        } catch (ignore: Throwable) {
        }
        job = GlobalScope.launch {
            val response = TimeApi.fetch(TimeRequest(null))
            // A null response or a zero or negative stime skips the sync.
            if (response != null && response.stime > 0) {
                // Store the server time offset and hand the corrected time to HttpDNS auth
                TimeSync.sync(response.stime) {
                    TimeOffset.update(it)
                    TimeStore.put("diff_time", it)
                    // Uses TimeSync.clock's time when a clock is set, else the device clock.
                    Database.get(App.instance.appContext()).httpDnsService.setAuthCurrentTime(
                        TimeSync.clock?.currentTime() ?: System.currentTimeMillis()
                    )
                }
            }
        }
    }
}
