/*
 * Encodes each outgoing request that carries a body, using the Pairing stored under the "Pairing"
 * context attribute. It then replaces the length and content-encoding headers to match the encoded
 * bytes, and points the request URI at /companion with a query of hash, device id and sequence.
 * Requests without a body only gain the Accept header.
 */
package com.dalnenia.android.myremote.companion;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.protocol.HttpContext;

public class RequestEncryption implements HttpRequestInterceptor {


    @Override
    public void process(final HttpRequest request, final HttpContext context) throws HttpException, IOException {

	request.addHeader("Accept", "text/xml");

	final Pairing pairing = (Pairing) context.getAttribute("Pairing");

	if (request instanceof HttpEntityEnclosingRequest) {
	    final HttpEntityEnclosingRequest origReq = (HttpEntityEnclosingRequest) request;
	    final HttpEntity origEntity = origReq.getEntity();
	    final int origEntityLen = (int) origEntity.getContentLength();

	    final byte[] encodedData = pairing.getEncoder().Encode(origEntity.getContent(),origEntityLen);

	    final ByteArrayEntity newEntity = new ByteArrayEntity(encodedData);
	    newEntity.setContentEncoding("x-mediaroom-companion-encoding");
	    origReq.setEntity(newEntity);

	    // Set after encoding because the length sent must be that of the encoded bytes, not the
	    // original body.
	    request.setHeader("Content-Length", String.format("%d", encodedData.length));
	    request.addHeader(newEntity.getContentEncoding());

	    // getSequence increments before returning, so a pairing still at its starting value 1
	    // sends 2 here, written by seqStr as 00000002.
	    final int sequence = pairing.getSequence();

	    // The signature covers the encoded length, so encoding has to finish before this call.
	    final byte[] signature = pairing.getSignature(sequence, encodedData.length);
	    
	    String hashStr = CompanionUtils.bytesToHexString(signature, 16);
	    String cidStr = CompanionUtils.BytesToGuidString(pairing.getDeviceId());
	    String seqStr = String.format("%08X", sequence);
	    
	    ((RequestWrapper) request).setURI(URI.create("/companion" + "?hash=" + hashStr +"&cid="+cidStr+"&seq="+seqStr));
	}
    }
}
