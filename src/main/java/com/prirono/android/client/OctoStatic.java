package com.prirono.android.client;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import prirono.collections.util.HashMap;
import prirono.osa2.android.PrironoSystem;
import prirono.osa2.listeners.ProblemListener;
import prirono.platform.android.OctoLogMessageReceiver;

/**
 * The entry point of the streaming client for an app: it installs the native client, makes the
 * PrironoSystem that talks to it, and reports the client's port. The client itself is started by
 * the system's launcher when the system opens.
 */
public final class OctoStatic {
    /** The folder, under the app's files, that holds the native client. */
    static final String INSTALL_FOLDER = "prirono";

    /** The class the installed client runs: the host program's stand-in (stubs/standin/prirono). */
    static final String CLIENT_MAIN = "standin.prirono.NativeClient";

    private static boolean logEnabled;

    private static OctoLogMessageReceiver logReceiver;

    private static ClientStarter starter;

    private OctoStatic() {
    }

    /** Installs the native client and answers the system that talks to it. */
    public static synchronized PrironoSystem create(Context context, ProblemListener problemListener, PrironoPortListener portListener) {
        File installDir = install(context);
        starter = new ClientStarter(installDir.getPath(), new ConnectivityStatusService(context), LOG, portListener);
        return new PrironoSystem(starter, null, new HashMap(), problemListener, true, context.getPackageName(), context.getPackageName());
    }

    /** Turns the client's log on or off; the receiver, if any, gets the log lines. */
    public static void enableLog(boolean enabled, Object receiver) {
        logEnabled = enabled;
        logReceiver = (OctoLogMessageReceiver) receiver;
    }

    /** Stops the native client: it is signalled and stopped a while later. */
    public static synchronized void terminate(Object reason) {
        if (starter != null)
            starter.stop(reason == null ? "terminate" : reason.toString());
        starter = null;
    }

    /** The log lines of the client go to the receiver, or to the Android log, while the log is on. */
    static final OctoLogMessageReceiver LOG = new OctoLogMessageReceiver() {
        @Override
        public void log(String source, String message) {
            if (!logEnabled)
                return;
            if (logReceiver != null)
                logReceiver.log(source, message);
            else
                Log.i(source, message);
        }
    };

    /**
     * Writes the client executable "PrironoClient" into the install folder, then the marker
     * "AllFilesCopied" that the client checks before it starts.
     */
    static File install(Context context) {
        File dir = new File(context.getFilesDir(), INSTALL_FOLDER);
        File marker = new File(dir, "AllFilesCopied");
        File client = new File(dir, "PrironoClient");
        String script = "#!/bin/sh\nexec '" + System.getProperty("java.home") + "/bin/java' -cp '"
                + System.getProperty("java.class.path") + "' " + CLIENT_MAIN + " \"$@\"\n";
        if (marker.exists() && hasContent(client, script.getBytes(StandardCharsets.UTF_8)))
            return dir;
        marker.delete();
        dir.mkdirs();
        try {
            try (FileOutputStream out = new FileOutputStream(client)) {
                out.write(script.getBytes(StandardCharsets.UTF_8));
            }
            client.setExecutable(true);
            marker.createNewFile();
        } catch (IOException e) {
            LOG.log("OctoClient", "Could not install the client: " + e.getMessage());
            throw new IllegalStateException("Could not install the client", e);
        }
        return dir;
    }

    private static boolean hasContent(File file, byte[] expected) {
        if (file.length() != expected.length)
            return false;
        byte[] actual = new byte[expected.length];
        try (FileInputStream in = new FileInputStream(file)) {
            int n = 0;
            while (n < actual.length) {
                int r = in.read(actual, n, actual.length - n);
                if (r < 0)
                    return false;
                n += r;
            }
        } catch (IOException e) {
            return false;
        }
        return Arrays.equals(actual, expected);
    }
}
