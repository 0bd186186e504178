package prirono;

public interface ReplacementRule {
    Object pattern();

    Object replacement();
}
