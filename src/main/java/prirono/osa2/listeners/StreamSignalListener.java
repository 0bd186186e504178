package prirono.osa2.listeners;

import prirono.util.xml.XmlNodeView;

/**
 * Told of signals sent with the stream.
 */
public interface StreamSignalListener {
    void gotStreamSignal(String type, XmlNodeView info);
}
