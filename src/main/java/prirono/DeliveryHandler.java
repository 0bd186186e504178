/*
 * Receives a formatter, a suffix builder, short-int values and a long measurement to handle.
 */
package prirono;

import prirono.util.CharArrayBuilder;

public interface DeliveryHandler {

    void handle(
            TextFormatter generator,
            CharArrayBuilder suffix,
            ShortIntValues data,
            long meas);
}
