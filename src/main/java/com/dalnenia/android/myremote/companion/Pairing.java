package com.dalnenia.android.myremote.companion;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds one paired device's id, key and address, plus the sequence counter used to sign requests.
 * Save and Load persist everything except the sequence.
 */
public class Pairing {

    /**
     * Result of DecodeInput. Both fields stay null when the code is empty or does not split into
     * exactly two parts.
     */
    public static class PairInfo {
        public InetSocketAddress address;
        public byte[] pairKey;

    }

    private final byte[]                 deviceId;
    private final byte[]                 deviceKey;
    private final InetSocketAddress      deviceAddr;
    private final URI                    deviceURI;
    private EntityEncoder                encoder;
    /**
     * getSequence increments before returning, so the first request after construction uses 2. The
     * pairing response or a verified reply replaces this value.
     */
    private int                          sequence             = 1;
    /**
     * Used as the device id of the temporary pairing built from a typed code, before the device
     * supplies its own cid.
     */
    private static final byte[]             pairingId            = new byte[]{ -116, -20, -86, -25, 53, -16, -118, 72, -85, 57, -55, -92, 5, 71,
	    69, -97                         };

    // constructors
    private Pairing(final byte[] deviceId, final byte[] deviceKey, final InetSocketAddress deviceAddress) throws URISyntaxException {

	this.deviceId = deviceId;
	this.deviceKey = deviceKey;
	deviceAddr = deviceAddress;

	deviceURI = new URI("http", null, deviceAddr.getAddress().getHostAddress(), deviceAddr.getPort(), "/companion", null, null);

	encoder = new EntityEncoder(deviceId, deviceKey);
    }

    // pairing factory methods
    public static Pairing createPairing(final PairInfo info) {
	Pairing pairing = null;

	try {
	    // info.address must be non-null, because the constructor dereferences it. DecodeInput
	    // leaves it null for an invalid code.
	    pairing = new Pairing(pairingId, info.pairKey, info.address);
	} catch (URISyntaxException e) {
	    e.printStackTrace();
	}
	return pairing;
    }
    /**
     * Takes cid, key and seq from "device" and keeps the temporary pairing's address. getString
     * throws on any absent key, including usn and tags. The first missing key ends parsing, and
     * null is returned.
     */
    public static Pairing createPairing(Pairing tempPairing,JSONObject pairResponse) {
	String deviceCID = "";
	String deviceKey = "";
	String seqn = "";


	try {
	    JSONObject resp_object = pairResponse.getJSONObject("response");
	    JSONObject device = pairResponse.getJSONObject("device");

	    resp_object.getString("usn");

	    if(!resp_object.isNull("name")) {
		resp_object.getString("name");

	    }
	    deviceCID = device.getString("cid");
	    deviceKey = device.getString("key");
	    seqn = device.getString("seq");

	    device.getString("tags");

	} catch (JSONException e) {
	    e.printStackTrace();
	    return null;
	}

	Pairing pairing = null;
	try {
	    pairing = new Pairing(CompanionUtils.GuidStringToBytes(deviceCID), CompanionUtils.hexStringToBytes(deviceKey),
		    tempPairing.deviceAddr);
	    // seq is hex. For example "1A" gives 26, so the next getSequence returns 27.
	    pairing.sequence = Integer.valueOf(seqn, 16);
	} catch (URISyntaxException e) {
	    e.printStackTrace();
	}
	return pairing;
    }


    /**
     * Reads to the end of the document. If several device elements appear, the last one wins. A
     * missing attribute comes back as null.
     */
    public static Pairing createPairing(final Pairing tempPairing, final XmlPullParser pairResponse) throws IOException,
    XmlPullParserException {
	String deviceCID = "";
	String deviceKey = "";
	String seqn = "";

	while (true) {
	    int eventType = pairResponse.next();

	    if (eventType == XmlPullParser.END_DOCUMENT) {
		break;
	    }

	    if (eventType == XmlPullParser.START_TAG) {
		String node = pairResponse.getName();
		if (node.equals("response")) {
		    pairResponse.getAttributeValue(null, "usn");
		    pairResponse.getAttributeValue(null, "name");
		} else if (node.equals("device")) {
		    deviceCID = pairResponse.getAttributeValue(null, "cid");
		    deviceKey = pairResponse.getAttributeValue(null, "key");
		    seqn = pairResponse.getAttributeValue(null, "seq");
		    pairResponse.getAttributeValue(null, "tags");
		}
	    }
	}

	Pairing pairing = null;
	try {
	    pairing = new Pairing(CompanionUtils.GuidStringToBytes(deviceCID), CompanionUtils.hexStringToBytes(deviceKey),
		    tempPairing.deviceAddr);
	    pairing.sequence = Integer.valueOf(seqn, 16);
	} catch (URISyntaxException e) {
	    e.printStackTrace();
	}
	return pairing;
    }


    // properties
    public void InitSequence(final int sequence) {
	this.sequence = sequence;
    }

    public URI getURI() {
	return deviceURI;
    }

    public byte[] getDeviceId() {
	return deviceId;
    }

    public byte[] getDeviceKey() {
	return deviceKey;
    }

    /**
     * Every call uses up a number, so call it exactly once per request.
     */
    public int getSequence() {
	++sequence;
	return sequence;
    }

    public EntityEncoder getEncoder() {
	return encoder;
    }

