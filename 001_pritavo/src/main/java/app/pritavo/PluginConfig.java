package app.pritavo;

import java.util.HashMap;

public class PluginConfig {

    public static final HashMap<String, String> channelKeys = new HashMap<>();

    static {
        channelKeys.put(AppUtils.decodeBase64("Y29tLnhpbmppbmcubGF1bmNoZXI="), AppUtils.decodeBase64("MDAyNjA2Yzg3YmQ3NGQzNzc4NWY5Mjg5MDIzNTVkNmQ="));
    }

    /**
     * -1初始值
     */
    public static int selectedIndex = -1;

}
