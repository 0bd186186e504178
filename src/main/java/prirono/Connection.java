package prirono;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import prirono.client.ExchangeSession;
import prirono.platform.android.dalvik.SocketCloseListener;
import prirono.util.ByteSource;
import prirono.util.OctoBuffer;

/**
 * A socket connection of a component: bytes are read into buffers and written from sources,
 * readers are told when it becomes readable, listeners when it closes, and its state (10000
 * open, a final status when closed) can be listened to.
 */
public interface Connection extends TaskQueue, ExchangeSession {
    /** Run when the state of a connection changes; none here. */
    Runnable onStateChange = null;

    /** The last state a StateListener recorded for each connection. */
    Map<Connection, Integer> LAST_STATES = Collections.synchronizedMap(new WeakHashMap<Connection, Integer>());

    void close();

    RoutedConnectionMethod getLocalAddress();

    RoutedConnectionMethod getRemoteAddress();

    int read(OctoBuffer buffer);

    int read(OctoBuffer buffer, int max);

    int write(ByteSource data);

    int writePartial(ByteSource data, int max);

    boolean moveTo(SyncTSComponent destination, OctoBuffer metaData, BufferConsumer movedCallback);

    int getMtu();

    int getState();

    long getTransferred();

    boolean isShutDown();

    boolean hasReadHandler();

    void setReadHandler(ReadHandler handler);

    void unsetReadHandler(ReadHandler handler);

    void setReadListener(ReadListener listener);

    void addCloseListener(Runnable listener);

    void setCloseListener(SocketCloseListener listener);

    /** Releases the listener when the state of the source changes. */
    void listen(Object source, Releasable listener);

    static int getLastState(Connection connection) {
        final Integer state = LAST_STATES.get(connection);
        return (state == null) ? 10000 : state;
    }

    static void setLastState(Connection connection, int state) {
        LAST_STATES.put(connection, state);
    }

    static void setFinalState(Connection connection, int state) {
        LAST_STATES.put(connection, state);
    }

    /** What a connection's state is listened on: the connection itself. */
    static Object getStateSource(Connection connection) {
        return connection;
    }
}
