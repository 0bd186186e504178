package prirono.util;

import prirono.collections.util.Collection;

public class Runnables {
    public static void runAll(Collection a0) {
    }
}
