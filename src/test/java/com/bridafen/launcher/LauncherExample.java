/*
 * Runs the launcher once from start to finish in Robolectric and prints each step instead of
 * asserting, reusing helpers from the other tests. It covers the analytics reports and the voice
 * service from App's start, plug-in calls against four installed apps, a home item's focus effect,
 * a time sync against a local time server, a voice command for each live app, and a package
 * removal.
 */
package com.bridafen.launcher;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import app.pritavo.PackageRemovedReceiverTest;

import com.bridafen.launcher.boot.TimeChangeReceiverTest;
import com.bridafen.launcher.ui.view.HomeStatusView;
import com.bridafen.launcher.ui.view.HomeStatusViewTest;
import com.bridafen.launcher.voice.YkVoiceService;
import com.bridafen.launcher.voice.YkVoiceServiceTest;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import timeserver.TimeServer;
import voice.sdk.service.VoiceSdkService;

/**
 * Starts the launcher as Android does (Robolectric creates App from the manifest, which starts the
 * plug-in and the voice service), then plays the home screen's part and prints what each call did.
 * Run: mvn -q test -Dtest=LauncherExample
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherExample {

    /**
     * Prints a call's result together with the next recorded activity and service start. Each read
     * removes that start from the list, so calling show after every call keeps a start from
     * turning up under a later line.
     */
    static void show(String call, Object result) {
        Intent activity = Apps.nextActivity();
        Intent service = Apps.nextService();
        System.out.println(call + " -> " + result
                + (activity != null ? "\n    activity: " + activity.toUri(0) : "")
                + (service != null ? "\n    service:  " + service.toUri(0) : ""));
    }

    @Test
    public void run() throws Exception {
        System.out.println("== started: " + Apps.app().getClass().getName());
        // Analytics events are logged under MobclickAgent's tag; these are the ones App's start
        // has already produced.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MobclickAgent.TAG)) {
            System.out.println("reported at start: " + item.msg);
        }
        // App.onCreate started the voice service before the test ran; that intent is kept so the
        // same service can be built below.
        Intent voiceService = Apps.nextService();
        System.out.println("service started by App: " + voiceService.getComponent().getClassName());

        System.out.println("== plug-in");
        Apps.install("com.dianshijia.newlive");
        // Version 138 makes the Hx app take channel commands as an activity; PluginAgentTest shows
        // that version 137 gets a service instead.
        Apps.install("com.xiaojie.tv", 138, null);
        Apps.install("com.ktcp.video");
        Apps.install("com.gitvdemo.video");
        // initParams replaces the whole config cache, so both keys are put in one map.
        Map<String, String> params = new HashMap<>();
        params.put("channel", "demo");
        params.put("firstChannel", "demo");
        PluginAgent.initParams(params);
        show("openLive(null)", PluginAgent.openLive(null));
        show("openLiveByCid(newlive, 101)", PluginAgent.openLiveByCid("com.dianshijia.newlive", "101"));
        show("openLiveByCne(xiaojie, CCTV-1)", PluginAgent.openLiveByCne("com.xiaojie.tv", "CCTV-1"));
        show("openLiveByCno(xiaojie, 5)", PluginAgent.openLiveByCno("com.xiaojie.tv", "5"));
        show("openLiveBySwitch(newlive, 1)", PluginAgent.openLiveBySwitch("com.dianshijia.newlive", 1));
        show("openVod(ktcp, tenvideo2://?action=7)", PluginAgent.openVod("com.ktcp.video", "tenvideo2://?action=7"));
        show("openVod(unknown)", PluginAgent.openVod("com.unknown", "x://y"));
        // PluginAgentTest expects the F6 line below, sent on key down, to return false and start
        // nothing.
        show("onKey(F7 up)", PluginAgent.onKey(KeyEvent.KEYCODE_F7, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F7)));
        show("onKey(F6 down)", PluginAgent.onKey(KeyEvent.KEYCODE_F6, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F6)));
        show("checkVoice", PluginAgent.checkVoice("com.iflytek.xiri"));
        show("checkTx / checkYk / checkIqi", PluginAgent.checkTx() + " / " + PluginAgent.checkYk() + " / " + PluginAgent.checkIqi());
        show("getPromoteChannels", PluginAgent.getPromoteChannels());

        System.out.println("== home item");
        // The item hides its name unless focused and sits beside a second focusable view that is
        // used to move focus away.
        HomeStatusView item = HomeStatusViewTest.item(false, "Live TV");
        item.requestFocus();
        // HomeStatusViewTest expects the name to be visible with scale 1.1 here, and hidden with
        // scale 1 after focus moves to the sibling.
        System.out.println("focused: name visible = " + item.findViewById(R.id.tv_name).isShown() + ", scale " + item.getScaleX());
        ((FrameLayout) item.getParent()).getChildAt(1).requestFocus();
        System.out.println("unfocused: name visible = " + item.findViewById(R.id.tv_name).isShown() + ", scale " + item.getScaleX());

        System.out.println("== time change");
        // The server listens on the port of the app's time_server_url, so a TimeRequest with a
        // null url reaches it.
        int port = Uri.parse(Apps.app().getString(R.string.time_server_url)).getPort();
        // The server is started 90000 ms ahead of the device clock, so the printed diff_time
        // should be close to 90000.
        HttpServer server = TimeServer.start(port, 90_000);
        TimeChangeReceiverTest.timeSet();
        // Stopping is safe here because timeSet returns only after the receiver's fetch has
        // completed.
        server.stop(0);
        System.out.println("diff_time in sp_home (server 90000 ms ahead): "
                + TimeChangeReceiverTest.storedOffset());

        System.out.println("== voice");
        // The service is built from the intent App started it with and created once; each command
        // below goes to this same instance.
        ServiceController<YkVoiceService> voice = Robolectric.buildService(YkVoiceService.class, voiceService).create();
        for (String top : new String[] {"com.dianshijia.newlive", "com.xiaojie.tv"}) {
            // topTask puts the given package on top of the task list before each command.
            YkVoiceServiceTest.topTask(top);
            Intent command = new Intent(Apps.app(), YkVoiceService.class)
                    .putExtra(VoiceSdkService.EXTRA_COMMAND, VoiceSdkService.NEXT);
            // No flags and start id 1.
            voice.withIntent(command).startCommand(0, 1);
            show("voice \"next\" with " + top + " on top", "sent");
        }

        System.out.println("== uninstall");
        // Prints the uninstall record as a map from package name to the time of removal.
        System.out.println("_p_uninstall_pkgs: " + PackageRemovedReceiverTest.removePackage("com.ktcp.video", false).getAll());
    }
}
