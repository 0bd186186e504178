/*
 * Holds one public resetPending field; the static process method has an empty body.
 */
package prirono;

public class Session {
    public Object resetPending;

    public static void process(Session session) {
    }
}
