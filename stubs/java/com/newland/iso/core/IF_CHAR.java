// Stand-in for IF_CHAR of the Newland ISO 8583 library (com.newland.iso): the jPOS packager of that name.
package com.newland.iso.core;

import com.newland.iso.message.packager.IFieldPackager;

public class IF_CHAR extends org.jpos.iso.IF_CHAR implements IFieldPackager {

    public IF_CHAR(int len, String description) {
        super(len, description);
    }
}
