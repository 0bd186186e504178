/*
 * Each test builds its own objects, with no shared state, and goes through the interfaces users
 * see: the map, the lists and the set are also changed while being iterated; the byte buffer is
 * read back in the order it was written; the locator heap is iterated across a removal that
 * reorders it; the codec is checked for round trips and for rejected input; and the log is checked
 * by capturing System.err. Passing means every removal made during iteration leaves the other
 * elements visited exactly once.
 */
package prirono;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import prirono.collections.util.CircularList;
import prirono.collections.util.DoublyLinkedList;
import prirono.collections.util.EmptyIterator;
import prirono.collections.util.HashArraySet;
import prirono.collections.util.HashMap;
import prirono.collections.util.IComparator;
import prirono.collections.util.IIterator;
import prirono.collections.util.IndexedCollection;
import prirono.collections.util.KeyValueMap;
import prirono.collections.util.ListIterator;
import prirono.collections.util.MMapIterator;
import prirono.collections.util.MutableSet;
import prirono.util.ByteSpan;
import prirono.util.CharArrayBuilder;
import prirono.util.Locator;
import prirono.util.LocatorHeap;
import prirono.util.LocatorImpl;
import prirono.util.OctoBuffer;
import prirono.util.StringCodec;

/** The collections, buffers, codecs and log of the streaming library, through the interfaces their users see. */
public class RuntimeTypesTest {
    @Test
    public void hashMapPutsGetsRemovesAndIteratesWhileRemoving() {
        // The map is held by its interface, KeyValueMap, so put, get, remove and mapIterator are
        // the calls users make.
        final KeyValueMap map = new HashMap();
        map.put("a", "1");
        map.put("b", "2");
        map.put("c", "3");
        assertEquals("2", map.get("b"));
        assertEquals("2", map.remove("b"));
        assertNull(map.get("b"));

        // After "b" is removed, two keys remain, so seen must reach 2: removing "a" through the
        // iterator must neither skip "c" nor visit it twice.
        int seen = 0;
        for (MMapIterator i = map.mapIterator(); i.hasNext();) {
            final Object key = i.next();
            if ("a".equals(key)) i.remove();
            seen++;
        }
        assertEquals(2, seen);
        assertEquals(1, map.size());
        assertEquals("3", map.get("c"));
    }

    @Test
    public void listsKeepOrderAndRemoveWhileIterating() {
        // The same checks run on both list types through IndexedCollection, so they must agree on
        // indexing and on removal during iteration.
        for (IndexedCollection list : new IndexedCollection[] {new CircularList(), new DoublyLinkedList()}) {
            list.append("x");
            list.append("y");
            list.append("z");
            assertEquals("y", list.get(1));
            assertEquals("z", list.getLast());
            for (ListIterator i = list.listIterator(); i.hasNext();) {
                if ("y".equals(i.next())) i.remove();
            }
            // Removing the middle element "y" leaves two elements, and "z" moves down from index 2
            // to index 1.
            assertEquals(2, list.size());
            assertEquals("z", list.get(1));
        }
    }

    @Test
    public void hashArraySetAddsOnceAndRemovesWhileIterating() {
        final MutableSet set = new HashArraySet(4);
        assertTrue(set.add("p"));
        // A second add of an element already present returns false, which tells the caller nothing
        // was added.
        assertFalse(set.add("p"));
        set.add("q");
        // The loop uses IIterator only for hasNext and next; remove is called through
        // EmptyIterator, the type the iterator is cast to.
        final IIterator i = ((HashArraySet) set).newIterator();
        while (i.hasNext()) {
            if ("p".equals(i.next())) ((prirono.collections.util.EmptyIterator) i).remove();
        }
        assertFalse(set.containsKey("p"));
        assertTrue(set.containsKey("q"));
    }

    @Test
    public void octoBufferAndCharArrayBuilderCarryNumbersAndText() throws Exception {
        final OctoBuffer buffer = new OctoBuffer();
        buffer.writeShort(0x1234);
        buffer.writeInt(-7);
        buffer.writeUtf8("hé");
        // Reads follow the write order: two bytes of short, then the int, whose value -7 checks
        // the sign, then the rest as UTF-8, where the non-ASCII "é" takes more than one byte.
        assertEquals(0x1234, buffer.readShort2());
        assertEquals(-7, buffer.readInt3());
        assertEquals("hé", buffer.readString(buffer.length()));

        final CharArrayBuilder text = new CharArrayBuilder();
        // 1L << 40 does not fit in an int, so appendLong must format the full 64-bit value; the
        // expected text uses Java's own long formatting.
        text.appendInt(42).appendString(" / ").appendLong(1L << 40);
        assertEquals("42 / " + (1L << 40), text.toString());
    }

    @Test
    public void octoBufferFillsFromASpanOfAnotherBuffer() throws Exception {
        final OctoBuffer source = new OctoBuffer();
        source.writeBytes("abc".getBytes(), 0, 3);
        // The span covers the three bytes just written, and fillTo returns how many bytes it
        // copied, here all 3.
        final ByteSpan span = source.slice(3);
        final OctoBuffer buffer = new OctoBuffer();
        assertEquals(3, buffer.fillTo(span, 3));
        assertEquals("abc", buffer.readString(3));
    }

    @Test
    public void locatorHeapIteratorReturnsEachLocatorOnceWhenARemovalMovesTheLastOneUp() {
        final LocatorHeap heap = new LocatorHeap(new IComparator() {
            @Override
            public int compare(Object a, Object b) {
                return (Integer) a - (Integer) b;
            }
        });
        // In this order each key is no smaller than the key at index (i - 1) / 2, so a binary
        // min-heap keeps insertion order. Key 12 sits at index 4 under 10. When 12 is removed, the
        // last key, 4, fills its place and rises past positions already visited, yet the expected
        // list still has 4 exactly once.
        for (int key : new int[] {1, 10, 2, 11, 12, 3, 4}) heap.add(new LocatorImpl(key, null));
        final List<Object> seen = new ArrayList<>();
        for (EmptyIterator i = heap.locatorIterator(); i.hasNext();) {
            final Locator locator = (Locator) i.next();
            seen.add(locator.getKey());
            if (locator.getKey().equals(12)) i.remove();
        }
        assertEquals(Arrays.asList(1, 10, 2, 11, 12, 3, 4), seen);
    }

    @Test
    public void stringCodecRoundTrips() {
        assertEquals("grüß", StringCodec.decode(StringCodec.encode("grüß")));
        // The bytes 0 and 0xfe fall outside printable ASCII, and 0xfe is negative as a Java byte,
        // so the round trip must keep raw byte values.
        final byte[] key = {0, 1, (byte) 0xfe, 127};
        assertArrayEquals(key, StringCodec.decode(StringCodec.encode(key)));
        // Input with a space and "!" is not valid base64, and decodeBytes returns null instead of
        // throwing.
        assertNull(StringCodec.decodeBytes("not base64 !"));
    }

    @Test
    public void logWritesImportantEntriesAndDropsDetails() {
        final PrintStream err = System.err;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.err is swapped for an in-memory stream; the finally block restores it even if
        // logging throws, so later tests write to the real stream.
        System.setErr(new PrintStream(out, true));
        try {
            // The entry with level 5 must appear with its tag in brackets, and the entry with
            // level 20 must not appear at all.
            Log2.log("kept", 5, "test");
            Log2.log("dropped", 20, "test");
        } finally {
            System.setErr(err);
        }
        assertTrue(out.toString().contains("[test] kept"));
        assertFalse(out.toString().contains("dropped"));
    }
}
