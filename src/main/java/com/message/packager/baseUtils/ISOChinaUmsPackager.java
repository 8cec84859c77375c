package com.message.packager.baseUtils;

import com.newland.iso.core.IFB_BINARY;
import com.newland.iso.core.IFB_BITMAP;
import com.newland.iso.core.IFB_LLCHAR;
import com.newland.iso.core.IFB_LLLBINARY;
import com.newland.iso.core.IFB_LLLCHAR;
import com.newland.iso.core.IFB_LLLNUM;
import com.newland.iso.core.IFB_LLNUM;
import com.newland.iso.core.IFB_NUMERIC;
import com.newland.iso.core.IF_CHAR;
import com.newland.iso.core.ISOBasePackager;
import com.newland.iso.message.packager.IFieldPackager;

/**
 * 银联报文描述
 * 
 */
public class ISOChinaUmsPackager extends ISOBasePackager {
	/**
	 * One shared instance; every message is created, packed and unpacked through this same field
	 * table.
	 */
	public static final ISOChinaUmsPackager INSTANCE = new ISOChinaUmsPackager();
	/**
	 * The array index is the field number: 0 is the MTI, 1 the bitmap, 64 the MAC. The entry with
	 * no label is therefore field 44, placed only by its position. Inserting, removing or
	 * reordering an entry renumbers every field after it. Each entry fixes the length and encoding
	 * of its field, so changing one changes the bytes of every message using that field. The LL
	 * and LLL entries take a variable length up to the given maximum; the others have a fixed
	 * size. The 8-byte bitmap gives 64 bits, one for each of fields 1 to 64, so the table ends at
	 * 64.
	 */
	protected IFieldPackager[] fld = {
			/* 0 MTI */new IFB_NUMERIC(4, "Message Type Indicator", true),
			/* 1 BITMAP */new IFB_BITMAP(8, "Bitmap"),
			/* 2 PAN - Primary account number */new IFB_LLNUM(19,
					"Primary Account number", false),
			/* 3 Processing code */new IFB_NUMERIC(6, "Processing Code", true),
			/* 4 Amount, Transaction */new IFB_NUMERIC(12,
					"Amount, Transaction", true),
			/* 5 Amount, Settlement */new IFB_NUMERIC(12,
					"Amount, Settlement", true),
			/* 6 Amount, Cardholder billing */new IFB_NUMERIC(12,
					"Amount, Cardholder billing", true),
			/* 7 Date and time, transmission */new IFB_NUMERIC(10,
					"Date and time, transmission", true),
			/* 8 Amount, Cardholder billing fee */new IFB_NUMERIC(8,
					"Amount, Cardholder billing fee", true),
			/* 9 Conversion rate, settlement */new IFB_NUMERIC(8,
					"Conversion rate, Reconciliation", true),
			/* 10 Conversion rate, cardholder billing */new IFB_NUMERIC(2,
					"Conversion rate, Cardholder billing", true),
			/* 11 SYSTEMS TRACE NUMBER */new IFB_NUMERIC(6,
					"Systems trace audit number", true),
			/* 12 TIME, Local Transaction */new IFB_NUMERIC(6,
					"Date and time, Local transaction", true),
			/* 13 DATE, EFFECTIVE */new IFB_NUMERIC(4, "Date, Effective", true),
			/* 14 DATE, EXPIRATION */new IFB_NUMERIC(4, "Date, Expiration",
					true),
			/* 15 DATE, SETTLEMENT */new IFB_NUMERIC(4, "Date, Settlement",
					true),
			/* 16 DATE, CONVERSION */new IFB_NUMERIC(4,
					"Date, Conversion", true),
			/* 17 DATE, CAPTURE */new IFB_NUMERIC(4, "Date, Capture", true),
			/* 18 MERCHANTS TYPE */new IFB_NUMERIC(3, "Merchant type", true),
			/* 19 CNT, ACQUIRINGINSTITOUTN */new IFB_NUMERIC(3,
					"Country code, Acquiring institution", true),
			/* 20 CNT, PAN EXTENDED */new IF_CHAR(3,
					"Country code, Primary account number"),
			/* 21 CNT, FORWARDING INSTITUTN */new IFB_NUMERIC(3,
					"Country code, Forwarding institution", true),
			/* 22 POINT OF SERVICE ENTRY MODE */new IFB_NUMERIC(3,
					"Point of service data code", false),
			/* 23 PAN SEQUENCE NUMBER */new IFB_NUMERIC(3,
					"Card sequence number", true),
			/* 24 NETWORK INTERNATIONAL IDENTIFIER */new IFB_NUMERIC(3,
					"NETWORK INTERNATIONAL IDENTIFIEER", true),
			/* 25 POINT OF SERVICE CONDITION CODE */new IFB_NUMERIC(2,
					"POINT OF SERVICE CONDITION CODE", false),
			/* 26 POINT OF SERVICE PIN CAPTURE CODE */new IFB_NUMERIC(2,
					"POINT OF SERVICE PIN CAPTURE COD", true),
			/* 27 AUTHORIZATION IDENTIFICATION RESP LEN */new IFB_NUMERIC(2,
					"AUTHORIZATION IDENTIFICATION RESP LEN", true),
			/* 28 AMOUNT, TRANSACTION FEE */new IFB_NUMERIC(28,
					"AMOUNT, TRANSACTION FEE", true),
			/* 29 AMOUNT, SETTLEMENT FEE */new IFB_NUMERIC(8,
					"AMOUNT, SETTLEMENT FEE", true),
			/* 30 AMOUNT, TRANSACTION PROCESSING FEE */new IFB_NUMERIC(8,
					"AMOUNT, TRANSACTION PROCESSING FEE", true),
			/* 31 AMOUNT, SETTLEMENT PROCESSING FEE */new IFB_NUMERIC(8,
					"AMOUNT, SETTLEMENT PROCESSING FEE", true),
			/* 32 ACQUIRING INSTITUTION IDENT CODE */new IFB_LLNUM(11,
					"Acquirer institution ident code", false),
			/* 33 FORWARDING INSTITUTION IDENT CODE */new IFB_LLNUM(11,
					"Forwarding institution ident code", true),
			/* 34 PAN EXTENDED */new IFB_LLCHAR(28, "PAN EXTENDED"),
			/* 35 TRACK 2 DATA */new IFB_LLNUM(37, "Track 2 data", false),
			/* 36 TRACK 3 DATA */new IFB_LLLNUM(104, "Track 3 data", false),
			/* 37 RETRIEVAL REFERENCE NUMBER */new IF_CHAR(12,
					"Retrieval reference number"),
			/* 38 AUTHORIZATION IDENTIFICATION RESPONSE */new IF_CHAR(6,
					"Approval code"),
			/* 39 RESPONSE CODE */new IF_CHAR(2, "RESPONSE CODE"),
			/* 40 Service Restriction Code */new IF_CHAR(3,
					"SERVICE RESTRICTION CODE"),
			/* 41 CARD ACCEPTOR TERMINAL IDENTIFICATION */new IF_CHAR(8,
					"Card acceptor terminal identification"),
			/* 42 Card acceptor identification code */new IF_CHAR(15,
					"Card acceptor identification code"),
			/* 43 CARD ACCEPTOR NAME / LOCATION */new IFB_LLCHAR(40,
					"Card acceptor name/location"),
			new IFB_LLCHAR(99, "Additional response data"),
			/* 45 TRACK 1 DATA */new IFB_LLCHAR(76, "Track 1 data"),
			/* 46 ADITIONAL DATA - ISO */new IFB_LLLCHAR(999,
					"ADITIONAL DATA - ISO"),
			/* 47 ADITIONAL DATA - NATIONAL */new IFB_LLLCHAR(999,
					"ADITIONAL DATA - NATIONAL"),
			/* 48 ADITIONAL DATA - PRIVATE */new IFB_LLLNUM(322,
					"ADITIONAL DATA - PRIVATE", false),
			/* 49 CURRENCY CODE */new IF_CHAR(3, "Currency code, Transaction"),
			/* 50 CURRENCY CODE */new IF_CHAR(3,
					"CURRENCY CODE, SETTLEMENT"),
			/* 51 CURRENCY CODE, CARDHOLDER BILLING */new IF_CHAR(3,
					"Currency code, Cardholder billing"),
			/* 52 PIN DATA */new IFB_BINARY(8,
					"Personal identification number (PIN) data"),
			/* 53 Security related control information */new IFB_NUMERIC(16,
					"Security related control information", false),
			/* 54 ACCOUNT-1 amount information */new IFB_LLLCHAR(29,
					"Amounts, additional"),
			/* 55 RESERVED */new IFB_LLLBINARY(999, "RESERVED ISO"),
			/* 56 RESERVED */new IFB_LLCHAR(99, "RESERVED ISO"),
			/* 57 RESERVED */new IFB_LLLCHAR(999, "RESERVED NATIONAL"),
			/* 58 RESERVED */new IFB_LLLCHAR(255, "RESERVED NATIONAL"),
			/* 59 RESERVED */new IFB_LLLCHAR(999, "RESERVED NATIONAL"),
			/* 60 RESERVED */new IFB_LLLNUM(999, "RESERVED PRIVATE", false),
			/* 61 RESERVED */new IFB_LLLNUM(29, "RESERVED PRIVATE", false),
			/* 62 RESERVED */new IFB_LLLBINARY(512, "RESERVED PRIVATE"),
			/* 63 RESERVED */new IFB_LLLCHAR(999, "RESERVED PRIVATE"),
			/* 64 MESSAGE AUTHENT CODE FIELD */new IFB_BINARY(8,
					"Message authentication code field") };

	public ISOChinaUmsPackager() {
		super();
		// fld is only initialised after super() returns, so the table has to be registered here
		// and not in the base constructor.
		this.setFieldPackager(this.fld);
	}
}
