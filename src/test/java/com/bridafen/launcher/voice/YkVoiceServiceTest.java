/*
 * Robolectric tests check that a voice service started by the app runs in the foreground and sends
 * each voice command to the live TV app on top of the task stack. setUp takes the service intent
 * the app queued, then builds and creates the service from it. topTask fakes the running-task
 * list, and say delivers one command through startCommand. Each test then reads, through Apps, the
 * activity or service intent the service sent out. With no task on top, commands go to the second
 * app. Destroying the service must clear its notification and queue a new start.
 */
package com.bridafen.launcher.voice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.bridafen.launcher.Apps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import voice.sdk.service.VoiceSdkService;

@RunWith(RobolectricTestRunner.class)
public class YkVoiceServiceTest {

    /**
     * Rebuilt in setUp for each test; every say call in a test goes through this one controller,
     * so all of that test's commands reach a single service instance.
     */
    ServiceController<YkVoiceService> service;

    @Before
    public void setUp() {
        // App starts the service; the system creates it.
        Intent started = Apps.nextService();
        // Building from the intent the app actually queued means the test checks the start the app
        // really made, not one made up here.
        assertEquals(YkVoiceService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(YkVoiceService.class, started).create();
    }

    /**
     * A null package gives an empty task list, which is how the tests model nothing being on top;
     * otherwise there is one task whose top activity is the package plus ".Main".
     */
    public static void topTask(String packageName) {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (packageName != null) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(packageName, packageName + ".Main");
            tasks.add(task);
        }
        shadowOf((ActivityManager) Apps.app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    void say(String command, String value) {
        Intent intent = new Intent(Apps.app(), YkVoiceService.class);
        intent.putExtra(VoiceSdkService.EXTRA_COMMAND, command);
        intent.putExtra(VoiceSdkService.EXTRA_VALUE, value);
        // The value always travels as a string extra, even for numbers, so say passes "15" rather
        // than an int.
        service.withIntent(intent).startCommand(0, 1);
    }

    @Test
    public void runsInTheForegroundAndSendsCommandsToTheLiveAppOnTop() {
        // Going foreground happened during create in setUp, before any command was sent.
        assertEquals(100, shadowOf(service.get()).getLastForegroundNotificationId());
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        topTask("com.dianshijia.newlive");
        say(VoiceSdkService.NEXT, null);
        assertEquals("com.dianshijia.newlive.player.NextChannel", Apps.nextActivity().getAction());

        topTask("com.xiaojie.tv");
        say(VoiceSdkService.NEXT, null);
        // Unlike the first app, which gets an activity intent, this app is reached by a service
        // intent limited to its own package.
        Intent intent = Apps.nextService();
        assertEquals("com.xiaojie.tv.action.CHANGE_CHANNEL_NEXT", intent.getAction());
        assertEquals("com.xiaojie.tv", intent.getPackage());
    }

    @Test
    public void eachCommandWithDsjOnTop() {
        topTask("com.dianshijia.newlive");
        say(VoiceSdkService.PREVIOUS, null);
        assertEquals("com.dianshijia.newlive.player.PreChannel", Apps.nextActivity().getAction());
        say(VoiceSdkService.NUMBER, "15");
        assertEquals("15", Apps.nextActivity().getStringExtra("channel_num"));
        say(VoiceSdkService.NAME, "CCTV-5");
        assertEquals("CCTV-5", Apps.nextActivity().getStringExtra("channel_name"));
        // Installing the package lets BACK launch its main activity; the assertNull then checks
        // that no service start went out beside it.
        Apps.install("com.dianshijia.newlive");
        say(VoiceSdkService.BACK, null);
        assertEquals(Intent.ACTION_MAIN, Apps.nextActivity().getAction());
        assertNull(Apps.nextService());
    }

    @Test
    public void eachCommandWithHxOnTopOrNoTask() {
        topTask(null);
        say(VoiceSdkService.PREVIOUS, null);
        assertEquals("com.xiaojie.tv.action.CHANGE_CHANNEL_PRE", Apps.nextService().getAction());

        topTask("com.xiaojie.tv");
        Apps.install("com.xiaojie.tv", 138, null);
        say(VoiceSdkService.NUMBER, "8");
        Intent intent = Apps.nextActivity();
        assertEquals("com.xiaojie.tv.action.CHANGE_CHANNEL_BY_NUM", intent.getAction());
        assertEquals("8", intent.getStringExtra("channel_num"));
        say(VoiceSdkService.NAME, "Hunan TV");
        assertEquals("Hunan TV", Apps.nextActivity().getStringExtra("channel_name"));
        say(VoiceSdkService.BACK, null);
        intent = Apps.nextActivity();
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertEquals("com.xiaojie.tv", intent.getPackage());
    }

    @Test
    public void destroyRemovesTheNotificationAndStartsAgain() {
        NotificationManager notifications = (NotificationManager) Apps.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The one notification present is the foreground one posted during create.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        service.destroy();
        assertEquals(Collections.emptyList(), shadowOf(notifications).getAllNotifications());
        // After destroy, a new start of the same service is queued.
        assertEquals(YkVoiceService.class.getName(), Apps.nextService().getComponent().getClassName());
    }
}
