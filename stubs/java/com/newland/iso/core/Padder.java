// Stand-in for Padder of the Newland ISO 8583 library (com.newland.iso).
package com.newland.iso.core;

import com.newland.iso.message.MessageException;

public interface Padder {

    String pad(String data, int maxLength) throws MessageException;

    String unpad(String paddedData) throws MessageException;
}
