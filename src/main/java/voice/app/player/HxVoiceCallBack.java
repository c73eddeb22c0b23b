package voice.app.player;

import android.content.Context;

/**
 * Voice commands for the Hx live app.
 */
public class HxVoiceCallBack extends LiveVoiceCallBack {

    public HxVoiceCallBack(Context context) {
        super(context, "com.xiaojie.tv");
    }
}
