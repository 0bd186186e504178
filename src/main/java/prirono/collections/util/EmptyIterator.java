package prirono.collections.util;

/**
 * Iteration over a set that can remove the key it last returned; EMPTY and INSTANCE iterate over nothing.
 */
public interface EmptyIterator extends IIterator {
    EmptyIterator EMPTY = new EmptyIterator() {
        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public Object next() {
            return null;
        }

        @Override
        public int size() {
            return 0;
        }

        @Override
        public Object remove() {
            return null;
        }
    };

    ListIterator INSTANCE = EmptyMapIterator.INSTANCE;

    Object remove();
}
