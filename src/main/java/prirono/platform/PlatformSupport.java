package prirono.platform;

import prirono.SocketProvider;

/**
 * Adds no members; everything comes from SocketProvider.
 */
abstract public class PlatformSupport
   extends SocketProvider
{
}
