/*
 * Holds a static map filled with one base64-decoded key/value pair when the class loads, plus a
 * shared checkStatus flag that starts at -1.
 */
package app.pritavo;

import channelswitch.CommonUtil;

import java.util.HashMap;

public class PluginConfig {

    public static final HashMap<String, String> packageKeys = new HashMap<>();

    static {
        packageKeys.put(CommonUtil.base64Decode("Y29tLnhpbmppbmcubGF1bmNoZXI="), CommonUtil.base64Decode("MDAyNjA2Yzg3YmQ3NGQzNzc4NWY5Mjg5MDIzNTVkNmQ="));
    }

    /**
     * -1初始值
     */
    public static int checkStatus = -1;

}
