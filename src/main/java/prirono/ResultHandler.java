package prirono;

/**
 * What a connect attempt reports its result to; a Route is one.
 */
public interface ResultHandler {
}
