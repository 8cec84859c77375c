// Stand-in for ISOBasePackager of the Newland ISO 8583 library (com.newland.iso): packs and
// unpacks through a jPOS ISOBasePackager built on the same field table.
package com.newland.iso.core;

import com.newland.iso.message.packager.IFieldPackager;

import org.jpos.iso.ISOException;
import org.jpos.iso.ISOFieldPackager;

import java.util.Arrays;

/** Field table index = field number: 0 the MTI, 1 the bitmap. */
public class ISOBasePackager {

    private final org.jpos.iso.ISOBasePackager packager = new org.jpos.iso.ISOBasePackager() {
    };
    private IFieldPackager[] fields = new IFieldPackager[0];

    public ISOBasePackager() {
    }

    public void setFieldPackager(IFieldPackager[] fld) {
        ISOFieldPackager[] jposFields = new ISOFieldPackager[fld.length];
        for (int i = 0; i < fld.length; i++) {
            jposFields[i] = (ISOFieldPackager) fld[i];
        }
        packager.setFieldPackager(jposFields);
        this.fields = fld;
    }

    public ISOMsg createISOMsg() {
        return new ISOMsg(this);
    }

    public byte[] pack(ISOMsg msg) throws ISOException {
        return packager.pack(msg.getJposMsg());
    }

    public void unpack(ISOMsg msg, byte[] data, int offset, int length) throws ISOException {
        packager.unpack(msg.getJposMsg(), Arrays.copyOfRange(data, offset, offset + length));
    }

    IFieldPackager getFieldPackager(int fieldNumber) {
        return fieldNumber >= 0 && fieldNumber < fields.length ? fields[fieldNumber] : null;
    }
}
