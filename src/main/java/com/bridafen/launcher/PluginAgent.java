/*
 * A static entry point for the host app. startUp sets the log level, keeps the Application in a
 * static field and then calls Agent.start. Every later method that needs a context reads that
 * field and falls back to false, true or null while it is unset. The live-opening methods first
 * resolve a package through ChannelSwitcher.findInstalledChannel. They then either launch that
 * package or look up a ChannelOpener in ChannelSwitcher.switchers keyed by the resolved name. The
 * check methods and getPromoteChannels read channel strings of other installed apps through
 * ChannelDetector, and parameters are passed on to ConfigCache.
 */
package com.bridafen.launcher;

import channelswitch.ChannelDetector;
import channelswitch.ChannelOpener;
import channelswitch.ChannelSwitcher;
import channelswitch.CommonUtil;
import channelswitch.ConfigCache;
import channelswitch.PluginLog;
import channelswitch.UrlOpener;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.WorkerThread;

import com.bridafen.launcher.plugin.Agent;

import java.util.HashMap;
import java.util.Map;

public class PluginAgent {
  /**
   * Set only by startUp with a non-null application, and read directly or through getApplication
   * by the methods below.
   */
  public static Application hostApplication;

  // 启动，并初始化插件上下文
  public static void startUp(Application application, boolean debug) {
    // The level is set before the null check, so even a call with a null application changes log
    // verbosity.
    PluginLog.level = debug ? Log.VERBOSE : Log.WARN;
    if (application == null) {
      PluginLog.warn("startUp: application is null");
      return;
    }
    // The field is stored before Agent.start runs, so the open and check methods see the
    // application even if the agent's own start work fails part way.
    PluginAgent.hostApplication = application;
    PluginLog.debug("startUp: success");
    // 开始启动插件
    Agent.start(application);
  }

  // 获取 application
  public static Application getApplication() {
    return PluginAgent.hostApplication;
  }

  // 添加参数
  public static void addParam(String key, String value) {
    // Hands a single entry to ConfigCache.putValue, whereas initParams passes the whole map to
    // ConfigCache.replaceCache.
    ConfigCache.putValue(key, value);
  }

  // 初始化所有参数
  public static void initParams(Map<String, String> settings) {
    ConfigCache.replaceCache(settings);
  }

  // 播放直播
  public static boolean openLive(String packageName) {
    PluginLog.debug("openLive: " + packageName);
    Application application = getApplication();
    ChannelSwitcher switcher = ChannelSwitcher.INSTANCE;
    if (application != null) {
      // findInstalledChannel may resolve to a different package than the one asked for. A blank
      // result, or a launch that reports failure, makes the method return false.
      String installedPackage = switcher.findInstalledChannel(application, packageName);
      return !CommonUtil.isBlank(installedPackage)
        && CommonUtil.launchPackage(application, installedPackage);
    }
    return false;
  }

  // 通过 cid 播放直播
  public static boolean openLiveByCid(String packageName, String channelId) {
    PluginLog.debug("openLiveByCid: " + packageName + ", " + channelId);
    Application application = getApplication();
    ChannelSwitcher switcher = ChannelSwitcher.INSTANCE;
    if (application != null) {
      // packageName is replaced by the result of findInstalledChannel, and that result is the key
      // into switchers. A null result, or a key with no registered opener, returns false.
      packageName = switcher.findInstalledChannel(application, packageName);
      if (packageName != null) {
        ChannelOpener opener = ChannelSwitcher.switchers.get(packageName);
        if (opener != null && opener.openByCid(channelId)) {
          return true;
        }
      }
    }
    return false;
  }

  // 通过 cne 播放直播
  public static boolean openLiveByCne(String packageName, String channelName) {
    PluginLog.debug("openLiveByCne: " + packageName + ", " + channelName);
    Application application = getApplication();
    ChannelSwitcher switcher = ChannelSwitcher.INSTANCE;
    if (application != null) {
      packageName = switcher.findInstalledChannel(application, packageName);
      if (packageName != null) {
        // Only this exact name is rewritten before the opener sees it: a request for "广东南方卫视"
        // reaches openByCne as "大湾区卫视", and every other name passes through unchanged.
        if ("广东南方卫视".equals(channelName)) channelName = "大湾区卫视";
        ChannelOpener opener = ChannelSwitcher.switchers.get(packageName);
        if (opener != null && opener.openByCne(channelName)) {
          return true;
        }
      }
    }
    return false;
  }

  // 通过 cno 播放直播
  public static boolean openLiveByCno(String packageName, String channelNo) {
    PluginLog.debug("openLiveByCno: " + packageName + ", " + channelNo);
    Application application = getApplication();
    ChannelSwitcher switcher = ChannelSwitcher.INSTANCE;
    if (application != null) {
      packageName = switcher.findInstalledChannel(application, packageName);
      if (packageName != null) {
        ChannelOpener opener = ChannelSwitcher.switchers.get(packageName);
        if (opener != null && opener.openByCno(channelNo)) {
          return true;
        }
      }
    }
    return false;
  }

