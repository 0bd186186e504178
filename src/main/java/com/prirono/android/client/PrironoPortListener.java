package com.prirono.android.client;

/**
 * Told the host and port the native client was bound to.
 */
public interface PrironoPortListener {
    void onPortBound(String host, int port);
}
