package com.bridafen.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bridafen.launcher.boot.TimeChangeReceiver;
import com.bridafen.launcher.ui.view.HomeStatusView;
import com.bridafen.launcher.voice.YkVoiceService;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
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
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(MobclickAgent.TAG)) {
            System.out.println("reported at start: " + item.msg);
        }
        Intent voiceService = Apps.nextService();
        System.out.println("service started by App: " + voiceService.getComponent().getClassName());

        System.out.println("== plug-in");
        Apps.install("com.dianshijia.newlive");
        Apps.install("com.xiaojie.tv", 138, null);
        Apps.install("com.ktcp.video");
        Apps.install("com.gitvdemo.video");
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
        show("onKey(F7 up)", PluginAgent.onKey(KeyEvent.KEYCODE_F7, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F7)));
        show("onKey(F6 down)", PluginAgent.onKey(KeyEvent.KEYCODE_F6, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F6)));
        show("checkVoice", PluginAgent.checkVoice("com.iflytek.xiri"));
        show("checkTx / checkYk / checkIqi", PluginAgent.checkTx() + " / " + PluginAgent.checkYk() + " / " + PluginAgent.checkIqi());
        show("getPromoteChannels", PluginAgent.getPromoteChannels());

        System.out.println("== home item");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HomeStatusView item = new HomeStatusView(home, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.showNameUnfocused, "false")
                .addAttribute(R.attr.itemIcon, "@mipmap/ic_launcher")
                .addAttribute(R.attr.itemName, "Live TV").build());
        item.setFocusable(true);
        View other = new View(home);
        other.setFocusable(true);
        FrameLayout screen = new FrameLayout(home);
        screen.addView(item);
        screen.addView(other);
        home.setContentView(screen);
        item.requestFocus();
        System.out.println("focused: name visible = " + item.findViewById(R.id.tv_name).isShown() + ", scale " + item.getScaleX());
        other.requestFocus();
        System.out.println("unfocused: name visible = " + item.findViewById(R.id.tv_name).isShown() + ", scale " + item.getScaleX());

        System.out.println("== time change");
        int port = Uri.parse(Apps.app().getString(R.string.time_server_url)).getPort();
        HttpServer server = TimeServer.start(port, 90_000);
        Intent timeSet = new Intent(Intent.ACTION_TIME_CHANGED);
        Apps.app().sendBroadcast(timeSet);
        shadowOf(Looper.getMainLooper()).idle();
        TimeChangeReceiver receiver = (TimeChangeReceiver) shadowOf(Apps.app()).getReceiversForIntent(timeSet).get(0);
        while (!receiver.getJob().isCompleted()) {
            Thread.sleep(10);
        }
        server.stop(0);
        System.out.println("diff_time in sp_home (server 90000 ms ahead): "
                + Apps.app().getSharedPreferences("sp_home", Context.MODE_PRIVATE).getLong("diff_time", 0));

        System.out.println("== voice");
        ServiceController<YkVoiceService> voice = Robolectric.buildService(YkVoiceService.class, voiceService).create();
        ActivityManager am = (ActivityManager) Apps.app().getSystemService(Context.ACTIVITY_SERVICE);
        for (String top : new String[] {"com.dianshijia.newlive", "com.xiaojie.tv"}) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(top, top + ".Main");
            shadowOf(am).setTasks(Collections.singletonList(task));
            Intent command = new Intent(Apps.app(), YkVoiceService.class)
                    .putExtra(VoiceSdkService.EXTRA_COMMAND, VoiceSdkService.NEXT);
            voice.withIntent(command).startCommand(0, 1);
            show("voice \"next\" with " + top + " on top", "sent");
        }

        System.out.println("== uninstall");
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", "com.ktcp.video", null));
        shadowOf(Apps.app()).getReceiversForIntent(removed).get(0).onReceive(Apps.app(), removed);
        System.out.println("_p_uninstall_pkgs: " + Apps.app().getSharedPreferences("_p_uninstall_pkgs", Context.MODE_PRIVATE).getAll());
    }
}
