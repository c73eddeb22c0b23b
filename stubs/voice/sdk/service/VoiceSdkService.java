package voice.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the voice SDK's service, which is not served. The voice assistant's commands reach
 * the service as intents: EXTRA_COMMAND names the command and EXTRA_VALUE carries its number or
 * name. Each goes to the listener the service was given.
 */
public class VoiceSdkService extends Service {

    public static final String EXTRA_COMMAND = "voice_command";
    public static final String EXTRA_VALUE = "voice_value";
    public static final String PREVIOUS = "previous";
    public static final String NEXT = "next";
    public static final String NUMBER = "number";
    public static final String BACK = "back";
    public static final String NAME = "name";

    private VoiceControlListener listener;

    public void setVoiceControlListener(VoiceControlListener listener) {
        this.listener = listener;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String command = intent == null ? null : intent.getStringExtra(EXTRA_COMMAND);
        if (listener != null && command != null) {
            switch (command) {
                case PREVIOUS:
                    listener.onChannelPrevious();
                    break;
                case NEXT:
                    listener.onChannelNext();
                    break;
                case NUMBER:
                    listener.onChannelNumber(Integer.parseInt(intent.getStringExtra(EXTRA_VALUE)));
                    break;
                case BACK:
                    listener.onChannelBack();
                    break;
                case NAME:
                    listener.onChannelName(intent.getStringExtra(EXTRA_VALUE));
                    break;
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
