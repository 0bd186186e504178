/*
 * A Sink subclass that adds nothing of its own to Sink.
 */
package prirono.util;

import prirono.Sink;

public class EmptySink extends Sink {
}
