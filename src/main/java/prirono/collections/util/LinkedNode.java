/*
 * A node holding a value and two links, both null when constructed.
 */
package prirono.collections.util;

/**
 * A node of DoublyLinkedList.
 */
public final class LinkedNode {
    public LinkedNode next;

    public LinkedNode prev;

    public Object value;

    public LinkedNode(Object value) {
        this.value = value;
    }
}
