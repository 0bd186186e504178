/*
 * Stores set members as keys of a HashMap whose values are all the empty string, and answers each
 * query through that map.
 */
package prirono.collections.util;

public final class HashSet implements MutableSet, prirono.Tagged {
    private final HashMap map;


    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key); 
    }

    public boolean remove(Object key) {
        // Stored values are never null, so a non-null result means the member was present and is
        // now gone.
        return map.remove(key)!=null;
    }

    public HashSet(int initialCapacity) {
        map=new HashMap(initialCapacity);
    }

    public EmptyIterator mapIterator() {
        return map.iterator();
    }

    public HashSet() {
        map=new HashMap();
    }

    @Override
    public IIterator iterator() {
        return mapIterator();
    }

    @Override
    public int keys(Object[] v) {
        return map.keys(v,0);
    }

    @Override
    public boolean add(Object key) {
        // Since every value is the non-null empty string, put returns null only when the key was
        // newly inserted.
        return map.put(key,"")==null; 
    }

    @Override
    public boolean addAll(Collection c) {
        boolean changed = false;
        
        IIterator i = c.iterator();


        while (i.hasNext())
            changed |= add(i.next());
        return changed;
    }
    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HashSet)) return false;
        return map.equals(((HashSet)o).map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();      
    }

    @Override
    public Object[] keys() {
        return map.keys();
    }

    @Override
    public Object getFirstKey() {
      return map.getFirstKey();
    }
}