  // 通过 num 播放直播
  public static boolean openLiveBySwitch(String packageName, int num) {
    PluginLog.debug("openLiveBySwitch: " + packageName + ", " + num);
    Application application = getApplication();
    ChannelSwitcher switcher = ChannelSwitcher.INSTANCE;
    if (application != null) {
      packageName = switcher.findInstalledChannel(application, packageName);
      if (packageName != null) {
        ChannelOpener opener = ChannelSwitcher.switchers.get(packageName);
        if (opener != null && opener.openBySwitch(num)) {
          return true;
        }
      }
    }
    return false;
  }

  // 跳转到点播
  public static boolean openVod(String action, String url) {
    // Unlike the live methods, this needs no application and no package resolution. The action
    // itself is the key into uriOpeners, so an unregistered action returns false.
    UrlOpener opener = ChannelSwitcher.uriOpeners.get(action);
    return opener != null && opener.openByUri(url);
  }

  // 处理按键
  public static boolean onKey(int keyCode, KeyEvent event) {
    // No check on hostApplication here, so key handling is left entirely to ChannelSwitcher.
    return ChannelSwitcher.INSTANCE.handleKey(keyCode, event);
  }

  // 检测声音
  public static boolean checkVoice(String action) {
    PluginLog.debug("checkVoice: " + action);
    // The action is only logged; the result depends only on whether startUp has stored an
    // application.
    return PluginAgent.hostApplication != null;
  }

  // 检查腾讯
  public static boolean checkTx() {
    Application application = PluginAgent.hostApplication;
    // Before startUp, or when CommonUtil.isDefaultChannel holds, the check passes without querying
    // the other app.
    if (application == null || CommonUtil.isDefaultChannel()) return true;
    String channelName = ChannelDetector.getTencentChannel(application);
    // A null channel passes, and otherwise the string only needs to contain "11169" somewhere, not
    // equal it.
    return channelName == null || channelName.contains("11169");
  }

  // 检查优酷
  public static boolean checkYk() {
    Application application = PluginAgent.hostApplication;
    if (application == null || CommonUtil.isDefaultChannel()) return true;
    String channelName = ChannelDetector.getYoukuChannel(application);
    // A blank or null channel passes; a non-blank one must equal an entry of
    // ChannelDetector.youkuKeys exactly, and anything else returns false.
    if (!CommonUtil.isBlank(channelName)) {
      for (String key : ChannelDetector.youkuKeys) {
        if (channelName.equals(key)) return true;
      }
      return false;
    }
    return true;
  }

  // 检查爱奇艺
  public static boolean checkIqi() {
    Application application = PluginAgent.hostApplication;
    if (application == null || CommonUtil.isDefaultChannel()) return true;
    String channelName = ChannelDetector.getIqiyiChannel(application);
    // Same rule as checkYk, matched against ChannelDetector.iqiyiKeys.
    if (!CommonUtil.isBlank(channelName)) {
      for (String key : ChannelDetector.iqiyiKeys) {
        if (channelName.equals(key)) return true;
      }
      return false;
    }
    return true;
  }

  // 获取推广渠道
  @WorkerThread
  public static Map<String, String> getPromoteChannels() {
    Application application = PluginAgent.hostApplication;
    // Returns null rather than an empty map in these cases, so callers must handle null.
    if (application == null || CommonUtil.isDefaultChannel()) return null;
    // 爱奇艺
    String iqiyi = ChannelDetector.getIqiyiChannel(application);
    // 腾讯
    String tencent = ChannelDetector.getTencentChannel(application);
    // 优酷
    String youku = ChannelDetector.getYoukuChannel(application);
    // com.xiaodianshi.tv.yst：从 assets 中 .channel 文件名取渠道
    String blb = null;
    // Any failure here, such as a missing package or unreadable assets, only logs a warning and
    // leaves blb null. The other three values are still returned.
    try {
      if (CommonUtil.isPackageInstalled(application, "com.xiaodianshi.tv.yst")) {
        String[] filesArray = application
          .createPackageContext("com.xiaodianshi.tv.yst", Context.CONTEXT_IGNORE_SECURITY)
          .getResources()
          .getAssets()
          .list("");
        for (String name : filesArray) {
          if (name.endsWith(".channel")) {
            // The first asset name ending in ".channel" wins; for example "abc.channel" splits to
            // {"abc"}, so blb becomes "abc".
            blb = name.split(".channel")[0];
            break;
          }
        }
      }
    } catch (Throwable t) {
      PluginLog.warn("bl: " + Log.getStackTraceString(t));
    }
    // The map always has these four keys, and any value may be null when the app is absent or has
    // no channel.
    Map<String, String> channels = new HashMap<>();
    channels.put("iqiChan", iqiyi);
    channels.put("txChan", tencent);
    channels.put("ykChan", youku);
    channels.put("blChan", blb);
    return channels;
  }
}
