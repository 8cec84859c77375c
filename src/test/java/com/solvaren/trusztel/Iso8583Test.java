/*
 * Round-trips a sale request through the ISO 8583 packager. setUp fills a 0200 SaleMessage with
 * one value per annotated field and builds a TPDU and a default ChinapayHeader. The first test
 * joins TPDU, header and packed body into one frame, then unpacks them in the same order, each
 * unpack giving the offset for the next. The other tests cover the response-only field, a reversed
 * TPDU, frames too short for a header, and values that pack must refuse.
 */
package com.solvaren.trusztel;

import static org.junit.Assert.*;

import com.message.packager.baseUtils.AbstractChinapayMessage;
import com.message.packager.baseUtils.ChinapayHeader;
import com.message.packager.baseUtils.ISOField;
import com.message.packager.baseUtils.ISOFieldType;
import com.message.packager.baseUtils.ISOResponse;
import com.message.packager.baseUtils.TPDUHeader;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class Iso8583Test {

    /** Annotated fields sit in the superclass of the concrete message, where pack/unpack look. */
    abstract static class SaleFields extends AbstractChinapayMessage {
        @ISOField(fieldNum = 2)
        String pan;
        @ISOField(fieldNum = 3)
        String processingCode;
        @ISOField(fieldNum = 4, padding = 12)
        BigDecimal amount;
        @ISOField(fieldNum = 7)
        Date transmitted;
        @ISOField(fieldNum = 11)
        Integer stan;
        @ISOField(fieldNum = 22)
        String entryMode;
        /**
         * RESPONSE marks a field that a request leaves out: setUp fills it with "00", yet the
         * packed 0200 has no field 39 and unpacking leaves it null.
         */
        @ISOField(fieldNum = 39, fieldType = ISOFieldType.RESPONSE)
        String responseCode;
        @ISOField(fieldNum = 41)
        String terminalId;
        @ISOField(fieldNum = 42)
        String merchantId;
        @ISOField(fieldNum = 49)
        String currency;
        @ISOField(fieldNum = 55)
        byte[] iccData;
        @ISOField(fieldNum = 60)
        String reserved60;

        SaleFields(String mti) {
            super(mti);
        }
    }

    static class SaleMessage extends SaleFields {
        SaleMessage(String mti) {
            super(mti);
        }

        /**
         * The tests cast what createResponse returns to SaleMessage, and this override is where
         * such an instance comes from; the MTI read back afterwards is the 0200 carried in the
         * bytes, not the 0210 given here.
         */
        @Override
        protected ISOResponse newResp() {
            return new SaleMessage("0210");
        }
    }

    private SaleMessage sale;
    private TPDUHeader tpdu;
    private ChinapayHeader header;

    @Before
    public void setUp() throws Exception {
        sale = new SaleMessage("0200");
        sale.pan = "6222021234567890123";
        sale.processingCode = "000000";
        sale.amount = new BigDecimal("246.00");
        // Parsed with a full year, but the later check formats with MMddHHmmss, so the year plays
        // no part in the comparison.
        sale.transmitted = new SimpleDateFormat("yyyyMMddHHmmss").parse("20261217123045");
        sale.stan = 123;
        sale.entryMode = "051";
        sale.responseCode = "00";
        sale.terminalId = "TRM00001";
        sale.merchantId = "898310048160001";
        sale.currency = "156";
        sale.iccData = new byte[]{(byte) 0x9F, 0x26, 0x08, 1, 2, 3, 4, 5, 6, 7, 8};
        sale.reserved60 = "22000001000";
        tpdu = new TPDUHeader();
        tpdu.setTpduId((byte) 0x60);
        tpdu.setDestination("0003");
        tpdu.setSource("0000");
        header = new ChinapayHeader();
    }

    @Test
    public void messageWithChinaUmsHeaderAndTpduUnpacksToTheSameFields() throws Exception {
        byte[] body = sale.pack();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(tpdu.pack());
        frame.write(header.pack());
        frame.write(body);
        byte[] wire = frame.toByteArray();

        // The first 11 bytes are the five TPDU bytes followed by the six bytes a default
        // ChinapayHeader packs to; the TPDU bytes are id 0x60, then destination 0003 and source
        // 0000 as two bytes each, as set in setUp. The body starts right after, with the MTI 0200
        // in two bytes.
        assertArrayEquals(new byte[]{0x60, 0x00, 0x03, 0x00, 0x00, 0x60, 0x32, 0x00, 0x32, 0x02, 0x54}, Arrays.copyOf(wire, 11));
        assertArrayEquals(new byte[]{0x02, 0x00}, Arrays.copyOfRange(wire, 11, 13));

        TPDUHeader tpduIn = new TPDUHeader();
        ChinapayHeader headerIn = new ChinapayHeader();
        // Each unpack returns how far it read, so adding the header's result to the TPDU's gives
        // the body start, 5 + 6 = 11, the index where the MTI sat above; a frame that is too short
        // makes unpack return -1 instead.
        int offset = tpduIn.unpack(wire, 0);
        offset += headerIn.unpack(wire, offset);
        SaleMessage in = (SaleMessage) sale.createResponse(Arrays.copyOfRange(wire, offset, wire.length));

        assertEquals(0x60, tpduIn.getTpduId());
        assertEquals("0003", tpduIn.getDestination());
        assertEquals("0000", tpduIn.getSource());
        assertEquals("60", headerIn.getAppTag());
        assertEquals("32", headerIn.getAppMainVer());
        assertEquals("320254", headerIn.getAppSubVer());
        assertEquals("0200", in.getMTI());
        // Equal field-number sets show that nothing was lost or added in the round trip; field 39
        // is absent on both sides.
        assertEquals(sale.getFieldNumbers(), in.getFieldNumbers());
        assertEquals(sale.pan, in.pan);
        assertEquals(sale.processingCode, in.processingCode);
        assertEquals(sale.amount, in.amount);
        assertEquals("1217123045", new SimpleDateFormat("MMddHHmmss").format(in.transmitted));
        assertEquals(sale.stan, in.stan);
        assertEquals(sale.entryMode, in.entryMode);
        assertEquals(sale.terminalId, in.terminalId);
        assertEquals(sale.merchantId, in.merchantId);
        assertEquals(sale.currency, in.currency);
        assertArrayEquals(sale.iccData, in.iccData);
        assertEquals(sale.reserved60, in.reserved60);
    }

    @Test
    public void responseOnlyFieldIsNeverSentAndMissingFieldsComeBackNull() {
        SaleMessage in = (SaleMessage) sale.createResponse(sale.pack());

        assertFalse(sale.getFieldNumbers().contains(39));
        assertNull(in.responseCode);
    }

    @Test
    public void replyHeaderPointsBackAtTheSender() {
        // swapDirection exchanges destination and source, so the packed TPDU now lists 0000 before
        // 0003.
        tpdu.swapDirection();

        assertArrayEquals(new byte[]{0x60, 0x00, 0x00, 0x00, 0x03}, tpdu.pack());
    }

    @Test
    public void truncatedFrameIsNotReadAsAHeader() {
        // Three bytes are fewer than the six a header packed to above, so unpack reports -1
        // instead of a length.
        assertEquals(-1, new ChinapayHeader().unpack(new byte[]{0x60, 0x32, 0x00}, 0));
        // From offset 1 only four of the five TPDU bytes remain, which also gives -1.
        assertEquals(-1, new TPDUHeader().unpack(new byte[]{0x60, 0x00, 0x03, 0x00, 0x00}, 1));
    }

    @Test(expected = IllegalArgumentException.class)
    public void headerPartOfTheWrongWidthIsRefused() {
        // Four characters, where the default header read back as the six-character "320254"; pack
        // rejects the wrong width with IllegalArgumentException.
        header.setAppSubVer("3202");
        header.pack();
    }

    @Test(expected = RuntimeException.class)
    public void valueTooLongForItsFieldFailsThePack() {
        // Thirteen characters, against the eight-character id that packs without error in the
        // first test; pack throws rather than truncating it.
        sale.terminalId = "TERMINAL-0001";
        sale.pack();
    }
}
