package voice.sdk.service;

/**
 * Stand-in for the voice SDK, which is not served: the channel commands of the voice assistant.
 */
public interface VoiceControlListener {

    void onChannelPrevious();

    void onChannelNext();

    void onChannelNumber(int number);

    void onChannelBack();

    void onChannelName(String name);
}
