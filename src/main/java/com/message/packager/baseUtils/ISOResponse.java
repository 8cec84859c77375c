/*
 * Incoming message that fills its fields by parsing the received bytes.
 */
package com.message.packager.baseUtils;

public interface ISOResponse extends ISOMessage {
	public void unpack(byte[] data);
}
