/*
 * Lends out byte arrays of one fixed length and takes them back, with every access to the two
 * parallel arrays guarded by the monitor made in the constructor. Slot 0 is filled at construction
 * and handed out first whenever it is free; later slots are filled lazily the first time they are
 * given out. When every slot is busy, both arrays double and the first new slot is returned.
 * Callers must hand back exactly the array they received, because release matches by reference.
 */
package prirono;

public final class BufferPool {
    /**
     * Slots past 0 may stay null until first handed out; this array and inUse always have the same
     * length, since both start at 1 and double together.
     */
    private byte[][] buffers;
    private boolean[] inUse;
    /**
     * Length in bytes of every array the pool creates.
     */
    private final int size;
    private final Monitor lock;
    
    public byte[] acquire() {
        synchronized (lock) {
            // Slot 0 is tried first, so a caller that acquires and releases one buffer at a time
            // never touches the other slots.
            if (inUse[0]) {
                /* Check if there's a free buffer in the pool */
                for (int i=1; i < buffers.length; i++) {
                    if (!inUse[i]) {
                        inUse[i] = true;
                        if (buffers[i] == null) {
                            buffers[i] = new byte[size];
                        }
                        return buffers[i];
                    }
                }
                
                /* No free buffers - increase pool size */
                final int newPos = buffers.length;
                // Reached only when slot 0 and every later slot are busy; for example, with 4
                // slots all in use the arrays grow to 8, slot 4 is returned, and slots 5 to 7 stay
                // null until a later scan fills them.
                Log2.log("Expands buffer pool size from " + buffers.length +
                        " to " + 2*buffers.length, 15, "BufPool");
                byte[][] newBuffers = new byte[buffers.length*2][];
                // The new flag array starts all false, so the old slots are flagged again in the
                // loop below; marking all of them busy is exact because the scan above found none
                // free.
                inUse = new boolean[inUse.length*2];
                
                for (int i=0; i < buffers.length; i++) {
                    newBuffers[i] = buffers[i];
                    inUse[i]=true; /* all existing buffers are in use */
                }
                
                buffers = newBuffers;
                inUse[newPos] = true;
                buffers[newPos] = new byte[size];
                return buffers[newPos];
            } else {
                /* First element never gets GC'ed */
                inUse[0] = true;
                return buffers[0];
            }
        }
    }
    
    /**
     * Matching is by reference, not content: slot 0 is checked first, then the scan from slot 1
     * clears the first slot holding the same array.
     */
    public void release(byte[] buffer) {
        synchronized (lock) {
            /* Mark the buffer as free again */
            if (buffers[0] != buffer) {
                for (int i=1; i<buffers.length; i++) {
                    if (buffers[i] == buffer) {
                        inUse[i] = false;
                        return;
                    }
                }
                
                // Only an array this pool never handed out, or null, gets here; it is reported
                // through Assert.expect.
                Assert.expect(false, "prirono.socket2.BufferPool.java(BufferPool.java:80)");
            } else {
                inUse[0] = false;
            }
        }
    }
    
    public BufferPool() {
        this(65536);
    }
    
    /**
     * Slot 0 is allocated eagerly here, so even a pool that never expands holds one array of the
     * given size.
     */
    public BufferPool(final int size) {
        this.lock = Monitor.forObject(this);
        buffers = new byte[1][];
        inUse = new boolean[1];
        this.size = size;
        buffers[0] = new byte[size];
    }
}
