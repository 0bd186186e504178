/*
 * Holds named values in a hash map keyed by name, each value tagged with a flag word. The static
 * read method builds a table from a peer stream after checking a fixed version number.
 * filterByFlags returns every name/value pair whose flags include all requested bits, as sorted
 * pairs of strings.
 */
package prirono;

import prirono.collections.util.DoublyLinkedList;
import prirono.collections.util.HashMap;
import prirono.collections.util.IIterator;
import prirono.util.ArrayUtil;
import prirono.util.CommunicationPeer;
import prirono.util.ProtocolException;
import prirono.util.StringArrayComparator;

public final class HeaderTable extends TableBase
implements Table
{
    private final HashMap entries;
    private final int bits;

    public HeaderTable(final int b) {
        bits = b;
        entries = new HashMap();
    }

    public String[][] filterByFlags(final int flags) {
        final DoublyLinkedList r = new DoublyLinkedList();

        final IIterator i = entries.iterator();
        while (i.hasNext()) {
            final String k = (String)i.next();
            final RadixValue v = (RadixValue)entries.get(k);
            // An entry matches only if every bit of flags is set in its radix. For example, flags
            // 0x5 matches radix 0x7 but not 0x4, and flags 0 matches every entry.
            if ((v.radix & flags) == flags)
                r.append(new String[] { k, v.asString() });
        }

        final String[][] s = new String[r.size()][];
        r.keys(s);

        ArrayUtil.sortAllWith(s, new StringArrayComparator());
        return s;
    }

    public static HeaderTable read(final CommunicationPeer from) throws ProtocolException {
        final int version = from.readInt2();
        // Any other version is rejected before anything else is read from the peer.
        if (version != 200605300)
            throw new ProtocolException(
                "Data had version "+version+" while we have version 200605300"
            );
        // The second int read becomes the table's bits value.
        final HeaderTable ret = new HeaderTable(from.readInt2());

        // The entry count comes first. Each entry is then a prefixed name, a flag word, and a
        // boolean that chooses whether a long or a prefixed string follows.
        for (int s = from.readInt2(); s-- > 0;) {
            final String name = from.readStringPrefixed();
            final int radix = from.readInt2();
            final boolean isLong = from.readBoolean();
            if (isLong)
                ret.entries.put(name, new RadixValue(radix, new Long(from.readLong2())));
            else
                ret.entries.put(name, new RadixValue(radix, from.readStringPrefixed()));
        }

        return ret;
    }
}
