package prirono.util;

public class Counter {
    public Counter() {
    }

    public Counter(int a0) {
    }

    public Counter(long a0) {
    }

    public Object add(int a0) {
        return null;
    }

    public Object next() {
        return null;
    }
}
