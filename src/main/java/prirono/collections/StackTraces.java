package prirono.collections;

import prirono.OctoThread2;

public class StackTraces {
    public static String describe(Thread a0) {
        return null;
    }

    public static String describe(OctoThread2 a0) {
        return null;
    }
}
