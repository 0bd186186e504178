package prirono;

public interface BigNumber {
    Object value();
}
