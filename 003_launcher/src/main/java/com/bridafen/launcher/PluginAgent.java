/*
 * A static entry point that other code calls after startUp has stored the Application and set p.a
 * to a level chosen by the debug flag. startUp then passes the app to Agent.start. The three
 * channel checks read a string from o for the stored app and let it through when there is no app
 * or m.a() returns true. The open methods resolve a live key through b.a.b, or use the given cno
 * directly, and pass the request to a handler looked up in b.b or b.c. Until startUp runs, the
 * opens return false and the checks return true.
 */
package com.bridafen.launcher;

import __.a;
import __.b;
import __.e;
import __.g;
import __.m;
import __.o;
import __.p;

import android.app.Application;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.WorkerThread;

import com.bridafen.launcher.plugin.Agent;

import java.util.HashMap;
import java.util.Map;

public class PluginAgent {

    /**
     * Set only by startUp with a non-null app, so it stays null if startUp was given null.
     */
    public static Application application;

    @WorkerThread
    public static Map<String, String> getPromoteChannels() {
        // Returns null rather than an empty map when there is no app or m.a() is true, so callers
        // must check for null.
        if (application == null || m.a()) return null;
        String iqiChan = o.a(application);
        String txChan = o.b(application);
        String ykChan = o.c(application);
        // HashMap accepts null values, so whatever o returns, null included, is stored as is.
        Map<String, String> promoteChannels = new HashMap<>();
        promoteChannels.put("iqiChan", iqiChan);
        promoteChannels.put("txChan", txChan);
        promoteChannels.put("ykChan", ykChan);
        return promoteChannels;
    }

    public static boolean checkIqi() {
        // No app, or m.a() returning true, counts as a pass.
        if (application == null || m.a()) return true;
        String chan = o.a(application);
        // An empty channel is accepted
        if (m.b(chan)) return true;
        // Exact, case-sensitive comparison with each entry of o.a; if none matches the check
        // fails.
        for (String s : o.a) {
            if (chan.equals(s)) return true;
        }
        return false;
    }

    public static boolean checkYk() {
        if (application == null || m.a()) return true;
        String chan = o.c(application);
        // An empty channel is accepted
        if (m.b(chan)) return true;
        for (String s : o.b) {
            if (chan.equals(s)) return true;
        }
        return false;
    }

    public static boolean checkTx() {
        if (application == null || m.a()) return true;
        String chan = o.b(application);
        // Unlike the other two checks, null passes, and any other value passes only if it contains
        // the substring anywhere, e.g. "A11169B"; an empty string fails.
        return chan == null || chan.contains("11169");
    }

    public static void initParams(Map<String, String> param) {
        a.a(param);
    }

    public static void addParam(String key, String value) {
        a.a(key, value);
    }

    public static void startUp(Application app, boolean debug) {
        // Set before the null check, so a failed startUp still changes it.
        p.a = debug ? Log.VERBOSE : Log.WARN;
        if (app == null) {
            p.b("startUp: application is null");
            return;
        }
        application = app;
        p.a("startUp: success");
        Agent.start(app);
    }

    public static boolean openVod(String liveCno, String videoId) {
        // Looks up by liveCno alone with no application check; an unknown cno gives false.
        g handler = b.c.get(liveCno);
        return handler != null && handler.a(videoId);
    }

    public static boolean openLive(String liveCid) {
        p.a("openLive: " + liveCid);
        Application app = getApplication();
        if (app == null) return false;
        String liveKey = b.a.b(app, liveCid);
        // Short-circuits, so m.b(app, liveKey) runs only when m.b(liveKey) is false.
        return !m.b(liveKey) && m.b(app, liveKey);
    }

    public static boolean openLiveByCno(String liveCid, String cno) {
        p.a("openLiveByCno: " + liveCid + ", " + cno);
        Application app = getApplication();
        if (app == null) return false;
        String liveKey = b.a.b(app, liveCid);
        // Only null is rejected here; openLive also passes the key through m.b.
        if (liveKey == null) return false;
        e handler = b.b.get(liveKey);
        return handler != null && handler.c(cno);
    }

    public static boolean openLiveByCne(String liveCid, String cne) {
        p.a("openLiveByCne: " + liveCid + ", " + cne);
        Application app = getApplication();
        if (app == null) return false;
        String liveKey = b.a.b(app, liveCid);
        if (liveKey == null) return false;
        // The old channel name is mapped to its current name
        String name = "\u5e7f\u4e1c\u5357\u65b9\u536b\u89c6".equals(cne) ? "\u5927\u6e7e\u533a\u536b\u89c6" : cne;
        e handler = b.b.get(liveKey);
        return handler != null && handler.a(name);
    }

    public static boolean openLiveByCid(String liveCid, String cid) {
        p.a("openLiveByCid: " + liveCid + ", " + cid);
        Application app = getApplication();
        if (app == null) return false;
        String liveKey = b.a.b(app, liveCid);
        if (liveKey == null) return false;
        e handler = b.b.get(liveKey);
        return handler != null && handler.b(cid);
    }

    public static boolean openLiveBySwitch(String liveCid, int key) {
        p.a("openLiveBySwitch: " + liveCid + ", " + key);
        Application app = getApplication();
        if (app == null) return false;
        String liveKey = b.a.b(app, liveCid);
        if (liveKey == null) return false;
        e handler = b.b.get(liveKey);
        // The int goes to the handler's a(int) overload, which is separate from the a(String) used
        // by openLiveByCne.
        return handler != null && handler.a(key);
    }

    public static boolean checkVoice(String liveCid) {
        p.a("checkVoice: " + liveCid);
        // Only reports whether startUp has stored an app; liveCid is just logged.
        return application != null;
    }

    public static boolean onKey(int keyCode, KeyEvent event) {
        // Forwarded even before startUp has run.
        return b.a.a(keyCode, event);
    }

    public static Application getApplication() {
        return application;
    }

}
