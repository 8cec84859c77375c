// Stand-in for IFB_LLLNUM of the Newland ISO 8583 library (com.newland.iso): the jPOS packager of that name.
package com.newland.iso.core;

import com.newland.iso.message.packager.IFieldPackager;

public class IFB_LLLNUM extends org.jpos.iso.IFB_LLLNUM implements IFieldPackager {

    public IFB_LLLNUM(int len, String description, boolean pad) {
        super(len, description, pad);
    }
}
