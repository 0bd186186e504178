/*
 * Handler3 endpoint with release listeners, index lookups from readers, flushing, an address and a
 * size.
 */
package prirono;

import prirono.util.OctoReader;

public interface SocketEndpoint extends Handler3
{
   void addListener(Releasable value);
   void removeListener(Releasable value);
   void reset();

   int getIndex(OctoReader data);
   int getIndexFrom(OctoReader data, int maxToWrite);
   void flush();
   NetAddress address();
   int size();
   @Override void dispose();
}
