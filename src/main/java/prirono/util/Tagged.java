package prirono.util;

public interface Tagged {
    void completeShutdown();

    public static Object getChild(Tagged tagged) {
        return null;
    }

    public static Object getKillTimeout(Tagged tagged) {
        return null;
    }
}
