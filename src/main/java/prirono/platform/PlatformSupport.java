package prirono.platform;

import prirono.SocketProvider;

/**
 * Adds no members; everything comes from SocketProvider.
 */
abstract public class PlatformSupport
   extends SocketProvider
{
   /** The byte buffers that socket reads borrow. */
   public static final prirono.BufferPool bufferPool = new prirono.BufferPool();
}
