package prirono;

import prirono.util.DataChunk;

/**
 * Handler with release listeners and index lookup by key or by value and class.
 */
public interface SocketEndpoint extends Handler3
{
   void addListener(Releasable value);
   void removeListener(Releasable value);
   void reset();

   int getIndex(DataChunk key);
   int getIndexFrom(DataChunk value, int valueClass);
   int size();
   @Override void dispose();
}
