// Stand-in for ISOMsg of the Newland ISO 8583 library (com.newland.iso): typed access to the
// fields of a jPOS ISOMsg, made by ISOBasePackager.createISOMsg().
package com.newland.iso.core;

import com.newland.iso.message.FieldNotFound;
import com.newland.iso.message.MessageException;
import com.newland.iso.message.packager.IFieldPackager;

import org.jpos.iso.ISOException;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

/**
 * Amounts travel as minor units (two decimals): 12.50 is "1250", left-padded with zeros to the
 * given width. Dates take the layout that fits the field length (4 MMdd, 6 HHmmss, 8 yyyyMMdd,
 * 10 MMddHHmmss, 12 yyMMddHHmmss, 14 yyyyMMddHHmmss). Booleans are "1"/"0".
 */
public class ISOMsg {

    private final ISOBasePackager packager;
    private final org.jpos.iso.ISOMsg msg = new org.jpos.iso.ISOMsg();

    ISOMsg(ISOBasePackager packager) {
        this.packager = packager;
    }

    org.jpos.iso.ISOMsg getJposMsg() {
        return msg;
    }

    public void setMTI(String mti) throws MessageException {
        try {
            msg.setMTI(mti);
        } catch (ISOException e) {
            throw new MessageException(e.getMessage(), e);
        }
    }

    public String getMTI() throws MessageException {
        try {
            return msg.getMTI();
        } catch (ISOException e) {
            throw new MessageException(e.getMessage(), e);
        }
    }

    public Set<Integer> getFieldNumbers() {
        Set<Integer> numbers = new TreeSet<Integer>();
        for (Object key : msg.getChildren().keySet()) {
            if (key instanceof Integer && (Integer) key > 1) {
                numbers.add((Integer) key);
            }
        }
        return numbers;
    }

    public void recalcBitMap() throws MessageException {
        try {
            msg.recalcBitMap();
        } catch (ISOException e) {
            throw new MessageException(e.getMessage(), e);
        }
    }

    public void setBigDecimal(int fieldNumber, BigDecimal value) throws MessageException {
        setString(fieldNumber, minorUnits(value));
    }

    public void setBigDecimal(int fieldNumber, BigDecimal value, int width) throws MessageException {
        StringBuilder digits = new StringBuilder(minorUnits(value));
        while (digits.length() < width) {
            digits.insert(0, '0');
        }
        setString(fieldNumber, digits.toString());
    }

    public void setString(int fieldNumber, String value) throws MessageException {
        fieldPackager(fieldNumber);
        msg.set(fieldNumber, value);
    }

    public void setInt(int fieldNumber, int value) throws MessageException {
        setString(fieldNumber, String.valueOf(value));
    }

    public void setDate(int fieldNumber, Date value) throws MessageException {
        setString(fieldNumber, dateFormat(fieldNumber).format(value));
    }

    public void setBoolean(int fieldNumber, boolean value) throws MessageException {
        setString(fieldNumber, value ? "1" : "0");
    }

    public void setChar(int fieldNumber, char value) throws MessageException {
        setString(fieldNumber, String.valueOf(value));
    }

    public void setBytes(int fieldNumber, byte[] value) throws MessageException {
        fieldPackager(fieldNumber);
        msg.set(fieldNumber, value);
    }

    public BigDecimal getDecimal(int fieldNumber) throws FieldNotFound {
        return new BigDecimal(getString(fieldNumber).trim()).movePointLeft(2);
    }

    public String getString(int fieldNumber) throws FieldNotFound {
        if (!msg.hasField(fieldNumber)) {
            throw new FieldNotFound(fieldNumber);
        }
        return msg.getString(fieldNumber);
    }

    public int getInt(int fieldNumber) throws FieldNotFound {
        return Integer.parseInt(getString(fieldNumber).trim());
    }

    public Date getDate(int fieldNumber) throws FieldNotFound {
        String value = getString(fieldNumber);
        try {
            return dateFormat(fieldNumber).parse(value);
        } catch (MessageException | ParseException e) {
            throw new IllegalArgumentException("field " + fieldNumber + " is not a date: " + value, e);
        }
    }

    public boolean getBoolean(int fieldNumber) throws FieldNotFound {
        return "1".equals(getString(fieldNumber).trim());
    }

    public char getChar(int fieldNumber) throws FieldNotFound {
        return getString(fieldNumber).charAt(0);
    }

    public byte[] getBytes(int fieldNumber) throws FieldNotFound {
        if (!msg.hasField(fieldNumber)) {
            throw new FieldNotFound(fieldNumber);
        }
        return msg.getBytes(fieldNumber);
    }

    private IFieldPackager fieldPackager(int fieldNumber) throws MessageException {
        IFieldPackager field = fieldNumber > 1 ? packager.getFieldPackager(fieldNumber) : null;
        if (field == null) {
            throw new MessageException("field " + fieldNumber + " is not defined by the packager");
        }
        return field;
    }

    private SimpleDateFormat dateFormat(int fieldNumber) throws MessageException {
        switch (fieldPackager(fieldNumber).getLength()) {
            case 4:
                return new SimpleDateFormat("MMdd");
            case 6:
                return new SimpleDateFormat("HHmmss");
            case 8:
                return new SimpleDateFormat("yyyyMMdd");
            case 10:
                return new SimpleDateFormat("MMddHHmmss");
            case 12:
                return new SimpleDateFormat("yyMMddHHmmss");
            default:
                return new SimpleDateFormat("yyyyMMddHHmmss");
        }
    }

    private static String minorUnits(BigDecimal value) {
        return value.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }
}
