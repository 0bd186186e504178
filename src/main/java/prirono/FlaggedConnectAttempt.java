package prirono;

/**
 * A connect attempt of a prefix stream that carries a flag: it follows the inner attempt.
 */
public class FlaggedConnectAttempt extends ConnectAttempt {
    final ConnectAttempt inner;

    public FlaggedConnectAttempt(ConnectAttempt inner, PrefixStream method) {
        super(inner.context, method, inner.data);
        this.inner = inner;
        inner.addListener(new Runnable() {
            @Override
            public void run() {
                failure = inner.failure;
                close();
            }
        });
    }
}