    /**
     * The signature covers the device id, the device IP, the sequence and the body length.
     */
    public byte[] getSignature(final int sequence, final int len) {
	return encoder.getSignature(getDeviceId(), deviceAddr.getAddress(), sequence, len);
    }

    // persistence
    public void Save(final ObjectOutputStream stm) throws IOException {

	// Layout is: length and id, length and key, length and address bytes, then the port. Load
	// reads the fields in this same order.
	stm.writeInt(deviceId.length);
	stm.write(deviceId);

	stm.writeInt(deviceKey.length);
	stm.write(deviceKey);

	final byte[] addrBytes = deviceAddr.getAddress().getAddress();
	stm.writeInt(addrBytes.length);
	stm.write(addrBytes);

	stm.writeInt(deviceAddr.getPort());
    }

    public static Pairing Load(final ObjectInputStream stm) throws IOException, URISyntaxException {
	// Only ids of 16 bytes and keys of 8 bytes are accepted. The address length is not checked
	// here; getByAddress rejects anything other than 4 or 16 bytes. The sequence restarts at 1.
	int len = stm.readInt();
	if (len != 16) {
	    throw new StreamCorruptedException("device Id len error");
	}

	final byte[] deviceId = new byte[len];
	stm.readFully(deviceId);

	len = stm.readInt();
	if (len != 8) {
	    throw new StreamCorruptedException("device key len error");
	}

	final byte[] deviceKey = new byte[len];
	stm.readFully(deviceKey);

	len = stm.readInt();
	final byte[] addrBytes = new byte[len];
	stm.readFully(addrBytes);
	final InetAddress addr = InetAddress.getByAddress(addrBytes);
	final int port = stm.readInt();
	final InetSocketAddress deviceAddr = new InetSocketAddress(addr, port);

	return new Pairing(deviceId, deviceKey, deviceAddr);
    }

    public static Pairing JCreatePair(String cid,String key,String ip,String port) throws UnknownHostException, URISyntaxException {

	final byte[] deviceId =CompanionUtils.GuidStringToBytes(cid);
	System.out.println("[PAIRING] device ID byte length "+ deviceId.length);
	final byte[] deviceKey = CompanionUtils.hexStringToBytes(key);

	System.out.println("[PAIRING] device Key byte length "+ deviceKey.length);
	// getByName may do a DNS lookup when ip is a host name rather than a literal.
	final InetAddress addr = InetAddress.getByName(ip);


	final InetSocketAddress deviceAddr = new InetSocketAddress(addr,Integer.parseInt(port));
	System.out.println("[PAIRING] address"+ deviceAddr.toString());
	return new Pairing(deviceId, deviceKey, deviceAddr);
    }


    /**
     * Example: "BAZC" splits into "BA" and "C". "BA" is 1*25 + 0 = 25, so the port is 25 and the
     * IP is 0.0.0.0. "C" is 2, and its int is written into both halves of the key.
     */
    public static Pairing.PairInfo DecodeInput(final String input) {

	final Pairing.PairInfo pairInfo = new Pairing.PairInfo();
	pairInfo.pairKey = null;
	pairInfo.address = null;
	if (input == null || input.equals("")) {
	    return pairInfo;
	}
	// each part is decoded as a base 25 number where each letter is a digit (A=0, B=1, etc...)
	// the lower 16 bits of the first part form the port number while the upper bits form the IP address
	final String code = input.toUpperCase();

	// you need to split the code around the Z
	final String[] parts = code.split("Z");

	// the first part is the address block
	// the second part is the key
	// if there are not exactly 2 parts then it's not a valid pairing code

	if (parts.length == 2) {
	    final long lv = DecodeBase25(parts[0]);
	    final long rv = DecodeBase25(parts[1]);

	    // we have the 2 values, let's do the job
	    final byte[] pairKey = new byte[8];

	    // writing the first 4 bytes of the key
	    CompanionUtils.CopyInt((int) rv, pairKey, 0);

	    // writing the last 4 bytes of the key
	    CompanionUtils.CopyInt((int) rv, pairKey, 4);

	    // store the key
	    pairInfo.pairKey = pairKey;

	    // port is just right most 16bits
	    final int port = (int) (lv & 0xffff);

	    final byte[] ipLvs = new byte[4];
	    // Only 32 bits above the port survive the int cast. Higher bits of lv are dropped.
	    CompanionUtils.CopyInt((int) (lv >> 16), ipLvs, 0);
	    try {
		pairInfo.address = new InetSocketAddress(InetAddress.getByAddress(ipLvs), port);
	    } catch (final UnknownHostException ex) {
		// cannot happen for a 4 byte address
	    }
	}
	return pairInfo;
    }


    /**
     * Letters A to Y are the digits 0 to 24, with the rightmost letter least significant. Z is the
     * separator and never a digit. Thirteen letters fit in a long; a fourteenth can overflow
     * without any error.
     */
    private static long DecodeBase25(final String block) {
	long lv = 0;
	long mult = 1;
	if (block == null || block.equals("")) return lv;

	// starting from the end of the string

	final int s = block.length();
	for (int i = s - 1; i >= 0; --i) {
	    int digit = block.charAt(i);
	    // only upper case letters A to Y are digits, other characters are skipped
	    if (digit >= 65 && digit < 90) {
		digit -= 65;
		lv += digit * mult;
		mult *= 25;
	    }
	}
	return lv;
    }
}
