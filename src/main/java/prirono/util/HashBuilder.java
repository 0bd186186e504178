package prirono.util;

public class HashBuilder {
    public int finish() {
        return 0;
    }

    public void mix(int a0) {
    }
}
