package prirono;

public class RandomSource {
    public static Object instance() {
        return null;
    }
}
