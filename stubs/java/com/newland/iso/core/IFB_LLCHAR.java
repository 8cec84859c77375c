// Stand-in for IFB_LLCHAR of the Newland ISO 8583 library (com.newland.iso): the jPOS packager of that name.
package com.newland.iso.core;

import com.newland.iso.message.packager.IFieldPackager;

public class IFB_LLCHAR extends org.jpos.iso.IFB_LLCHAR implements IFieldPackager {

    public IFB_LLCHAR(int len, String description) {
        super(len, description);
    }
}
