/*
 * A StringAcceptor that discards every string passed to accept; its owner is only stored.
 */
package prirono.streamapi;

import prirono.StringAcceptor;

public class SilentLogListener implements StringAcceptor {
    final StreamPlayer2 owner;

    SilentLogListener(StreamPlayer2 owner) {
        this.owner = owner;
    }

    @Override
    public void accept(String string) {}
}
