// Stand-in for IFB_BINARY of the Newland ISO 8583 library (com.newland.iso): the jPOS packager of that name.
package com.newland.iso.core;

import com.newland.iso.message.packager.IFieldPackager;

public class IFB_BINARY extends org.jpos.iso.IFB_BINARY implements IFieldPackager {

    public IFB_BINARY(int len, String description) {
        super(len, description);
    }
}
