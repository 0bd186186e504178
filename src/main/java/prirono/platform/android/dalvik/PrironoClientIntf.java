package prirono.platform.android.dalvik;

/**
 * The native client as the app sees it: its status (0 running, 1 done, 2 failed), the port the
 * client listens on, a handler for when it ends, and a way to stop it from another thread.
 */
public interface PrironoClientIntf {
    int status();

    int getOsaPort();

    void registerCompletionHandler(Runnable completionHandler);

    void signalAndStopMT(String cause);
}
