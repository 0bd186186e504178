package prirono.osa2.listeners;

/**
 * Told the stream's configuration.
 */
public interface StreamConfigurationListener {
    void gotStreamConfiguration(String configuration);
}
