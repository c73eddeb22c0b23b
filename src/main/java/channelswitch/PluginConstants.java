/*
 * Static package-to-key map filled once at class load from Base64-decoded strings, plus a mutable
 * status value starting at -1.
 */
package channelswitch;

import java.util.HashMap;

public class PluginConstants {

    public static final HashMap<String, String> packageKeys = new HashMap<>();

    static {
        packageKeys.put(CommonUtil.base64Decode("Y29tLnhpbmppbmcubGF1bmNoZXI="), CommonUtil.base64Decode("MDAyNjA2Yzg3YmQ3NGQzNzc4NWY5Mjg5MDIzNTVkNmQ="));
    }

    public static int checkStatus = -1;

}
