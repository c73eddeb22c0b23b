package voice.app.player;

import android.content.Context;

/**
 * Voice commands for the Dsj live app.
 */
public class DsjVoiceCallBack extends LiveVoiceCallBack {

    public DsjVoiceCallBack(Context context) {
        super(context, "com.dianshijia.newlive");
    }
}
