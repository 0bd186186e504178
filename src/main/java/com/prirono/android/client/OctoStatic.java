package com.prirono.android.client;

import android.content.Context;

import prirono.osa2.android.PrironoSystem;
import prirono.osa2.listeners.ProblemListener;

/**
 * The entry point of the streaming client for an app: it installs and starts the native client,
 * makes the PrironoSystem that talks to it, and reports the client's port. Its start-up and
 * shutdown wait for the Android glue issue.
 */
public final class OctoStatic {
    private OctoStatic() {
    }

    /** Starts the native client and answers the system that talks to it. */
    public static PrironoSystem create(Context context, ProblemListener problemListener, PrironoPortListener portListener) {
        throw new UnsupportedOperationException("Starting the native client is not yet working");
    }

    /** Turns the client's log on or off; the receiver, if any, gets the log lines. */
    public static void enableLog(boolean enabled, Object receiver) {
    }

    /** Stops the native client and the system. */
    public static void terminate(Object reason) {
    }
}
