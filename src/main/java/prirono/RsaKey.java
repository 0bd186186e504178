package prirono;

public interface RsaKey {
    Object modulus();
}
