package prirono;

public interface StreamRequestListener {
    void accept(String a0);
}
