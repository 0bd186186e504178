/*
 * Checks and decodes responses whose entity carries the companion content encoding. The signature
 * header must be present and must equal the one the Pairing computes for the sequence and length
 * the header itself contains. After that the body is decoded and set back as a plain entity with
 * the original content type. A failed step throws HttpException, and responses without that
 * encoding pass through unchanged.
 */
package com.dalnenia.android.myremote.companion;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.protocol.HttpContext;

public class ResponseDecryption implements HttpResponseInterceptor {


	private boolean verifySignature(Header signatureheader, final Pairing pair, final int length) {
		boolean result = false;
		final String sigStr = signatureheader.getValue();

		if (sigStr != null) {
			final byte[] signature = CompanionUtils.hexStringToBytes(sigStr);
			
			// get sequence number and body length
			final int sequence = CompanionUtils.ReadInt(signature, 0);
			final int len = CompanionUtils.ReadInt(signature, 4);

			// The length claimed inside the signature must equal the entity's Content-Length
			// before the full signature is recomputed and compared byte by byte.
			if (len == length) {
				final byte[] expected = pair.getSignature(sequence, len);
				if (Arrays.equals(signature, expected)) {

					// we got a valid packet, from now on the sequence number needs to match
					pair.InitSequence(sequence);
					result = true;
				}
			}
		}

		return result;
	}
	
	@Override
	public void process(HttpResponse org_response, HttpContext context) throws HttpException, IOException {

		final Pairing pairing = (Pairing) context.getAttribute("Pairing");

		final HttpEntity origEntity = org_response.getEntity();
		if (origEntity != null) {
			final Header contentEncoding = origEntity.getContentEncoding();

			if (contentEncoding != null && contentEncoding.getValue().equals("x-mediaroom-companion-encoding")) {
				final Header signatureHeader = org_response.getFirstHeader("x-mediaroom-companion-signature");
				if (signatureHeader == null) {
					throw new HttpException("Failed to verify signature");
				} else {
					final int contentLen = (int) origEntity.getContentLength();

					// Verification happens before decoding, so an unsigned or mismatched body is
					// never decoded.
					if (verifySignature(signatureHeader, pairing, contentLen) == false) {
						throw new HttpException("Failed to verify signature");
					}
					InputStream origStm = origEntity.getContent();
					final byte[] origContent = pairing.getEncoder().Decode(origStm, contentLen);					
					if (origContent == null) {
						throw new HttpException("Failed to decode");
					}
					final ByteArrayEntity newEntity = new ByteArrayEntity(origContent);
					// The new entity keeps only the content type; no content encoding is set on
					// it.
					newEntity.setContentType(origEntity.getContentType());

					org_response.setEntity(newEntity);
				}
			}
		}
	}
}
