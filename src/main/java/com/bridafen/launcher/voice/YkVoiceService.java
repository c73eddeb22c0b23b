/*
 * Receives voice control commands from the SDK base service and forwards each channel command to
 * one of two callbacks, depending on which package owns the top running task. onCreate builds both
 * callbacks from the application context, then registers the listener and runs the service in the
 * foreground with notification id 100. The listener checks the top task again on every command, so
 * the target is chosen per command and never cached. onDestroy cancels that notification and
 * starts the service again.
 */
package com.bridafen.launcher.voice;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.bridafen.launcher.R;

import voice.app.player.DsjVoiceCallBack;
import voice.app.player.HxVoiceCallBack;
import voice.sdk.service.VoiceControlListener;
import voice.sdk.service.VoiceSdkService;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class YkVoiceService extends VoiceSdkService {

    /**
     * One listener instance, handed to the SDK in onCreate and kept for the service's lifetime.
     */
    public final ControlCallback controlListener = new ControlCallback();
    public HxVoiceCallBack hxVoiceCallBack;
    public DsjVoiceCallBack dsjVoiceCallBack;

    /**
     * Asks ActivityManager for at most one running task and compares its top activity's package
     * name with a fixed package. A null top activity compares as false. Any throwable, for example
     * get(0) failing on an empty list, also leaves the result false, so commands then go to the Hx
     * callback.
     */
    public static final boolean isDsjOnTop(YkVoiceService service) {
        boolean dsjOnTop = false;
        try {
            Object obj = service.getSystemService(Context.ACTIVITY_SERVICE);
            if (obj instanceof ActivityManager) {
                List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) obj).getRunningTasks(1);
                ComponentName topActivity = runningTasks.get(0).topActivity;
                dsjOnTop = Intrinsics.areEqual("com.dianshijia.newlive", topActivity != null ? topActivity.getPackageName() : null);
            }
        } catch (Throwable throwable) {
        }
        Log.d("YkVoiceSdk", "isDsjOnTop: " + dsjOnTop);
        return dsjOnTop;
    }

    /**
     * Returns the field or throws Kotlin's uninitialized-property exception; the following throw
     * null is never reached because that call always throws. Only safe to call after onCreate has
     * assigned the field.
     */
    public static final HxVoiceCallBack getHxVoiceCallBack(YkVoiceService service) {
        HxVoiceCallBack hxVoiceCallBack = service.hxVoiceCallBack;
        if (hxVoiceCallBack != null) {
            return hxVoiceCallBack;
        }
        Intrinsics.throwUninitializedPropertyAccessException("hxVoiceCallBack");
        throw null;
    }

    /**
     * Same contract as the Hx getter: it returns the field once onCreate has set it, and throws
     * otherwise.
     */
    public static final DsjVoiceCallBack getDsjVoiceCallBack(YkVoiceService service) {
        DsjVoiceCallBack dsjVoiceCallBack = service.dsjVoiceCallBack;
        if (dsjVoiceCallBack != null) {
            return dsjVoiceCallBack;
        }
        Intrinsics.throwUninitializedPropertyAccessException("dsjVoiceCallBack");
        throw null;
    }

    @Override
    public void onCreate() {
        Context applicationContext = getApplicationContext();
        // Both callbacks are assigned before the listener is registered below, so the getters do
        // not throw when the first command arrives.
        this.hxVoiceCallBack = new HxVoiceCallBack(applicationContext);
        this.dsjVoiceCallBack = new DsjVoiceCallBack(applicationContext);
        super.onCreate();
        setVoiceControlListener(controlListener);
        Notification notification;
        // From API 18 a built notification with icon, title and text is used; older versions fall
        // back to an empty Notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            notification = new Notification.Builder(this).setSmallIcon(R.mipmap.ic_launcher).setContentTitle("KeepAppAlive")
                    .setContentText("ImmortalService is running...").build();
        } else {
            notification = new Notification();
        }
        // The id 100 here must match the id cancelled in onDestroy.
        startForeground(100, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling happens only under the same API guard that built the full notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Object systemService = getSystemService(Context.NOTIFICATION_SERVICE);
            if (systemService instanceof NotificationManager) {
                ((NotificationManager) systemService).cancel(100);
            }
        }
        // Restart itself so the service keeps running
        startService(new Intent(getApplicationContext(), YkVoiceService.class));
    }

    /** Routes voice commands to the Dsj app when it is in front, otherwise to the Hx player. */
    public final class ControlCallback implements VoiceControlListener {

        @Override
        public void onChannelPrevious() {
            if (YkVoiceService.isDsjOnTop(YkVoiceService.this)) {
                YkVoiceService.getDsjVoiceCallBack(YkVoiceService.this).onChannelPrevious();
            } else {
                // On the Hx side, previous and next do not call a callback method; they start a
                // service with a fixed action, limited by setPackage to one package, through the
                // callback's context.
                HxVoiceCallBack hxVoiceCallBack = YkVoiceService.getHxVoiceCallBack(YkVoiceService.this);
                Intent intent = new Intent("com.xiaojie.tv.action.CHANGE_CHANNEL_PRE");
                intent.setPackage("com.xiaojie.tv");
                hxVoiceCallBack.context.startService(intent);
            }
        }

        @Override
        public void onChannelNext() {
            if (YkVoiceService.isDsjOnTop(YkVoiceService.this)) {
                YkVoiceService.getDsjVoiceCallBack(YkVoiceService.this).onChannelNext();
            } else {
                HxVoiceCallBack hxVoiceCallBack = YkVoiceService.getHxVoiceCallBack(YkVoiceService.this);
                Intent intent = new Intent("com.xiaojie.tv.action.CHANGE_CHANNEL_NEXT");
                intent.setPackage("com.xiaojie.tv");
                hxVoiceCallBack.context.startService(intent);
            }
        }

        @Override
        public void onChannelNumber(int number) {
            // The number is passed on unchanged; no range check is done here.
            if (YkVoiceService.isDsjOnTop(YkVoiceService.this)) {
                YkVoiceService.getDsjVoiceCallBack(YkVoiceService.this).onChannelNumber(number);
            } else {
                YkVoiceService.getHxVoiceCallBack(YkVoiceService.this).onChannelNumber(number);
            }
        }

        @Override
        public void onChannelBack() {
            if (YkVoiceService.isDsjOnTop(YkVoiceService.this)) {
                YkVoiceService.getDsjVoiceCallBack(YkVoiceService.this).onChannelBack();
            } else {
                YkVoiceService.getHxVoiceCallBack(YkVoiceService.this).onChannelBack();
            }
        }

        @Override
        public void onChannelName(String name) {
            // The name is forwarded as given, including null, to whichever callback is chosen.
            if (YkVoiceService.isDsjOnTop(YkVoiceService.this)) {
                YkVoiceService.getDsjVoiceCallBack(YkVoiceService.this).onChannelName(name);
            } else {
                YkVoiceService.getHxVoiceCallBack(YkVoiceService.this).onChannelName(name);
            }
        }
    }
}
