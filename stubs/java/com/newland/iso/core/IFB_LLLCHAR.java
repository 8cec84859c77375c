// Stand-in for IFB_LLLCHAR of the Newland ISO 8583 library (com.newland.iso): the jPOS packager of that name.
package com.newland.iso.core;

import com.newland.iso.message.packager.IFieldPackager;

public class IFB_LLLCHAR extends org.jpos.iso.IFB_LLLCHAR implements IFieldPackager {

    public IFB_LLLCHAR(int len, String description) {
        super(len, description);
    }
}
