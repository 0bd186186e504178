package prirono.util;

public interface Tagged {
    void completeShutdown();

    public static Object getChild(Tagged a0) {
        return null;
    }

    public static Object getKillTimeout(Tagged a0) {
        return null;
    }
}
