// Stand-in for IFB_BITMAP of the Newland ISO 8583 library (com.newland.iso): the jPOS packager of that name.
package com.newland.iso.core;

import com.newland.iso.message.packager.IFieldPackager;

public class IFB_BITMAP extends org.jpos.iso.IFB_BITMAP implements IFieldPackager {

    public IFB_BITMAP(int len, String description) {
        super(len, description);
    }
}
