package prirono.util;

import prirono.NetAddress;

public final class PacketCodec {
	
	/**
	 * Builds a packet of type 3: the low 40 bits of the value in little-endian order, followed by the payload.
	 */
	  
	public static Log2 buildPacket(byte[] payload,long value){
		OctoBuffer bb=new OctoBuffer();
		bb.writeByte(3);					
		// Least significant byte first, and bits 40 and above are dropped, so 0x0102030405 is
		// written as 05 04 03 02 01.
		bb.writeByte((byte)(value>> 0));
		bb.writeByte((byte)(value>> 8));
		bb.writeByte((byte)(value>>16));
		bb.writeByte((byte)(value>>24));
		bb.writeByte((byte)(value>>32));
		bb.read4(payload);							
		return new Log2Impl(bb.toByteArray());
	}
	
	/** 
	 * Serializes the address into a buffer sized for its short (4 bytes) or long (18 bytes) form plus 2 bytes.
	 */
	  
	static public byte[] toBytes(NetAddress address){
		// The capacity covers both address forms plus two bytes.
		OctoBuffer bb=new OctoBuffer((address.getHost().isIpv4()?4:18)+2);
		address.writeTo(bb,0); 
		return bb.detachArray();
	}
	
}
