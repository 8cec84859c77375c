// Stand-in for IFB_LLNUM of the Newland ISO 8583 library (com.newland.iso): the jPOS packager of that name.
package com.newland.iso.core;

import com.newland.iso.message.packager.IFieldPackager;

public class IFB_LLNUM extends org.jpos.iso.IFB_LLNUM implements IFieldPackager {

    public IFB_LLNUM(int len, String description, boolean pad) {
        super(len, description, pad);
    }
}
