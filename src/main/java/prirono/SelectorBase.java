/*
 * Keeps the SocketProvider that opened the selector, for subclasses to use. Redeclares
 * SelectorHandle's methods abstract, and wakeUp narrows its return type to SelectorBase so calls
 * can chain on the subclass.
 */
package prirono;

import java.io.IOException;

import prirono.collections.util.Collection;

/**
 * Base of selectors: remembers the provider that opened it.
 */
public abstract class SelectorBase implements SelectorHandle {
    protected final SocketProvider provider;

    protected SelectorBase(SocketProvider provider) {
        this.provider = provider;
    }

    @Override
    public abstract Collection select(long time) throws IOException;

    @Override
    public abstract SelectorBase wakeUp();

    @Override
    public abstract void close();
}
