// Stand-in for LeftPadder of the Newland ISO 8583 library (com.newland.iso).
package com.newland.iso.core;

import com.newland.iso.message.MessageException;

/** Pads on the left with the given character up to maxLength; longer data is refused. */
public class LeftPadder implements Padder {

    private final char pad;

    public LeftPadder(char pad) {
        this.pad = pad;
    }

    @Override
    public String pad(String data, int maxLength) throws MessageException {
        if (data.length() > maxLength) {
            throw new MessageException("data too long: " + data.length() + " > " + maxLength);
        }
        StringBuilder sb = new StringBuilder(maxLength);
        for (int i = data.length(); i < maxLength; i++) {
            sb.append(pad);
        }
        return sb.append(data).toString();
    }

    @Override
    public String unpad(String paddedData) throws MessageException {
        int i = 0;
        while (i < paddedData.length() && paddedData.charAt(i) == pad) {
            i++;
        }
        return paddedData.substring(i);
    }
}
