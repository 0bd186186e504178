/*
 * Hands out consecutive local ports on one fixed address, pairing each with the protocol address
 * it stands for, until maxPort is passed.
 */
package prirono;

import prirono.util.ProtocolException;

public final class PortAllocator
{
   private final OctoAddress address;
   private int nextPort;
   private final int maxPort;

   /**
    * Any failure while parsing the address is rethrown unchecked.
    */
   public PortAllocator(final String address, final int initialPort, final int maxPort) {
     try {
       this.address = new OctoAddress(address);
       nextPort = initialPort;
       this.maxPort = maxPort;
     } catch(Exception e) {
       throw new RuntimeException(e);
     }
   }

   public PortMapping allocatePort(final ProtocolAddress protoAddress) throws ProtocolException
   {
      return allocatePortAt(protoAddress.getHost(), protoAddress.getPort()).withPath(protoAddress.getPath());
   }

   public PortMapping allocatePortAt(final String expectedAddress, final int expectedPort) throws ProtocolException
   {
     // maxPort is inclusive: with initialPort 5000 and maxPort 5001, two calls succeed and the
     // third throws. A non-positive expected port becomes 80.
     if(nextPort > maxPort) throw new RuntimeException("no more available ports");
     final int port = expectedPort <= 0? 80 : expectedPort;
     return new PortMapping(new NetAddress(address, nextPort++), new ProtocolAddress(expectedAddress, port));
   }

}
