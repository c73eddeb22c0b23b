/*
 * Starts the launcher: onCreate publishes the running instance in the static field that other code
 * reads, for example through appContext, then starts the plug-in with a flag telling whether the
 * build is debuggable, and finally starts the voice service.
 */
package com.bridafen.launcher;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.bridafen.launcher.voice.YkVoiceService;

/**
 * The launcher's application: starts the channel-switch plug-in and the voice service.
 */
public class App extends Application {

    public static App instance;

    public Context appContext() {
        return getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PluginAgent.startUp(this, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        startService(new Intent(this, YkVoiceService.class));
    }
}
