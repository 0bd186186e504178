package prirono;

public class ClientConfig {
    public void setAppId(String a0) {
    }

    public void setAutoPlayback(boolean a0) {
    }

    public void setDebug(boolean a0) {
    }
}
