/*
 * Outgoing message that serialises itself and parses reply bytes into a response.
 */
package com.message.packager.baseUtils;

public interface ISORequest extends ISOMessage {
	public byte[] pack();
	public ISOResponse createResponse(byte[] data);
}
