/*
 * Tests the plug-in through PluginAgent, the entry point App.onCreate starts. It covers what
 * startUp keeps and reports, how parameters reach ConfigCache, how live and video-on-demand apps
 * are opened by id, name, number, switch or key, and the channel checks. Each test starts with an
 * empty config cache and with the voice-service start from App's launch already taken off the
 * list, so nextActivity and nextService show only what the test itself started.
 * TimeChangeReceiverTest also uses reports, restart and firstStart to start the plug-in again the
 * way App does.
 */
package com.bridafen.launcher;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import channelswitch.ChannelDetector;
import channelswitch.CommonUtil;
import channelswitch.ConfigCache;
import channelswitch.PluginConstants;
import channelswitch.YhTvOpener;

import com.bridafen.launcher.plugin.Agent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The plug-in's jobs, through PluginAgent as App starts it. */
@RunWith(RobolectricTestRunner.class)
public class PluginAgentTest {

    @Before
    public void setUp() {
        // ConfigCache is static and outlives a single test, so params left by one test would
        // change the channel checks of the next.
        ConfigCache.cache.clear();
        // Takes the voice-service start App.onCreate recorded, so assertNull(nextService) in the
        // Hx test sees only starts made by the plug-in.
        Apps.nextService();
    }

    /** The analytics events reported since the log was last cleared, as "id=value". */
    public static List<String> reports() {
        List<String> events = new ArrayList<>();
        // Each event is one log message under MobclickAgent.TAG, in the order it was reported.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MobclickAgent.TAG)) {
            events.add(item.msg);
        }
        return events;
    }

    /** Starts the plug-in again as App does, with the once-a-process integrity status cleared. */
    public static void restart() {
        // A value of -1 makes startUp run the integrity check again.
        PluginConstants.checkStatus = -1;
        // Clearing the log makes reports() return only what this start reports.
        ShadowLog.clear();
        // Calls App.onCreate directly, which also starts the voice service again.
        Apps.app().onCreate();
    }

    /** Starts the plug-in as on a new install: no report sent before. */
    public static void firstStart() {
        // c_k1 and sp_single hold state left by earlier starts; emptying both makes the start
        // below report as it would on a new install, while restart keeps them and so reports
        // nothing within the hour.
        Apps.app().getSharedPreferences("c_k1", Context.MODE_PRIVATE).edit().clear().commit();
        Apps.app().getSharedPreferences("sp_single", Context.MODE_PRIVATE).edit().clear().commit();
        PluginConstants.checkStatus = -1;
        ShadowLog.clear();
        Apps.app().onCreate();
    }

    @Test
    public void startUpKeepsTheHostAndReportsOnceAnHour() {
        firstStart();
        // startUp keeps the host application both in PluginAgent and in the plug-in's Agent.
        assertSame(Apps.app(), PluginAgent.getApplication());
        assertSame(Apps.app(), Agent.getContext());
        // The start must leave a non-empty value under v_k_fl in v_n.
        assertFalse(Apps.app().getSharedPreferences("v_n", Context.MODE_PRIVATE).getString("v_k_fl", "").isEmpty());
        List<String> events = reports();
        // The first start reports three events in order: c_k1 with a value from 0 to 6, xiri ratio
        // 0, and system version 35.
        assertEquals(3, events.size());
        assertTrue(events.get(0), events.get(0).matches("c_k1=[0-6]"));
        assertEquals("s_i_xiri_ratio=0", events.get(1));
        assertEquals("s_i_sys_version=35", events.get(2));

        // A second start with the saved state kept reports nothing.
        restart();
        assertEquals(new ArrayList<String>(), reports());
    }

    @Test
    public void startUpWithoutApplicationLeavesThePluginStopped() {
        // App's start has already set the host, so it is cleared first; startUp with null must
        // then leave it null.
        PluginAgent.hostApplication = null;
        PluginAgent.startUp(null, true);
        assertNull(PluginAgent.getApplication());
        // Without a host, checkVoice returns false and openLive opens nothing.
        assertFalse(PluginAgent.checkVoice("any"));
        assertFalse(PluginAgent.openLive("com.dianshijia.newlive"));
        // Starting App again brings the plug-in up, and checkVoice returns true.
        Apps.app().onCreate();
        assertTrue(PluginAgent.checkVoice("any"));
    }

    @Test
    public void paramsGoToTheConfigCache() {
        PluginAgent.addParam("channel", "c1");
        assertEquals("c1", ConfigCache.getValue("channel"));
        Map<String, String> settings = new HashMap<>();
        settings.put("firstChannel", "f1");
        // initParams replaces the whole cache, so the channel set by addParam is gone.
        PluginAgent.initParams(settings);
        assertNull(ConfigCache.getValue("channel"));
        assertEquals("f1", ConfigCache.getValue("firstChannel"));
        // An empty map leaves the cache as it was, so firstChannel stays.
        PluginAgent.initParams(new HashMap<>());
        assertEquals("f1", ConfigCache.getValue("firstChannel"));
    }

    @Test
    public void openLiveFallsBackToTheFirstInstalledLiveApp() {
        // With no live app installed, openLive returns false.
        assertFalse(PluginAgent.openLive(null));
        Apps.install("com.xiaojie.tv");
        Apps.install("com.dianshijia.newlive");
        assertTrue(PluginAgent.openLive("com.xiaojie.tv"));
        assertEquals("com.xiaojie.tv", Apps.nextActivity().getPackage());
        // Not installed, or not a live app: the first installed in the switchers' order.
        assertTrue(PluginAgent.openLive("com.fengyun.live"));
        // The Dsj app is picked although the Hx app was installed first, because the fallback
        // follows the switchers' order, not install order.
        assertEquals("com.dianshijia.newlive", Apps.nextActivity().getPackage());
        assertTrue(PluginAgent.openLive("com.ktcp.video"));
        assertEquals("com.dianshijia.newlive", Apps.nextActivity().getPackage());
    }

    @Test
    public void openLiveByIdNameNumberAndSwitchThroughTheLiveApp() {
        // Before the Dsj app is installed, opening by id fails.
        assertFalse(PluginAgent.openLiveByCid("com.dianshijia.newlive", "7"));
        Apps.install("com.dianshijia.newlive");
        // The Dsj app gets an activity intent with action PlayChannelId, the id in channel_id and
        // this app's package in from.
        assertTrue(PluginAgent.openLiveByCid("com.dianshijia.newlive", "7"));
        Intent intent = Apps.nextActivity();
        assertEquals("com.dianshijia.newlive.player.PlayChannelId", intent.getAction());
        assertEquals("7", intent.getStringExtra("channel_id"));
        assertEquals(Apps.app().getPackageName(), intent.getStringExtra("from"));

        // A null package still reaches the installed Dsj app, and the requested name is sent under
        // a different name, so names pass through a mapping first.
        assertTrue(PluginAgent.openLiveByCne(null, "广东南方卫视"));
        intent = Apps.nextActivity();
        assertEquals("com.dianshijia.newlive.player.PlayChannelName", intent.getAction());
        assertEquals("大湾区卫视", intent.getStringExtra("channel_name"));

        assertTrue(PluginAgent.openLiveByCno("com.dianshijia.newlive", "12"));
        assertEquals("12", Apps.nextActivity().getStringExtra("channel_num"));

        // -1 opens the previous channel; a step of 2 is refused.
        assertTrue(PluginAgent.openLiveBySwitch("com.dianshijia.newlive", -1));
        assertEquals("com.dianshijia.newlive.player.PreChannel", Apps.nextActivity().getAction());
        assertFalse(PluginAgent.openLiveBySwitch("com.dianshijia.newlive", 2));
    }

    @Test
    public void yhTvCarriesTheCallerAndTheConfiguredChannel() {
        Apps.install("com.fengyun.live");
        PluginAgent.addParam("channel", "c9");
        // The Yh opener sends next-channel as an activity intent pinned to the package and carries
        // this app's package and the configured channel param in its own extras.
        assertTrue(PluginAgent.openLiveBySwitch("com.fengyun.live", 1));
        Intent intent = Apps.nextActivity();
        assertEquals("com.fengyun.live.action.CHANGE_CHANNEL_NEXT", intent.getAction());
        assertEquals("com.fengyun.live", intent.getPackage());
        assertEquals(Apps.app().getPackageName(), intent.getStringExtra(YhTvOpener.packageNameExtra));
        assertEquals("c9", intent.getStringExtra(YhTvOpener.channelValueExtra));
    }

    @Test
    public void hxTvTakesAnActivityAbove137AndAServiceOtherwise() {
        // At version 138 the Hx app gets an activity intent and no service start.
        Apps.install("com.xiaojie.tv", 138, null);
        assertTrue(PluginAgent.openLiveByCno("com.xiaojie.tv", "5"));
        Intent intent = Apps.nextActivity();
        assertEquals("com.xiaojie.tv.action.CHANGE_CHANNEL_BY_NUM", intent.getAction());
        assertEquals("5", intent.getStringExtra("channel_num"));
        assertNull(Apps.nextService());

        // Reinstalling at 137 sends the same kind of command by startService instead, with the id
        // in channel_id.
        Apps.install("com.xiaojie.tv", 137, null);
        assertTrue(PluginAgent.openLiveByCid("com.xiaojie.tv", "9"));
        assertNull(Apps.nextActivity());
        intent = Apps.nextService();
        assertEquals("com.xiaojie.tv.action.CHANGE_CHANNEL_BY_ID", intent.getAction());
        assertEquals("9", intent.getStringExtra("channel_id"));
    }

    @Test
    public void openVodGoesToTheVodAppOfTheAction() {
        // openVod returns true although the gitv app is not installed; its detail action carries
        // the JSON in playInfo.
        assertTrue(PluginAgent.openVod("com.gitvdemo.video", "{\"id\":1}"));
        Intent intent = Apps.nextActivity();
        assertEquals("com.gitvdemo.video.action.ACTION_DETAIL", intent.getAction());
        assertEquals("{\"id\":1}", intent.getStringExtra("playInfo"));

        // The ktcp app gets the URI as the intent's data, with the intent pinned to its package.
        assertTrue(PluginAgent.openVod("com.ktcp.video", "tenvideo2://?action=1"));
        intent = Apps.nextActivity();
        assertEquals("com.ktcp.video", intent.getPackage());
        assertEquals("tenvideo2://?action=1", intent.getDataString());

        // com.cibn.tv gets a plain ACTION_VIEW of the URI.
        assertTrue(PluginAgent.openVod("com.cibn.tv", "yunostv://detail"));
        assertEquals(Intent.ACTION_VIEW, Apps.nextActivity().getAction());

        // An unknown package returns false and starts nothing.
        assertFalse(PluginAgent.openVod("com.unknown.vod", "x://y"));
        assertNull(Apps.nextActivity());
    }

    @Test
    public void keysLaunchTheirAppsOnKeyUpOnly() {
        Apps.install("com.gitvdemo.video");
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F7);
        // Key down returns false and starts nothing, even for an installed app.
        assertFalse(PluginAgent.onKey(KeyEvent.KEYCODE_F7, down));
        assertNull(Apps.nextActivity());
        // PROG_GREEN on key up launches the installed gitv app by its package.
        assertTrue(PluginAgent.onKey(KeyEvent.KEYCODE_PROG_GREEN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PROG_GREEN)));
        assertEquals("com.gitvdemo.video", Apps.nextActivity().getPackage());
        // Not installed.
        assertFalse(PluginAgent.onKey(KeyEvent.KEYCODE_F9, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F9)));
        // F6: the first installed live app.
        assertFalse(PluginAgent.onKey(KeyEvent.KEYCODE_F6, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F6)));
        Apps.install("com.xiaojie.tv");
        // Once a live app is installed, F6 on key up opens it; a null event returns false.
        assertTrue(PluginAgent.onKey(KeyEvent.KEYCODE_F6, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F6)));
        assertEquals("com.xiaojie.tv", Apps.nextActivity().getPackage());
        assertFalse(PluginAgent.onKey(KeyEvent.KEYCODE_F6, null));
    }

    @Test
    public void checkVoiceReportsThatThePluginStarted() {
        // checkVoice returns true once the plug-in has started, whatever package is passed.
        assertTrue(PluginAgent.checkVoice("com.iflytek.xiri"));
    }

    @Test
    public void channelChecksApplyOffTheDefaultChannelOnly() throws Exception {
        // The temp file becomes the APK path of both apps, so the detected Youku channel is
        // version code 42, an underscore and that file's MD5.
        File apk = File.createTempFile("youku", ".apk");
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        Apps.install("com.cibn.tv", 42, apk.getPath());
        Apps.install("com.gitvdemo.video", 7, apk.getPath());
        Apps.install("com.ktcp.video");
        // Default channel: no firstChannel, or "shunhong".
        assertTrue(PluginAgent.checkYk());
        // shunhong also counts as the default channel, so checkIqi passes.
        PluginAgent.addParam("firstChannel", "shunhong");
        assertTrue(PluginAgent.checkIqi());

        // Any other firstChannel turns the checks on: with the channel 42_<md5> detected, checkYk
        // and checkIqi both return false.
        PluginAgent.addParam("firstChannel", "other");
        String detected = "42_" + CommonUtil.md5Of(apk);
        assertEquals(detected, ChannelDetector.getYoukuChannel(Apps.app()));
        assertFalse(PluginAgent.checkYk());
        assertFalse(PluginAgent.checkIqi());
        // A channel that can't be read passes.
        assertTrue(PluginAgent.checkTx());
    }

    @Test
    public void promoteChannelsOffTheDefaultChannel() throws Exception {
        // On the default channel, getPromoteChannels returns null.
        assertNull(PluginAgent.getPromoteChannels());
        PluginAgent.addParam("firstChannel", "other");
        File apk = File.createTempFile("youku", ".apk");
        Files.write(apk.toPath(), new byte[] {4, 5});
        Apps.install("com.cibn.tv", 3, apk.getPath());
        Map<String, String> channels = PluginAgent.getPromoteChannels();
        // The map has the four keys ykChan, txChan, iqiChan and blChan; only ykChan has a value,
        // read from com.cibn.tv at version 3.
        assertEquals(4, channels.size());
        assertEquals("3_" + CommonUtil.md5Of(apk), channels.get("ykChan"));
        assertNull(channels.get("txChan"));
        assertNull(channels.get("iqiChan"));
        assertNull(channels.get("blChan"));
    }
}
