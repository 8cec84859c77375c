// Stand-in for IFB_NUMERIC of the Newland ISO 8583 library (com.newland.iso): the jPOS packager of that name.
package com.newland.iso.core;

import com.newland.iso.message.packager.IFieldPackager;

public class IFB_NUMERIC extends org.jpos.iso.IFB_NUMERIC implements IFieldPackager {

    public IFB_NUMERIC(int len, String description, boolean pad) {
        super(len, description, pad);
    }
}
