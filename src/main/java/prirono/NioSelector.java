/*
 * Wraps a java.nio Selector so that select returns the attachments of ready keys rather than the
 * keys. A closed flag, set once by close, makes later select calls throw SelectorClosedException,
 * and the selecting flag lets close wake a thread blocked in select before closing. An IOException
 * or ClosedSelectorException raised while selecting closes this wrapper first.
 */
package prirono;

import java.io.IOException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Set;

import prirono.collections.util.CircularList;
import prirono.collections.util.Collection;

public final class NioSelector extends SelectorBase {
	private boolean closed = false;
	private boolean selecting = false;

	@Override
	public void close() {
		try {
			if (!closed) {
				// Set before the wakeup so that a select returning because of it sees closed and
				// throws instead of collecting keys.
				closed = true;
				if (selecting) {
					selector.wakeup();
				}
				selector.close();
			}
		} catch (IOException e) {
			Log2.log((Object) ("When closing selector: " + e), (String) null, 138, "nio"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Override
	public Collection select(final long time) throws IOException {
		try {
			if (closed)
				throw new SelectorClosedException();
			try {
				selecting = true;
				// As with Selector.select, a time of 0 blocks until a wakeup or a ready key.
				selector.select(time);
				if (closed)
					throw new SelectorClosedException();
			} finally {
				selecting = false;
			}
			return collectSelectedKeys();
		} catch (IOException e) {
			close();
			throw e;
		} catch (ClosedSelectorException e) {
			close();
			throw new SelectorClosedException();
		}
	}

	NioSelector(final SocketProvider provider, final Selector selector) {
		super(provider);
		this.selector = selector;
	}

	private Collection collectSelectedKeys() throws IOException {
		final Set selectedKeys = selector.selectedKeys();
		if (selectedKeys == null) {
			Log2.log("selectedKeys is null!", 138, "nio"); //$NON-NLS-1$ //$NON-NLS-2$
			throw new IOException("Selected keys are null"); //$NON-NLS-1$
		}
		final Object[] ret = selectedKeys.toArray();
		for (int i = 0; i < ret.length; i++) {
			ret[i] = ((SelectionKey) ret[i]).attachment();
		}
		// Selector never removes keys from the selected set itself; without clearing, keys handled
		// now would come back on the next call.
		selectedKeys.clear();
		return new CircularList(ret, false);
	}

	final Selector selector;

	@Override
	public SelectorBase wakeUp() {
		if (closed)
			;
		else
			selector.wakeup();
		return this;
	}
}
