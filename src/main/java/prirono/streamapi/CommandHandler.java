package prirono.streamapi;

import prirono.osa2.listeners.MultiStreamInfoListener;
import prirono.osa2.listeners.PlaybackStartListener;
import prirono.osa2.listeners.ReceiverListener;
import prirono.osa2.listeners.StreamConfigurationListener;
import prirono.util.xml.XmlNodeView;

/**
 * What a pull session hands the commands it does not handle itself to, and asks for player
 * validation: the validation method, and the value computed from the server's nonce.
 */
public interface CommandHandler extends PlaybackStartListener, StreamConfigurationListener, MultiStreamInfoListener {
    String getValidationMethod();

    String computePlayerValidation(String challenge);

    /** Handles a command from the server; answers whether it was known. */
    boolean handleCommand(String command, XmlNodeView info);

    default String authMethod() {
        return getValidationMethod();
    }

    default String computeValue(String nonce) {
        return computePlayerValidation(nonce);
    }

    /**
     * Asks for authorization of the session, then starts the control session (listen); a handler
     * that authorizes overrides this. Without one the control session starts at once.
     */
    default void requestAuth(ListenInfoSession control) {
        control.start();
    }

    /** Told the live window of the receiver. */
    void setWindow(long window);

    /** Told the receiver's latest timestamp and latency. */
    void configure(String latestTimestamp, long latency, ReceiverListener receiverListener);
}
