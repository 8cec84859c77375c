// Stand-in for IFB_LLLBINARY of the Newland ISO 8583 library (com.newland.iso): the jPOS packager of that name.
package com.newland.iso.core;

import com.newland.iso.message.packager.IFieldPackager;

public class IFB_LLLBINARY extends org.jpos.iso.IFB_LLLBINARY implements IFieldPackager {

    public IFB_LLLBINARY(int len, String description) {
        super(len, description);
    }
}
