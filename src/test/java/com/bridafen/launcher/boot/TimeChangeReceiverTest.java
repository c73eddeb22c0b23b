/*
 * Tests the receiver the app registers for ACTION_TIME_CHANGED. The broadcast makes it fetch the
 * time from a local TimeServer on the configured port. A good answer should end up in diff_time in
 * sp_home, in TimeOffset, in TimeSync's clock and in HttpDnsService's auth time. With no server,
 * or with a bad server time, nothing is stored and the clock stays null. The last test checks that
 * the plug-in's hourly reports depend on the stored offset.
 */
package com.bridafen.launcher.boot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.bridafen.launcher.Apps;
import com.bridafen.launcher.PluginAgentTest;
import com.bridafen.launcher.R;
import com.sun.net.httpserver.HttpServer;

import java.util.List;

import lib.shared.app.time.offset.TimeOffset;
import lib.shared.core.data.Database;
import lib.shared.core.sync.TimeSync;
import timeserver.TimeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeChangeReceiverTest {

    static final long TWO_HOURS = 2 * 60 * 60 * 1000L;

    HttpServer server;

    @Before
    public void setUp() {
        // TimeSync.clock is static; clearing it keeps a sync from an earlier test from passing the
        // null check.
        TimeSync.INSTANCE.setClock(null);
    }

    @After
    public void tearDown() {
        // Stopping the server frees the fixed port for the next test's server.
        if (server != null) server.stop(0);
    }

    void startServer(long offsetMillis) throws Exception {
        // Using the port of time_server_url lets TimeApi's default request reach this server.
        int port = Uri.parse(Apps.app().getString(R.string.time_server_url)).getPort();
        server = TimeServer.start(port, offsetMillis);
    }

    /** Sends the time-change broadcast and waits for the registered receiver's fetch to end. */
    public static void timeSet() throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_TIME_CHANGED);
        Apps.app().sendBroadcast(intent);
        // Idling the main looper delivers the broadcast before the receiver is looked up; its
        // fetch runs as a job, which the loop below polls every 10 ms for up to 15 s.
        shadowOf(Looper.getMainLooper()).idle();
        List<android.content.BroadcastReceiver> receivers = shadowOf(Apps.app()).getReceiversForIntent(intent);
        // Exactly one receiver must be registered for the action.
        assertEquals(1, receivers.size());
        TimeChangeReceiver receiver = (TimeChangeReceiver) receivers.get(0);
        long deadline = System.currentTimeMillis() + 15000;
        while (!receiver.getJob().isCompleted() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertTrue(receiver.getJob().isCompleted());
    }

    public static long storedOffset() {
        // The default Long.MIN_VALUE tells "never stored" apart from a stored offset of 0.
        return Apps.app().getSharedPreferences("sp_home", Context.MODE_PRIVATE).getLong("diff_time", Long.MIN_VALUE);
    }

    @Test
    public void timeSetKeepsTheServersOffset() throws Exception {
        startServer(TWO_HOURS);
        timeSet();
        long offset = storedOffset();
        // The 5 s tolerance covers the time between the server reading its clock and the receiver
        // reading the device clock.
        assertEquals(TWO_HOURS, offset, 5000);
        assertEquals(offset, TimeOffset.INSTANCE.getOffset());
        assertEquals(offset, TimeSync.INSTANCE.getClock().getOffset());
        // HttpDnsService's auth time follows the same offset: the device time plus two hours.
        long authTime = Database.get(Apps.app()).getHttpDnsService().getAuthCurrentTime();
        assertEquals(System.currentTimeMillis() + TWO_HOURS, authTime, 5000);
    }

    @Test
    public void nothingIsStoredWithoutAServerOrWithABadTime() throws Exception {
        // With no server the fetch fails and nothing is stored.
        timeSet();
        assertEquals(Long.MIN_VALUE, storedOffset());
        // This offset puts the server's time about one second before zero; the receiver must
        // refuse it and store nothing.
        startServer(-System.currentTimeMillis() - 1000);
        timeSet();
        assertEquals(Long.MIN_VALUE, storedOffset());
        assertNull(TimeSync.INSTANCE.getClock());
    }

    @Test
    public void thePluginsHourlyReportsReadTheStoredOffset() throws Exception {
        PluginAgentTest.restart();
        // Before any sync, a restarted plug-in does not report the system version.
        assertFalse(PluginAgentTest.reports().contains("s_i_sys_version=35"));
        startServer(TWO_HOURS);
        timeSet();
        // After the offset has been stored, a restart reports both events again.
        PluginAgentTest.restart();
        assertTrue(PluginAgentTest.reports().contains("s_i_sys_version=35"));
        assertTrue(PluginAgentTest.reports().contains("s_i_xiri_ratio=0"));
    }
}
