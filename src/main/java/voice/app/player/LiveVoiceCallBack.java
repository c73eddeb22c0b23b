package voice.app.player;

import android.content.Context;

import channelswitch.ChannelOpener;
import channelswitch.ChannelSwitcher;
import channelswitch.CommonUtil;
import voice.sdk.service.VoiceControlListener;

/**
 * Sends voice commands to one live app through the plug-in's opener registered for it.
 */
public abstract class LiveVoiceCallBack implements VoiceControlListener {

    public final Context context;
    private final String packageName;

    protected LiveVoiceCallBack(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    private ChannelOpener opener() {
        return ChannelSwitcher.switchers.get(packageName);
    }

    @Override
    public void onChannelPrevious() {
        opener().openBySwitch(-1);
    }

    @Override
    public void onChannelNext() {
        opener().openBySwitch(1);
    }

    @Override
    public void onChannelNumber(int number) {
        opener().openByCno(String.valueOf(number));
    }

    @Override
    public void onChannelBack() {
        // The live apps take no "back" action: bring the app to the front.
        CommonUtil.launchPackage(context, packageName);
    }

    @Override
    public void onChannelName(String name) {
        opener().openByCne(name);
    }
}
