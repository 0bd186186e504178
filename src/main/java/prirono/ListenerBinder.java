/*
 * Holds a static bind method whose empty body leaves every argument untouched.
 */
package prirono;

public class ListenerBinder {
    public static void bind(SocketContext socketContext, RoutedConnectionMethod routedConnectionMethod, int[] ints, StreamListener streamListener) {
    }
}
