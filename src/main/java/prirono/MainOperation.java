package prirono;

public class MainOperation {
    public static Object getComponent(MainOperation a0) {
        return null;
    }
}
