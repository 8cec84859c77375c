/*
 * Drives a unit of serial-attached peripherals over a USB-to-serial adapter: a printer, a
 * fingerprint scanner, a magnetic stripe reader, a smart card reader and a fuel gauge. It uses a
 * framed request/reply protocol. A frame holds a two-byte marker, a device group byte, a command
 * byte and a little-endian length, with payload from offset 6. Replies use the same layout and
 * carry a status in byte 3, where 0 means success. Each command clears the shared bDataReceived
 * flag, sends its frames, then polls in 10 ms sleeps until onDataReceived, the listener registered
 * in the constructor, stores the reply in receiveddata or a per-command budget runs out. The flag
 * and reply buffer are shared fields, so commands must run one at a time. Smart card calls also
 * share power-up, DF and EF selection state that later calls check.
 */
package com.cyvovel.mach_sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;

import slickdevlabs.apps.usb2seriallib.USB2SerialAdapter;

/**
 * Implements the adapter's DataListener so that replies delivered on the adapter's callback go
 * into receiveddata, where the blocking command methods read them.
 */
public class PeripheralAPI implements slickdevlabs.apps.usb2seriallib.USB2SerialAdapter.DataListener
{
	/**
	 * Adapter through which all frames in this class are sent; it is set once in the constructor.
	 */
	private USB2SerialAdapter		mSelectedAdapter;
	
	/**
	 * Matches the -1 that most command methods return when no reply arrives within their wait
	 * budget.
	 */
	public static final int APP_TMOUT_ERROR = -1;
	
	public static final byte MAGNETIC_STATUS_INIT_FAIL = 0x1;
	public static final byte MAGNETIC_STATUS_INIT_OK = 0x0;
	
	public static final byte MAGNETIC_SERIAL_ERROR		= (byte) 0xCE;
	/**
	 * (byte)0xFF is -1, the same value magnetic_init and readTrack return when no reply arrives.
	 */
	public static final byte MAGNETIC_App_TMOUT = (byte) 0xFF;
	public static final byte MAGNETIC_BAT_LOW_ERROR = (byte) 0xBE;
	
	public static final byte MAGNETIC_READ_OK = 0x0;
	public static final byte MAGNETIC_READ_FAIL = 0x1;
	
	public static final byte  PRINTING_TXT_OK = 0x0;
	
	//Scanner
	public static final byte SCANNER_STATUS_INIT_FAIL = 0x01;
	public static final byte SCANNER_STATUS_OK		= 0x00;
	public static final byte SCANNER_STATUS_ERROR		= 0x06;
	
	public final static byte SCANNER_STATUS_ENROLL_OK			= 0x00;
	public final static byte SCANNER_STATUS_ENROLL_ACK_ERR	 	= 0x01;
	public final static byte SCANNER_STATUS_ENROLL_RX_TIMEOUT 	= 0x02;
	public final static byte SCANNER_STATUS_ENROLL_TIMEOUT_ERROR = 0x03;

	public final static byte SCANNER_STATUS_VERIFY_COMPLETE		= 0x0; 
	public final static byte SCANNER_STATUS_VERIFY_SUCCESS		= 0x01; 
	/**
	 * fingerprint_verify returns 4 when a successful reply has 0x01 in byte 7.
	 */
	public final static byte SCANNER_STATUS_VERIFY_SUCCESS_FINGER_MATCHING = 0x04;
	public final static byte SCANNER_STATUS_VERIFY_ERROR		= 0x00; 
	public final static byte SCANNER_STATUS_VERIFY_RX_TIMEOUT	= 0x02; 
	public final static byte SCANNER_STATUS_VERIFY_TIMEOUT_ERROR = 0x03; 
	public final static byte SCANNER_STATUS_VERIFY_ACK_ERR 		= 0x01;
	/**
	 * fingerprint_verify returns 5 when a successful reply has 0x02 in byte 7.
	 */
	public final static byte SCANNER_STATUS_VERIFY_FAILED_FINGER_NOT_MATCHING 	= 0x5;
	public final static byte SCANNER_STATUS_VERIFY_FAILED 	= 0x2;
	
	public final static byte SCANNER_STATUS_COMPARE_OK = 0x00; 	
	public final static byte SCANNER_STATUS_COMPARE_ERROR 	= 0x00; 
    public final static byte SCANNER_STATUS_COMPARE_SUCCESS 	= 0x01;
    public final static byte SCANNER_STATUS_COMPARE_FAILED  	= 0x02;
    /**
     * fingerprint_compare returns 4 when a successful reply has 0x01 in byte 7, and 5 (the next
     * constant) when it has 0x02.
     */
    public final static byte SCANNER_STATUS_COMPARE_SUCCESS_MATCHING  = 0x4;
    public final static byte SCANNER_STATUS_COMPARE_FAILED_NOT_MATCHING  = 0x5;

    public final static byte SCANNER_ACK_ERROR = (byte) 0x02;
	public final static byte SCANNER_APP_TMOUT_Err = (byte) 0xFF;
	/**
	 * fingerprint_verify and fingerprint_compare return 6 when a list argument is null.
	 */
	public final static byte SCANNER_Invalid_Frmt = (byte) 0x6;
	public final static byte SCANNER_SERIAL_ERROR =(byte) 0xCE;
	public final static byte SCANNER_BAT_LOW_ERROR = (byte) 0xBE;
	
	
	//Printer
	public final static byte PRINTER_STATUS_OK		= 0x00;
	public final static byte PRINTER_STATUS_NO_PAPER 		= 0x1; 
	public final static byte PRINTER_STATUS_NO_PRINTER 	= 0x2;
	public final static byte PRINTER_STATUS_TIMEOUT 		= 0x3;
	public final static byte PRINTER_STATUS_NO_PLATEN 	= 0x4;
	public final static byte PRINTER_STATUS_NO_PLATEN_NO_PAPER =0x5;
	/**
	 * writeImage returns this when the decoded bitmap is wider than 384 or taller than 300 pixels.
	 */
	public final static byte PRINTER_STATUS_IMAGE_SIZE_LARGE =0x6;
	public final static byte PRINTER_ERROR =0x07;
	
	public static final byte PRINTER_App_TMOUT = (byte) 0xFF;
	public static final byte PRINTER_SERIAL_ERROR		= (byte) 0xCE;
	public static final byte PRINTER_BAT_LOW_ERROR = (byte) 0xBE;
	/**
	 * Poll budget in milliseconds used by fingerprint_init and fuelguage_getBatterySOC;
	 * magnetic_init adds 3000 to it.
	 */
	final int TIMEOUT_MAGNETIC_INIT_CMD = 5000;
	
	/**
	 * Most recent reply frame; onDataReceived replaces it with a fresh array rather than writing
	 * into it. Callers read the status from index 3 and the payload from index 6.
	 */
	byte[] receiveddata;
	byte result;
	byte[] Parameters = new byte[5];
	
	final int CHECK_PRINTER_PRESENCE = 1;
	final int CHECK_PRINTER_PLATEN = 2;
	final int CHECK_PRINTER_PAPER = 3;
	final int CHECK_PRINTER_PAPER_PLATEN = 4;
	
	public static final int FuelGuage_Ok = 0x0;
	public static final int FuelGuage_TimeOut = 0x1;
	protected static final String NO_ERROR = null;
	/**
	 * Passed as the id argument when command methods call onDataReceived themselves;
	 * onDataReceived does not read it.
	 */
	int id = 0;

	/**
	 * Registers this object as the adapter's data listener, which must happen before any reply can
	 * reach the command methods; the Context argument is not stored.
	 */
	public PeripheralAPI(final Context c, final USB2SerialAdapter fromDevice)
	{
		mSelectedAdapter = fromDevice;
		fromDevice.setDataListener(this);
		
	}
	
	/**
	 * Sends the fingerprint init request (group 2, command 1) with mode as a one-byte payload, and
	 * allows 5000 ms for the reply. It returns (byte)-1 when nothing arrives, otherwise the value
	 * chosen by the check below.
	 */
	public byte fingerprint_init(final byte mode)
	{
		byte result_fp = 0;
		int i;
		long n = 0L;
		// Cleared before sending so that only a reply arriving after this send ends the wait loop.
		bDataReceived = false;

		//INIT
		byte[] data = {(byte)0xAD, (byte)0xDE, (byte)0x02, (byte)0x01, (byte)0x01, (byte)0x00, (byte)mode, (byte)0x00};
		
		mSelectedAdapter.sendData(data);
		// n counts only the 10 ms sleeps, so 5000 means 500 iterations and the real wait can run
		// somewhat longer. An interrupt is printed and the loop keeps waiting.
		while ((n < TIMEOUT_MAGNETIC_INIT_CMD) && (!bDataReceived))
		{
			n += 10L;
			try
			{
				Thread.sleep(10L);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		if (!bDataReceived)
		{ // no response

			return (byte) -1;
		}

		for (i = 0; i < receiveddata.length; i++) {
			System.out.println("recived init: " + receiveddata[i]);
		}

		// Stores a fresh copy of the same reply and leaves bDataReceived set; the bytes read below
		// are unchanged by this call.
		onDataReceived(id, receiveddata);

		// Both branches end up returning byte 3. A non-zero status is returned as is, and a status
		// of 0 yields 0 whether or not the AD DE marker matched.
		if((receiveddata[3] != (byte)0x00) || (receiveddata[0] != (byte)0xAD) || (receiveddata[1] != (byte)0xDE))
			result_fp = receiveddata[3];
		else
			result_fp = 0;
		
		return result_fp;
	}
	
	/**
	 * Sends the enroll request (group 2, command 2) with aTimeout as a two-byte payload. On a good
	 * reply it returns the reply payload from offset 6. Otherwise it returns a one-byte array
	 * holding -1 when no reply arrives, or the reply status when the status is non-zero or the
	 * marker differs from AD DE.
	 */
	public byte[] fingerprint_enroll(final int aTimeout)
	{
		int i;
		long n = 0L;
		bDataReceived = false;
		byte[] result = {-1};

		// The length field 2 covers the two timeout bytes, sent low byte first; aTimeout 300
		// (0x12C) is sent as 0x2C then 0x01.
		byte[] data = {(byte)0xAD, (byte)0xDE, (byte)0x02, (byte)0x02, (byte)0x02, (byte)0x00, (byte)(aTimeout), (byte)(aTimeout>>8), (byte)0x00};
		
		mSelectedAdapter.sendData(data);
		
		int maxTimeout = 0;
		// The wait is max(aTimeout, 30) + 5 seconds. For example, aTimeout 10 gives 35000 ms and
		// aTimeout 60 gives 65000 ms.
		maxTimeout = aTimeout < 30 ? 30 : aTimeout;
		maxTimeout += 5; 
		long TMOUT_MAGNETIC_CMD_Read_tmp = maxTimeout * 1000;
		

		while ((n < TMOUT_MAGNETIC_CMD_Read_tmp) && (!bDataReceived))
		{
			n += 10L;
			try
			{
				Thread.sleep(10L);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		if (!bDataReceived)
		{ // no response
			result[0] = (byte)-1;
			return result;
		}
		
		onDataReceived(id, receiveddata);
		
		if((receiveddata[3] != (byte)0x00) || (receiveddata[0] != (byte)0xAD) || (receiveddata[1] != (byte)0xDE))
		{
			result[0] = receiveddata[3];
			return result;
		}
		
		for (i = 0; i < receiveddata.length; i++) {
			System.out.println("recived: " + receiveddata[i]);
		}
		
		// The payload is everything after the 6-byte header, so a 6-byte reply gives an empty
		// array.
		int result_len = receiveddata.length - 6;
		result = new byte[result_len];
		i=0;
		for (int j = 6;(j < receiveddata.length ); j++) {
			result[i] = receiveddata[j];
			i++;
		}
		
		return result;
	}

	/**
	 * Sends aActiveList with a two-byte timeout appended as group 2, command 3, split into frames
	 * of up to 4096 payload bytes, then waits aTimeout seconds plus 5. It returns 6 for a null
	 * list and the reply status when that status is non-zero. On status 0 it returns 4 or 5 when
	 * reply byte 7 is 1 or 2. It returns -1 when no reply arrives or byte 7 holds anything else.
	 */
	public byte fingerprint_verify(final byte[] aActiveList,final int aTimeout)
	{
		int offset = 0;
		int packetCounter =0;
		if (aActiveList == null) {
			return 6;
		}
		bDataReceived = false;
		byte[] activeList = appendTimeout(aActiveList, aTimeout);
		
		// One 4102-byte buffer (a 6-byte header plus 4096 payload bytes) is reused for every frame
		// and passed whole to sendData; the length field marks how much of it is payload.
		byte[] buf = new byte[4102];
		// Ceiling of length / 4096. For example, 4096 bytes gives 1 frame, 4097 gives 2 and 8192
		// gives 2.
		int numPackets = (int) ((activeList.length / 4096) + 1);
		if ((activeList.length % 4096) == 0) {
			numPackets--;
		}
		
		// the first packet starts with 0xED 0xFE, the last one with 0xAD 0xDE
		while (packetCounter < numPackets) {
			
			if (packetCounter == 0) {
				buf[0] = (byte) 0xED;
				buf[1] = (byte) 0xFE;
			}
			
			// For a single frame both branches run, and this one wins, so the lone frame carries
			// AD DE. With three or more frames, the middle frames keep the ED FE left in the
			// buffer by the first frame.
			if ((numPackets - 1) == packetCounter) {
				buf[0] = (byte) 0xAD;
				buf[1] = (byte) 0xDE;
			}
			
			buf[2] = (byte) 0x02;
			buf[3] = (byte) 0x03;
			int LenPacket;
			if ((numPackets - 1) == packetCounter) {
				// The last frame carries the remainder; a 5000-byte list sends 4096 bytes and then
				// 904.
				LenPacket = activeList.length - (packetCounter) * 4096;
			} else {
				LenPacket = 4096;
			}
			
			// Little-endian length; 4096 is sent as 0x00 then 0x10.
			buf[4] = (byte) (LenPacket);
			buf[5] = (byte) (LenPacket>>8);
			
			// offset keeps running across frames, so each frame continues where the previous one
			// stopped.
			for (int j = 6; j < 4102; j++) {
				if (offset < activeList.length) {
					buf[j] = activeList[offset];
					offset++;
				} else {
					break;
				}
			}
			
			mSelectedAdapter.sendData(buf);
			packetCounter++;
		}
		
		long n = 0L;
		// aTimeout 10 gives a budget of 15000 ms.
		long fp_verify_tmout_ms = aTimeout * 1000 + 5000;
		

		while ((n < fp_verify_tmout_ms) && (!bDataReceived)) {
			n += 10L;
			try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (bDataReceived) {
			onDataReceived(id, receiveddata);
			if (receiveddata[3] != (byte) 0x00) {
				return receiveddata[3];
			} else {
				// Byte 7 is the second payload byte of the reply.
				if (receiveddata[7] == 0x01) {
					return 4;
				} else if (receiveddata[7] == 0x02) {
					return 5;
				}
				
			}
		}
		
		// Reached when no reply arrives, or when the status is 0 and byte 7 is neither 1 nor 2.
		return -1;
	}

	/**
	 * Works like fingerprint_verify, but sends aPrevActiveList followed by aActiveList and the two
	 * timeout bytes as group 2, command 4. It returns 6 if either list is null. The other results
	 * map the same way: the reply status when non-zero, 4 or 5 from byte 7, and -1 otherwise.
	 */
	public byte fingerprint_compare(final byte[] aPrevActiveList,final byte[] aActiveList, final int aTimeout) {
		int offset = 0;
		int packetCounter =0;
		if ((aActiveList == null) || (aPrevActiveList == null)) {
			return 6;
		}

		bDataReceived = false;
		byte[] aTempList = mergeByteArrays(aPrevActiveList, aActiveList);
		byte[] activeList = appendTimeout(aTempList, aTimeout);

		byte[] buf = new byte[4102];
		int numPackets = (int) ((activeList.length / 4096) + 1);
		if ((activeList.length % 4096) == 0) {
			numPackets--;
		}
		while (packetCounter < numPackets) {

			if (packetCounter == 0) {
				buf[0] = (byte) 0xED;
				buf[1] = (byte) 0xFE;
			}
			
			if ((numPackets - 1) == packetCounter) {
				buf[0] = (byte) 0xAD;
				buf[1] = (byte) 0xDE;
			}
			
			buf[2] = (byte) 0x02;
			buf[3] = (byte) 0x04;
			int LenPacket;
			if ((numPackets - 1) == packetCounter) {
				LenPacket = activeList.length - (packetCounter) * 4096;
			} else {
				LenPacket = 4096;
			}
			buf[4] = (byte) (LenPacket);
			buf[5] = (byte) (LenPacket >> 8);

			for (int i = 6; i < 4102; i++) {
				if (offset < activeList.length) {
					buf[i] = activeList[offset];
					offset++;
				} else {
					break;
				}
			}
			mSelectedAdapter.sendData(buf);
			packetCounter++;
		}
		long n = 0L;
		long fp_verify_tmout_ms = aTimeout * 1000 + 5000;
		while ((n < fp_verify_tmout_ms) && (!bDataReceived)) {
			n += 10L;
			try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (bDataReceived) {
			onDataReceived(id, receiveddata);
			if (receiveddata[3] == (byte) 0x00) {
				if (receiveddata[7] == 0x01) {
					return 4;
				} else if (receiveddata[7] == 0x02) {
					return 5;
				}

			} else {
				return receiveddata[3];
			}
		}
		return -1;
	}
	
	/**
	 * Returns a new array two bytes longer, with aTimeout's low and then high byte appended; bits
	 * above 16 are dropped. For example, [a, b, c] with timeout 20 becomes [a, b, c, 0x14, 0x00].
	 */
	private byte[] appendTimeout(byte[] aList, int aTimeout) {
		int offset = 0;
		byte[] actualList = new byte[aList.length + 2];

		for (byte b : aList) {
			actualList[offset] = b;
			offset++;
		}
		actualList[offset] = (byte) (aTimeout);
		offset++;
		actualList[offset] = (byte) (aTimeout >> 8);
		return actualList;
	}
	
	/**
	 * Concatenates the two arrays into a new one; with lengths 2 and 3, the second array starts at
	 * index 2 of the 5-byte result.
	 */
	private byte[] mergeByteArrays(byte[] aPrevActiveList,byte[] aActiveList) {
		byte[] result = new byte[aPrevActiveList.length + aActiveList.length];
		int cntr = 0;
		int offset = 0;
		for (byte b : aPrevActiveList) {
			result[cntr] = b;
			cntr++;
		}
		offset = cntr;
		cntr = 0;
		for (byte b : aActiveList) {
			result[offset + cntr] = b;
			cntr++;
		}
		return result;
	}

	
	/**
	 * Sends group 5, command 1 with an empty payload and waits 5000 ms. It returns the reply
	 * payload from offset 6 on success, {-1} when no reply arrives, {-2} for status 1, and
	 * {status} for any other non-zero status.
	 */
	public byte[] fuelguage_getBatterySOC()
	{
		int i;
		long n = 0L;
		bDataReceived = false;
		byte[] result = {-1};

		byte[] data = {(byte)0xAD, (byte)0xDE, (byte)0x05, (byte)0x01, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};
		
		mSelectedAdapter.sendData(data);
		
		while ((n < TIMEOUT_MAGNETIC_INIT_CMD) && (!bDataReceived))
		{
			n += 10L;
			try
			{
				Thread.sleep(10L);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		if (!bDataReceived)
		{ // no response
			result[0] = (byte)-1;
			return result;
		}
		
		onDataReceived(id, receiveddata);
		
		if(receiveddata[3] != (byte)0x00)
		{
			// Status 1 is reported as -2, not 1.
			if(receiveddata[3] == 1)
				result[0] = -2;
			else
				result[0] = receiveddata[3];
			return result;
		}
		
		int result_len = receiveddata.length - 6;
		result = new byte[result_len];
		i=0;
		for (int j = 6;j< receiveddata.length && i < result_len ; j++) {
			result[i] = receiveddata[j];
			i++;
		}
		
		return result;
	}
	
	/**
	 * Same as fuelguage_getBatterySOC but sends command 2 and waits 10000 ms; status 1 is again
	 * reported as -2.
	 */
	public byte[] fuelguage_getBatteryVoltage()
	{
		int i;
		long n = 0L;
		bDataReceived = false;
		byte[] result = {-1};

		byte[] data = {(byte)0xAD, (byte)0xDE, (byte)0x05, (byte)0x02, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};
		
		mSelectedAdapter.sendData(data);
		
		while ((n < 10000) && (!bDataReceived))
		{
			n += 10L;
			try
			{
				Thread.sleep(10L);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		if (!bDataReceived)
		{ // no response
			result[0] = (byte)-1;
			return result;
		}
		
		onDataReceived(id, receiveddata);
		
		if(receiveddata[3] != (byte)0x00)
		{
			if(receiveddata[3] == 1)
				result[0] = -2;
			else
				result[0] = receiveddata[3];
			return result;
		}
		
		int result_len = receiveddata.length - 6;
		result = new byte[result_len];
		i=0;
		for (int j = 6;j< receiveddata.length; j++) {
			result[i] = receiveddata[j];
			i++;
		}
		
		return result;
	}
	
	/**
	 * Sends the same request bytes as fuelguage_getBatterySOC, but waits only 100 ms (ten sleeps).
	 * It does not remap status 1: it returns {-1} with no reply, {status} on a non-zero status,
	 * and the payload otherwise.
	 */
	public byte[] mach_reconnect()
	{
		int i;
		long n = 0L;
		bDataReceived = false;
		byte[] result = {-1};

		byte[] data = {(byte)0xAD, (byte)0xDE, (byte)0x05, (byte)0x01, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};
		
		mSelectedAdapter.sendData(data);
		
		while ((n < 100) && (!bDataReceived))
		{
			n += 10L;
			try
			{
				Thread.sleep(10L);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		if (!bDataReceived)
		{ // no response
			result[0] = (byte)-1;
			return result;
		}
		
		onDataReceived(id, receiveddata);
		
		if(receiveddata[3] != (byte)0x00)
		{
			result[0] = receiveddata[3];
			return result;
		}
		
		int result_len = receiveddata.length - 6;
		result = new byte[result_len];
		i=0;
		for (int j = 6;j< receiveddata.length && i < result_len ; j++) {
			result[i] = receiveddata[j];
			i++;
		}
		
		return result;
	}
	
	/**
	 * Sends group 5, command 3 and waits 10000 ms. It returns {-1} with no reply, {status} for a
	 * non-zero status, and the payload from offset 6 otherwise; there is no remapping of status 1.
	 */
	public byte[] fuelguage_soc_voltage()
	{
		int i;
		long n = 0L;
		bDataReceived = false;
		byte[] result = {-1};

		byte[] data = {(byte)0xAD, (byte)0xDE, (byte)0x05, (byte)0x03, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};
		
		mSelectedAdapter.sendData(data);
		
		while ((n < 10000) && (!bDataReceived))
		{
			n += 10L;
			try
			{
				Thread.sleep(10L);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		if (!bDataReceived)
		{ // no response
			result[0] = (byte)-1;
			return result;
		}
		
		onDataReceived(id, receiveddata);
		
		if(receiveddata[3] != (byte)0x00)
		{
			result[0] = receiveddata[3];
			return result;
		}
		
		int result_len = receiveddata.length - 6;
		result = new byte[result_len];
		i=0;
		for (int j = 6;j< receiveddata.length && i < result_len ; j++) {
			result[i] = receiveddata[j];
			i++;
		}
		
		return result;
	}
	
	/**
	 * Sends group 3, command 1 and waits 8000 ms. It returns -1 with no reply, otherwise the
	 * reply's status byte.
	 */
	public byte magnetic_init(){
		long n = 0L;
		bDataReceived = false;
		byte result = 0;

		byte[] data = {(byte)0xAD, (byte)0xDE, (byte)0x03, (byte)0x01, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00};
		
		mSelectedAdapter.sendData(data);
		
		while ((n < TIMEOUT_MAGNETIC_INIT_CMD + 3000) && (!bDataReceived))
		{
			n += 10L;
			try
			{
				Thread.sleep(10L);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		if (!bDataReceived)
		{ // no response

			return -1;
		}
		onDataReceived(id, receiveddata);

		result = receiveddata[3];

		return result;
	}
	
	
	
	final int TIME_OUT_CMD = 2000;
	/**
	 * Static and shared by all instances. readTrack overwrites bytes 6 and 7 with the timeout
	 * before each send, so the array keeps the last timeout used.
	 */
	public static byte[] GETTRACK_COMMAND = new byte[] { (byte) 0xAD,(byte) 0xDE, (byte) 0x03, (byte) 0x03, (byte) 0x02, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
	/**
	 * Set by readTrack when the reply status is 0; the magnetic_readTrackdata methods parse
	 * receiveddata only while it is true.
	 */
	protected boolean mcard_dataread = false;
	/**
	 * Sends the track read request with aTimeout as a two-byte payload and waits aTimeout seconds
	 * plus 8. It returns -1 with no reply and a non-zero status as is. On status 0 it returns 6 if
	 * any of the three track parsers reports an unreadable card, and 0 otherwise.
	 */
	public byte readTrack(final short aTimeout)
	{
		byte result_readTrack = 0;
		long n = 0L;
		bDataReceived = false;
		mcard_dataread = false;

		GETTRACK_COMMAND[6] = (byte) (aTimeout);
		GETTRACK_COMMAND[7] = (byte) (aTimeout >> 8);


		for (int i = 0; i < GETTRACK_COMMAND.length; i++)
		{
			System.out.println("gettrack data:  " + GETTRACK_COMMAND[i]);
		}
		mSelectedAdapter.sendData(GETTRACK_COMMAND);

		// aTimeout 20 gives 20000 + 8000 = 28000 ms.
		long TMOUT_MAGNETIC_CMD_Read_tmp = aTimeout * 1000;
		TMOUT_MAGNETIC_CMD_Read_tmp += 8000;
		while ((n < TMOUT_MAGNETIC_CMD_Read_tmp) && (!bDataReceived))
		{
			n += 10L;
			try
			{
				Thread.sleep(10L);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		if (!bDataReceived)
		{ // no response

			return -1;
		}
		onDataReceived(id, receiveddata);
		for (int i = 0; i < receiveddata.length; i++) {
			System.out.println(" " + receiveddata[i]);
		}

		if (receiveddata[3] == (byte) 0x00) {// GOOD
			System.out.println("i m here and recieved 3 :" + receiveddata[3]);
			mcard_dataread = true;
			
			// Each parser reads the same stored reply, so calling one twice gives the same string.
			// "Track 3 not available" from magnetic_readTrackdata3 does not count as a failure
			// here.
			if(magnetic_readTrackdata1().equals("Card not properly read") || magnetic_readTrackdata1().equals("Card did not read") ){
				mcard_dataread = true;
				result_readTrack = 6;
			}else if(magnetic_readTrackdata2().equals("Card not properly read") || magnetic_readTrackdata2().equals("Card did not read") ){
				mcard_dataread = true;
				result_readTrack = 6;
			}else if(magnetic_readTrackdata3().equals("Card not properly read") || magnetic_readTrackdata3().equals("Card did not read") ){
				mcard_dataread = true;
				result_readTrack = 6;
			}else{
				mcard_dataread = true;
			}
			System.out.println("mcard_dataread : "+mcard_dataread);
		} else {
			mcard_dataread = false;
			result_readTrack = receiveddata[3];
		}
		return result_readTrack;
	}
	/**
	 * Turns the payload from offset 6 into a String by casting each signed byte to char. Bytes
	 * 0x00 to 0x7F give the same ASCII character; bytes 0x80 to 0xFF sign-extend to U+FF80 to
	 * U+FFFF.
	 */
	private String byteArrToString(byte[] arrOfBytes) {
		char[] chars = new char[arrOfBytes.length-6];
		
		for (int i = 6; i < arrOfBytes.length; i++) {
			chars[i - 6] = (char) arrOfBytes[i];
		}
		return new String(chars);
	}

	/**
	 * Returns [track1, track2, track3] parsed from the stored reply. It returns a one-item list
	 * with a message when the text lacks any of '%', '?' or ';', or when readTrack has not
	 * succeeded. For example, "%B12^X?;456=7?;89?" gives track1 "B12^X?", track2 "456=7?" and
	 * track3 "89?".
	 */
	public ArrayList<String> magnetic_readTrackdata() {
		String trackdata = "";
		ArrayList<String> list = new ArrayList<>();

		if (mcard_dataread) {

			onDataReceived(id, receiveddata);
			trackdata = byteArrToString(receiveddata);
			if(trackdata.contains("?") && trackdata.contains("%") && trackdata.contains(";")){
				// Track 1 runs from just after the first '%' up to and including the first '?'.
				String track1 = trackdata.substring(trackdata.indexOf("%")+1, trackdata.indexOf("?")+1); 
				System.out.println("Track1= "+track1);
				// Everything after the first ';' is then split on ';', so track 2 is the first
				// piece and track 3 the second, or "" if there is none.
				String track22 = trackdata.substring(trackdata.indexOf(";")+1);
				System.out.println("Track22= "+track22);
				String t[] = track22.split(";");
				String track2 = t[0];
				System.out.println("Track2= "+track2);
				String track3 = t.length > 1 ? t[1] : "";
				System.out.println("Track3= "+track3);
				
				list.add(track1);
				list.add(track2);
				list.add(track3);
				
			}else{
				list.add("Card not properly read");
			}
			

		} else {
			list.add("Card did not read");
		}

		return list;
	}
	/**
	 * Returns track 1 as in magnetic_readTrackdata. It needs only '%' and '?' in the text, not
	 * ';'.
	 */
	public String magnetic_readTrackdata1() {
		String trackdata = "";
		System.out.println("i m here read trackdata1");
		System.out.println("mcard_dataread : "+mcard_dataread);
		if (mcard_dataread) {
			
			onDataReceived(id, receiveddata);
			
			trackdata = byteArrToString(receiveddata);
			
			System.out.println("rusult : "+trackdata);
			if(trackdata.contains("?") && trackdata.contains("%") ){
				String track1 = trackdata.substring(trackdata.indexOf("%")+1, trackdata.indexOf("?")+1); 
				return track1;
			}else{
				return "Card not properly read";
			}
			

		} else {
			return "Card did not read";
		}
	}
	/**
	 * Returns the text after the first ';' up to the next ';'. If the text has no ';', indexOf
	 * gives -1 and substring(0) returns the whole payload text; for example, "%A?" returns "%A?".
	 */
	public String magnetic_readTrackdata2() {
		String trackdata = "";

		if (mcard_dataread) {

			onDataReceived(id, receiveddata);
			trackdata = byteArrToString(receiveddata);
			if(trackdata.contains("?") && trackdata.contains("%")){
				String track1 = trackdata.substring(trackdata.indexOf("%")+1, trackdata.indexOf("?")+1); 
				String track22 = trackdata.substring(trackdata.indexOf(";")+1);
				System.out.println("Track22= "+track22);
				if(track22.contains(";")){
					String t[] = track22.split(";");
					String track2="";
					if(!t[0].equals("")&& t[0]!=null){
						track2 = t[0];
					}	
					System.out.println("Track2= "+track2);
					System.out.println("Track2= "+track2);
					return track2;

				}
				return track22;
				
			}
			return "Card not properly read";
			

		} else {
			
			return "Card did not read";
		}


	}
	/**
	 * Returns the second ';'-separated piece after the first ';'. It returns "Track 3 not
	 * available" when no second ';' exists.
	 */
	public String magnetic_readTrackdata3() {
		String trackdata = "";

		if (mcard_dataread) {

			onDataReceived(id, receiveddata);
			trackdata = byteArrToString(receiveddata);
			if(trackdata.contains("?") && trackdata.contains("%")){
				String track1 = trackdata.substring(trackdata.indexOf("%")+1, trackdata.indexOf("?")+1); 
				String track22 = trackdata.substring(trackdata.indexOf(";")+1);
				System.out.println("Track22= "+track22);
				String t[] = track22.split(";");
				
				String track2 = "";
				String track3 = "";
				if(track22.contains(";")){
					
					if(!t[0].equals("")&& t[0]!=null){
						track2 = t[0];
					}	
					System.out.println("Track2= "+track2);

					if(!t[1].equals("")&& t[1]!=null){
						track3 = t[1];
					}	
					System.out.println("Track3= "+track3);
					return track3;
				}else{
					return "Track 3 not available";
				}
			}
			return "Card not properly read";
			

		} else {
			return "Card did not read";
		}
	}
	/**
	 * Sends group 1, command 2 and waits 8000 ms. It returns -1 with no reply, otherwise the
	 * reply's status byte.
	 */
	public byte check_printer_status()
	{
		long n = 0L;
	    bDataReceived = false;
	    byte result = 0;
		
		byte[] data = {(byte)0xAD, (byte)0xDE, (byte)0x01, (byte)0x02, (byte)0x00 ,(byte)0x00, (byte)0x00, (byte)0x00};

		mSelectedAdapter.sendData(data);
		while ((n < 8000) && (!bDataReceived))
	    {
	      n += 10L;
	      try
	      {
	        Thread.sleep(10L);
	      }
	      catch (InterruptedException e)
	      {
	        e.printStackTrace();
	      }
	    }
	    if (!bDataReceived)
	    {
	      return -1;
	    }
	    
	    onDataReceived(id, receiveddata);
	    result = receiveddata[3];
	    return result;
	}
	
	/**
	 * Sends group 1, command 1 as a 7-byte frame and waits 8000 ms. It returns -1 with no reply,
	 * otherwise the status byte; both branches below yield that byte.
	 */
	public byte printer_init()
	{
		bDataReceived = false;
		byte result = 0;
		long n = 0L;
		
		byte[] data = {(byte)0xAD, (byte)0xDE, (byte)0x01, (byte)0x01, (byte)0x00 ,(byte)0x00, (byte)0x00};
		mSelectedAdapter.sendData(data);
		while ((n < 8000) && (!bDataReceived))
	    {
	      n += 10L;
	      try
	      {
	        Thread.sleep(10L);
	      }
	      catch (InterruptedException e)
	      {
	        e.printStackTrace();
	      }
	    }
	    if (!bDataReceived)
	    {
	    	return -1;
	    }
	    
	    onDataReceived(id, receiveddata);
	    if ((receiveddata[3] != (byte)0x00))
	    {
	    	result = receiveddata[3];
	    }
	    else
	    {
	      result = 0x00;
	    }
	    return result;
	}
	
	/**
	 * Sends data as group 1, command 6, framed like fingerprint_verify with per-frame lengths, and
	 * waits 80000 ms. It returns -1 with no reply, otherwise the reply status.
	 */
	public byte Set_Parameter(byte[] data)
	{
	    long n = 0L;
	    bDataReceived = false;
	    byte result = 0;
	    int offset = 0;
	    int packetCounter =0;


		byte[] buf = new byte[4102];
		// An empty array gives 0 frames, so nothing is sent and the call waits out its budget
		// unless some other reply sets the flag.
		int numPackets = (int) ((data.length / 4096) + 1);
		if ((data.length % 4096) == 0) 
		{
			numPackets--;
		}
		
		while (packetCounter < numPackets) {
			
			if (packetCounter == 0) {
				buf[0] = (byte) 0xED;
				buf[1] = (byte) 0xFE;
			}
			
			if ((numPackets - 1) == packetCounter) {
				buf[0] = (byte) 0xAD;
				buf[1] = (byte) 0xDE;
			}
			
			buf[2] = (byte) 0x01;
			buf[3] = (byte) 0x06;
			int LenPacket;
			if ((numPackets - 1) == packetCounter) {
				LenPacket = data.length - (packetCounter) * 4096;
			} else {
				LenPacket = 4096;
			}
			
			buf[4] = (byte) (LenPacket);
			buf[5] = (byte) (LenPacket>>8);
			
			for (int j = 6; j < 4102; j++) {
				if (offset < data.length) {
					buf[j] = data[offset];
					offset++;
				} else {
					break;
				}
			}
			
			mSelectedAdapter.sendData(buf);
			packetCounter++;
		}

		while ((n < 80000) && (!bDataReceived))
	    {
	      n += 10L;
	      try
	      {
	        Thread.sleep(10L);
	      }
	      catch (InterruptedException e)
	      {
	        e.printStackTrace();
	      }
	    }
	    if (!bDataReceived)
	    {
	      return -1;
	    }

	    onDataReceived(id, receiveddata);

	    if ((receiveddata[3] != (byte)0x00))
	    {
	    	result = receiveddata[3];
	    }
	    else
	    {
	      result = 0x00;
	    }
	    return result;
	}
	
	/**
	 * Sends the text as group 1, command 3 and waits 80000 ms. It returns -1 with no reply,
	 * otherwise the reply status. An empty string sends no frames.
	 */
	public byte write(String dataframe)
	{
		int i;
	    long n = 0L;
	    bDataReceived = false;
	    byte result = 0;
	    int offset = 0;
	    
	    int packetCounter = 0;
	    char[] stringout;
		char character;
		byte[] data;



		stringout = dataframe.toCharArray();

		int length  = stringout.length;
		
		data = new byte[length];
		
		for(i = 0; i < stringout.length; i++)
		{
			character = stringout[i];

			// Keeps only the low 8 bits of each char; 'é' (U+00E9) becomes 0xE9 and U+20AC becomes
			// 0xAC.
			data[i] = (byte) (character & 0xFF);

		}
		
		byte[] buf = new byte[4102];
		int numPackets = (int) ((length / 4096) + 1);
		if ((length % 4096) == 0) 
		{
			numPackets--;
		}
		
		while (packetCounter < numPackets) {
			
			if (packetCounter == 0) {
				buf[0] = (byte) 0xED;
				buf[1] = (byte) 0xFE;
			}
			
			if ((numPackets - 1) == packetCounter) {
				buf[0] = (byte) 0xAD;
				buf[1] = (byte) 0xDE;
			}
			
			buf[2] = (byte) 0x01;
			buf[3] = (byte) 0x03;
			
			// Unlike fingerprint_verify, every frame carries the total text length, not that
			// frame's share; 5000 characters put 0x88, 0x13 in both frames.
			buf[4] = (byte) (length);
			buf[5] = (byte) (length>>8);
			
			for (int j = 6; j < 4102; j++) {
				if (offset < length) {
					buf[j] = data[offset];
					offset++;
				} else {
					break;
				}
			}
			
			mSelectedAdapter.sendData(buf);
			packetCounter++;
		}


	    
	    while ((n < 80000) && (!bDataReceived))
	    {
	      n += 10L;
	      try
	      {
	        Thread.sleep(10L);
	      }
	      catch (InterruptedException e)
	      {
	        e.printStackTrace();
	      }
	    }
	    if (!bDataReceived)
	    {
	      return -1;
	    }

	    onDataReceived(id, receiveddata);
	    System.out.println("recieved status : "+receiveddata[3]);
	    if ((receiveddata[3] != (byte)0x00 ))
	    {
	    	result = receiveddata[3];
	    }
	    return result;
	}
	
	/**
	 * Sends group 1, command 3 frames in which bytes 6 to 12 of the first frame hold the first 7
	 * bytes of Parameters and text starts at offset 14. Parameters needs at least 7 bytes.
	 * Newlines are sent as 126 ('~').
	 */
	public byte write(byte[] Parameters , String dataframe)
	{
		int i;
	    long n = 0L;
	    bDataReceived = false;
	    byte result = 0;
	    int offset = 0;
	    
	    int packetCounter = 0;
	    char[] stringout;
		char character;
		byte[] data;



		stringout = dataframe.toCharArray();

		int length  = stringout.length;
		
		data = new byte[length];
		
		for(i = 0; i < stringout.length; i++)
		{
			character = stringout[i];
			
			// A '\n' is replaced by byte 126 before sending; other chars keep their low 8 bits.
			if(character == '\n')
				data[i] = (byte)((byte) 126 & 0xFF);
			else
				data[i] = (byte) (character & 0xFF);

		}
		
		byte[] buf = new byte[4102];
		// 4088 is the room left after the 14-byte lead-in (4102 - 14), so the text is split into
		// frames of that size.
		int numPackets = (int) ((length / 4088) + 1);
		if ((length % 4088) == 0) 
		{
			numPackets--;
		}
		
		while (packetCounter < numPackets) {
			
			// The marker is reset to ED FE on every pass, so every frame except the last starts
			// with ED FE and the last starts with AD DE.
			buf[0] = (byte) 0xED;
			buf[1] = (byte) 0xFE;

			if ((numPackets - 1) == packetCounter) {
				buf[0] = (byte) 0xAD;
				buf[1] = (byte) 0xDE;
			}
			
			buf[2] = (byte) 0x01;
			buf[3] = (byte) 0x03;
			
			// Adds 8 for bytes 6 through 13 ahead of the text, and carries the total length in
			// every frame. For example, "Hi" gives 10, sent as 0x0A, 0x00.
			int lenPacket = length + 8;
			buf[4] = (byte) (lenPacket);
			buf[5] = (byte) (lenPacket>>8);
			
			// Later frames keep the parameter bytes from the first frame because the buffer is
			// reused.
			if (packetCounter == 0) {
				int j = 6;
				for (i = 0; i < 7; j++ , i++)
				{
					buf[j] = (byte) Parameters[i];
					System.out.println("dataframe\n");
					System.out.println(buf[j]+"\n");
					System.out.println("parameter\n");
					System.out.println(Parameters[i]+"\n");
				}

			}
			
			for (int j = 14; j < 4102; j++) {
				if (offset < length) {
					buf[j] = data[offset];
					offset++;
				} else {
					break;
				}
			}
			
			mSelectedAdapter.sendData(buf);
			packetCounter++;
		}
	    
	    while ((n < 80000) && (!bDataReceived))
	    {
	      n += 10L;
	      try
	      {
	        Thread.sleep(10L);
	      }
	      catch (InterruptedException e)
	      {
	        e.printStackTrace();
	      }
	    }
	    if (!bDataReceived)
	    {
	      return -1;
	    }

	    onDataReceived(id, receiveddata);

	    if ((receiveddata[3] != (byte)0x00))
	    {
	    	result = receiveddata[3];
	    }
	    return result;
	}

	/**
	 * Sends the text as group 1, command 5 with 8-bit chars and no newline mapping, and waits
	 * 80000 ms. Every frame carries the total length. An empty string sends nothing.
	 */
	public byte writeFile(String dataframe)
	{
		int i;
	    long n = 0L;
	    bDataReceived = false;
	    byte result = 0;
	    int offset = 0;
	    int packetCounter =0;
	    char[] stringout;
		char character;
		byte[] data;



		stringout = dataframe.toCharArray();

		int length  = stringout.length;
		
		data = new byte[length];
		
		for(i = 0; i < stringout.length; i++)
		{
			character = stringout[i];

			data[i] = (byte) (character & 0xFF);

		}
		
		byte[] buf = new byte[4102];
		int numPackets = (int) ((length / 4096) + 1);
		if ((length % 4096) == 0) 
		{
			numPackets--;
		}
		
		while (packetCounter < numPackets) {
			
			buf[0] = (byte) 0xED;
			buf[1] = (byte) 0xFE;
			if ((numPackets - 1) == packetCounter) {
				buf[0] = (byte) 0xAD;
				buf[1] = (byte) 0xDE;
			}
			
			buf[2] = (byte) 0x01;
			buf[3] = (byte) 0x05;
			
			int lenPacket = length;
			buf[4] = (byte) (lenPacket);
			buf[5] = (byte) (lenPacket>>8);
			
			for (int j = 6; j < 4102; j++) {
				if (offset < length) {
					buf[j] = data[offset];
					offset++;
				} else {
					break;
				}
			}
			
			mSelectedAdapter.sendData(buf);
			packetCounter++;
		}
	    
	    while ((n < 80000) && (!bDataReceived))
	    {
	      n += 10L;
	      try
	      {
	        Thread.sleep(10L);
	      }
	      catch (InterruptedException e)
	      {
	        e.printStackTrace();
	      }
	    }
	    if (!bDataReceived)
	    {
	      return -1;
	    }
	    
	    onDataReceived(id, receiveddata);

	    if ((receiveddata[3] != (byte)0x00 ))
	    {
	    	result = receiveddata[3];
	    }
	    return result;
	}
	
	/**
	 * Like write(byte[], String) but with command 5, no newline mapping, and a 50000 ms wait.
	 * Parameters needs at least 7 bytes.
	 */
	public byte writeFile(byte[] Parameters, String dataframe)
	{
		int i;
	    long n = 0L;
	    bDataReceived = false;
	    byte result = 0;
	    int offset = 0;
	    
	    int packetCounter =0;
	    char[] stringout;
		char character;
		byte[] data;



		stringout = dataframe.toCharArray();

		int length  = stringout.length;
		
		data = new byte[length];
		
		for(i = 0; i < stringout.length; i++)
		{
			character = stringout[i];

			data[i] = (byte) (character & 0xFF);

		}
		
		byte[] buf = new byte[4102];
		int numPackets = (int) ((length / 4088) + 1);
		if ((length % 4088) == 0) 
		{
			numPackets--;
		}
		
		while (packetCounter < numPackets) {
			
			buf[0] = (byte) 0xED;
			buf[1] = (byte) 0xFE;
			if ((numPackets - 1) == packetCounter) {
				buf[0] = (byte) 0xAD;
				buf[1] = (byte) 0xDE;
			}
			
			buf[2] = (byte) 0x01;
			buf[3] = (byte) 0x05;

			int lenPacket = length + 8;
			buf[4] = (byte) (lenPacket);
			buf[5] = (byte) (lenPacket>>8);
			
			if (packetCounter == 0) {
				int j = 6;
				for (i = 0; i < 7; j++ , i++)
				{
					buf[j] = (byte) Parameters[i];
				}

			}
			
			for (int j = 14; j < 4102; j++) {
				if (offset < length) {
					buf[j] = data[offset];
					offset++;
				} else {
					break;
				}
			}
			
			mSelectedAdapter.sendData(buf);
			packetCounter++;
		}
	    
	    while ((n < 50000) && (!bDataReceived))
	    {
	      n += 10L;
	      try
	      {
	        Thread.sleep(10L);
	      }
	      catch (InterruptedException e)
	      {
	        e.printStackTrace();
	      }
	    }
	    if (!bDataReceived)
	    {
	      return -1;
	    }
	    
	    onDataReceived(id, receiveddata);

	    if ((receiveddata[3] != (byte)0x00 ))
	    {
	    	result = receiveddata[3];
	    }
	    return result;
	}
	
	public byte lineFeed(int lines)
	{
	    long n = 0L;
	    bDataReceived = false;
	    byte result = 0;
	    int packetCounter =0;

		byte[] buf = new byte[4102];
		int numPackets = 1;
		
		while (packetCounter < numPackets) {
			
			buf[0] = (byte) 0xED;
			buf[1] = (byte) 0xFE;
			if ((numPackets - 1) == packetCounter) {
				buf[0] = (byte) 0xAD;
				buf[1] = (byte) 0xDE;
			}
			
			buf[2] = (byte) 0x01;
			buf[3] = (byte) 0x09;
			
			buf[4] = (byte) (lines);
			buf[5] = (byte) (lines>>8);
			
			mSelectedAdapter.sendData(buf);
			packetCounter++;
		}
	    
	    while ((n < 50000) && (!bDataReceived))
	    {
	      n += 10L;
	      try
	      {
	        Thread.sleep(10L);
	      }
	      catch (InterruptedException e)
	      {
	        e.printStackTrace();
	      }
	    }
	    if (!bDataReceived)
	    {
	      return -1;
	    }
	    
	    onDataReceived(id, receiveddata);

	    if ((receiveddata[3] != (byte)0x00 ))
	    {
	    	result = receiveddata[3];
	    }
	    return result;
	}
	
	/**
	 * Sends the text with format placed in the command byte, framed like write(String), with the
	 * total length in each frame. It returns -1 with no reply, otherwise the reply status.
	 */
	public byte writeBarcode(String dataframe, byte format)
	{
		int i;
	    long n = 0L;
	    bDataReceived = false;
	    byte result = 0;
	    int offset = 0;
	    
	    int packetCounter =0;
	    char[] stringout;
		char character;
		byte[] data;



		stringout = dataframe.toCharArray();

		int length  = stringout.length;
		
		data = new byte[length];
		
		for(i = 0; i < stringout.length; i++)
		{
			character = stringout[i];

			data[i] = (byte) (character & 0xFF);

		}
		
		byte[] buf = new byte[4102];
		int numPackets = (int) ((length / 4096) + 1);
		if ((length % 4096) == 0) 
		{
			numPackets--;
		}
		
		while (packetCounter < numPackets) {
			
			if (packetCounter == 0) {
				buf[0] = (byte) 0xED;
				buf[1] = (byte) 0xFE;
			}
			
			if ((numPackets - 1) == packetCounter) {
				buf[0] = (byte) 0xAD;
				buf[1] = (byte) 0xDE;
			}
			
			buf[2] = (byte) 0x01;
			buf[3] = (byte) format;
			
			int lenPacket = length;
			buf[4] = (byte) (lenPacket);
			buf[5] = (byte) (lenPacket>>8);
			
			for (int j = 6; j < 4102; j++) {
				if (offset < length) {
					buf[j] = data[offset];
					offset++;
				} else {
					break;
				}
			}
			
			mSelectedAdapter.sendData(buf);
			packetCounter++;
		}
	    
	    while ((n < 80000) && (!bDataReceived))
	    {
	      n += 10L;
	      try
	      {
	        Thread.sleep(10L);
	      }
	      catch (InterruptedException e)
	      {
	        e.printStackTrace();
	      }
	    }
	    if (!bDataReceived)
	    {
	      return -1;
	    }

	    onDataReceived(id, receiveddata);

	    if ((receiveddata[3] != (byte)0x00 ))
	    {
	    	result = receiveddata[3];
	    }
	    return result;
	}
	
	/**
	 * Reads the file line by line and rejoins the lines with '\n', so the text always ends in '\n'
	 * and CRLF line ends become '\n'. It then prints the text through writeFile(byte[], String).
	 * It returns (byte)0xAD if the file is missing or reading fails.
	 */
	public byte writeFile(byte[] Parameters, File dataframe)
	{
		BufferedReader br = null;
		String dataframe1 = "";
		try {
			String sCurrentLine;
			if(dataframe.exists())
			{
				br = new BufferedReader(new FileReader(dataframe));
				while ((sCurrentLine = br.readLine()) != null) {
					dataframe1 = dataframe1 + sCurrentLine + "\n";
				}
			}
			else
			{
				System.out.println("Given file doesn't exists.");
				return (byte)0xAD;
			}				
		} catch (FileNotFoundException e) {
			return (byte)0xAD;
		} catch (Exception e) {
			System.out.println("Exception in printing file. Exception message : "+ e.getLocalizedMessage());
			return (byte)0xAD;
		} finally {
			// Closes the reader on every path, including the early returns inside the try.
			if (br != null) {
				try {
					br.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}	
	    return writeFile(Parameters , dataframe1);
	}
	
	/**
	 * Decodes an encoded image and sends it as a 1-bit raster (group 1, command 4), then waits
	 * 80000 ms. It returns (byte)0xAC for null or undecodable data and
	 * PRINTER_STATUS_IMAGE_SIZE_LARGE for images over 384 by 300. Otherwise it returns -1 or the
	 * reply status.
	 */
	public byte writeImage(byte[] dataframe)
	{
	    long n = 0L;
	    bDataReceived = false;
	    byte result = 0;
	    int offset = 0;

		if(dataframe == null)
		{
			return (byte)0xAC;
		}    
		if(dataframe.length < 0)
		{
			return (byte)0xAC;
		}
		
		ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
	    
	    Bitmap myBitmap = BitmapFactory.decodeByteArray(dataframe, 0, dataframe.length);
	    if(myBitmap == null)
	    	return (byte)0xAC;
	    
	    int width = myBitmap.getWidth();
	    int height = myBitmap.getHeight();
	    
	    // 384 pixels is 48 bytes of 8 pixels, the fixed row width of the raster.
	    if((width > 384) | (height > 300))
	    	return PRINTER_STATUS_IMAGE_SIZE_LARGE;
	    
	    // one bit per pixel, 48 bytes per row; dark pixels are set
	    byte[] cmdBuffer = new byte[(height * 48)];
	    int cmdCount = 0;	        
	    int pixelCol,pixelRow; 
	    int pixel,temp;
	    
	    for(pixelRow = 0; pixelRow < height; pixelRow++)
	    {
	        for(pixelCol = 0; pixelCol < width; pixelCol++) 
	        {
	        	// Alpha is masked off, and the packed 0xRRGGBB value is compared, so red decides
	        	// first. Red below 0x44 is dark, and red above 0x44 is not. Red 0x44 counts as
	        	// dark only with green below 0x44, or with green 0x44 and blue at most 0x44.
	        	pixel = (myBitmap.getPixel(pixelCol, pixelRow) & 0xFFFFFF);
	        	if(pixel < 0x444445)
	        	{
	        		// The leftmost pixel of each group of 8 is the high bit. Pixel (10, 2) sets
	        		// byte 2*48 + 1 = 97 with mask 1 << 5 = 0x20.
	        		cmdCount = ((pixelRow * 48) + (pixelCol / 8));
	        		temp = (1 << (7 - pixelCol % 8));
	        		cmdBuffer[cmdCount] |= (byte) temp;  
	        	}
	        }
	    }
	    
			byte[] buf = new byte[4102];
			// A 300-row image is 14400 bytes, which gives 4 frames: three of 4096 bytes and one of
			// 2112.
			int numPackets = (int) ((cmdBuffer.length / 4096) + 1);
			if ((cmdBuffer.length % 4096) == 0) {
				numPackets--;
			}
			int LenPacket = 0;
			// LenPacket counts frames in this loop; the length sent is lenPacket below.
			while (LenPacket < numPackets) {

				if (LenPacket == 0) {
					buf[0] = (byte) 0xED;
					buf[1] = (byte) 0xFE;
				}

				if ((numPackets - 1) == LenPacket) {
					buf[0] = (byte) 0xAD;
					buf[1] = (byte) 0xDE;
				}

				buf[2] = (byte) 0x01;
				buf[3] = (byte) 0x04;
				// The total raster size goes into every frame; 14400 is sent as 0x40, 0x38.
				int lenPacket = cmdBuffer.length;
				buf[4] = (byte) (lenPacket);
				buf[5] = (byte) (lenPacket>>8);
				
				for (int j = 6; j < 4102; j++) {
					if (offset < cmdBuffer.length) {
						buf[j] = cmdBuffer[offset];
						offset++;
					} else {
						break;
					}
				}
				
				mSelectedAdapter.sendData(buf);
				LenPacket++;
			}



	    
	    while ((n < 80000) && (!bDataReceived))
	    {
	      n += 10L;
	      try
	      {
	        Thread.sleep(10L);
	      }
	      catch (InterruptedException e)
	      {
	        e.printStackTrace();
	      }
	    }
	    if (!bDataReceived)
	    {
	      return -1;
	    }
	    
	    onDataReceived(id, receiveddata);

	    if ((receiveddata[3] != (byte)0x00 ))
	    {
	    	result = receiveddata[3];
	    }
		return result;
	}
	
	//Smartcard related functions---------------------	
	
	//smartcard status
	public final static byte SCR_OK 				= (byte)0x0 ;
	public final static byte SCR_RX_TimeOut 		= (byte)0x1 ;
	public final static byte SCR_ACKErr 			= (byte)0x2 ;
	/**
	 * Returned by smartcard_APDU, smartcard_read and smartcard_write when Mode is 0, and by
	 * smartcard_APDU when the power-up flag is clear.
	 */
	public final static byte SCR_PWR_DWN 			= (byte)0x3 ;
	public final static byte SCR_Insert_FAILED 		= (byte)0x4 ;
	public final static byte SCR_DF_NF 				= (byte)0x5 ;
	public final static byte SCR_DF_SFErr 			= (byte)0x6 ;
	public final static byte SCR_DF_CFErr 			= (byte)0x7 ;
	public final static byte SCR_READ_Err 			= (byte)0x8 ;
	public final static byte SCR_WRITE_Err 			= (byte)0x9 ;
	public final static byte SCR_EF_NSel 			= (byte)0xA ;
	/**
	 * Returned by smartcard_read and smartcard_write for lengths of 247 or more.
	 */
	public final static byte SCR_WR_LEN_Exceed 		= (byte)0xB ;
	public final static byte SCR_EF_NF 			= (byte)0x5 ;
	public final static byte SCR_EF_SFErr 			= (byte)0x6 ;
	public final static byte SCR_EF_CFErr 			= (byte)0x7 ;
	public final static byte SCR_BAT_LOW_ERROR = (byte) 0xBE; 
	public final static byte SCR_App_TMOUT = (byte) 0xFF;

	/**
	 * Values that smartcard_isDFSelected and smartcard_isEFSelected return through df_flag and
	 * ef_flag.
	 */
	public static final byte IS_DF_OK 				= 1 ;
	public static final byte IS_DF_Err 			= 0 ;
	public static final byte IS_EF_OK 				= 1 ;
	public static final byte IS_EF_Err 			= 0 ;
		
	/**
	 * Listener callback. It copies the reply into a new array, publishes it in receiveddata, then
	 * sets the volatile flag. Writing the flag last means a waiting command that sees true also
	 * sees the new array. Command methods also call it with receiveddata itself, which just swaps
	 * in a copy.
	 */
	public void onDataReceived(int aId, byte[] aData){
		byte[] copy = new byte[aData.length];
		for(int j = 0; j < aData.length; j++){
			copy[j] = aData[j];
	        }
		receiveddata = copy;
		bDataReceived = true;
	}
	/**
	 * Set to 1 by a successful smartcard_powerup. It is cleared by power-down, by an insertion
	 * check that reports no card, and by smartcard_init.
	 */
	byte PWR_UP_flag	= 0;
	byte df_flag 		= 0;
	byte ef_flag 		= 0;
	/**
	 * Slot passed to the last successful smartcard_powerup; 0 means none, and APDU, read and write
	 * refuse to run while it is 0, so slot 0 cannot be used with them.
	 */
	byte Mode 			= 0;
	/**
	 * File id of the last EF selected by smartcard_getEF; smartcard_write deletes and recreates
	 * this id.
	 */
	byte[] Sel_EFID 	= new byte[2];
	/**
	 * Volatile because the adapter's callback writes it while command methods spin on it; without
	 * that, a polling loop might never see the change.
	 */
	protected volatile boolean bDataReceived = false;
	/**
	 * Resets the smart card state fields only; nothing is sent, and the result is always 0.
	 */
	public byte smartcard_init() {
		PWR_UP_flag = 0;
		df_flag = 0;
		ef_flag = 0;
		Mode = 0;
		return 0;
	}
	
	
	/**
	 * Resets smart card state, then sends group 4, command 1 and waits 5000 ms. It returns the
	 * reply payload on status 0, {status} otherwise, or {-1} with no reply.
	 */
	public byte[] smartcard_presence() {
		
		byte[] result = {-1};
		int i;
		byte[] array = {  (byte)0xAD,(byte)0xDE, (byte)0x04, (byte)0x01, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00  };
		smartcard_init();
		
		bDataReceived = false;
		long n=0L;
		mSelectedAdapter.sendData( array );

		while ((n < 5000L) && (!this.bDataReceived)) {
			n += 10L;
			try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		if(!bDataReceived){	//no response
			result[0] = (byte)-1;
			return result;
		}
		onDataReceived(id, receiveddata);
		
		if(receiveddata[3] == (byte)0x00){
			result = new byte[receiveddata.length - 6];
			int j = 6;
			for(i=0; (j < receiveddata.length & i < result.length) ; j++,i++){
				result[i] = receiveddata[j];
			}
		}
		else{
			result[0] = receiveddata[3];
		}
		return result;
	}
	
	/**
	 * Sends group 4, command 2 for the slot. It returns -1 with no reply and a non-zero status as
	 * is. Otherwise it scans the payload: a 0 byte gives SCR_Insert_FAILED and clears PWR_UP_flag,
	 * and a 1 byte gives SCR_OK. The last such byte wins, and an empty payload leaves -1. For
	 * example, payload [1] gives 0 and [0] gives 4.
	 */
	public byte smartcard_isCardInserted(final byte slot) {
		System.out.println(" in iscard inserted");
		byte[] array = {  (byte)0xAD,(byte)0xDE, (byte)0x04, (byte)0x02, (byte)0x01, (byte)0x00 ,(byte)slot, (byte)0x00 };
		byte[] result;
		int i,j;
		long n=0L;
		bDataReceived = false;
		mSelectedAdapter.sendData( array );
		while ((n < 5000L) && (!this.bDataReceived)) {
			n += 10L;
			try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		if(!bDataReceived){	//no response
			return -1;
		}
		
		onDataReceived(id, receiveddata);
		
		
		for (i = 0; i < receiveddata.length; i++) {
			System.out.println("data receieved in iscardinserted : " +receiveddata[i]);
		}
		

		if( !(receiveddata[3] == (byte)0x00) )
		{
			return receiveddata[3];
		}
		
		byte res = -1;
		
		result = new byte [receiveddata.length - 6];
		j = 6;
		for(i=0; (j < receiveddata.length & i < result.length) ; j++,i++){
			System.out.println(" ");
			result[i] = receiveddata[j];
			if(result[i] == (byte)0x00){
				res = SCR_Insert_FAILED;
				PWR_UP_flag = (byte)0x00;
			}
			else if(result[i] == (byte)0x01)
				res = SCR_OK;
		}
		
		
		return res;
	}
	/**
	 * Runs the insertion check first and returns its code in a one-byte array if it is not 0. It
	 * then sends group 4, command 3 and returns the payload on status 0, {status} otherwise, or
	 * {(byte)0xFF}, which is -1, with no reply. Each call costs two round trips.
	 */
	public byte[] smartcard_powerup_basic(final byte slot) {
		System.out.println("im here in smartcard_powerup_basic");
		byte[] result = new byte[1];
		result[0] = (byte)-1;
		
		result[0] = smartcard_isCardInserted(slot);
		if(result[0] != (byte)0x00)
			return result;
		
		byte[] array = {  (byte)0xAD,(byte)0xDE, (byte)0x04, (byte)0x03, (byte)0x01, (byte)0x00 ,(byte)slot, (byte)0x00 };
		int i,j;
		long n=0L;

		bDataReceived = false;
		mSelectedAdapter.sendData( array );
		while ((n < 5000L) && (!this.bDataReceived)) {
			n += 10L;
			try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}		
		if(!bDataReceived)
		{	//no response
			result[0] = (byte)0xFF;
			return result;
		}
		onDataReceived(id, receiveddata);
		System.out.println("receiveddata : "+receiveddata);
		if(receiveddata[3] == (byte)0x00){
			result = new byte[receiveddata.length - 6];
			j = 6;
			for(i=0; (j < receiveddata.length & i < result.length) ; j++,i++){
				result[i] = receiveddata[j];
				System.out.println("receiveddata in power up : "+receiveddata[j]);
			}
		}
		else{
			
			result[0] = receiveddata[3];
		}
		
		return result;
	}
	
	//Smartcard APIs
	public byte smartcard_powerup(final byte slot) {
		// Powers up the slot through smartcard_powerup_basic and records the result in the shared
		// smart card state. It returns 0 on success, otherwise the one-byte code from
		// smartcard_powerup_basic.
		System.out.println("im here in smartcard_powerup");
		byte result = 0;
		bDataReceived = false;
		
		byte[] response = smartcard_powerup_basic(slot);

		bDataReceived = true;
		// Only a reply longer than one byte counts as success. Success clears the DF and EF
		// selections, sets the power flag and records the slot in Mode. A one-byte response is an
		// error code: an insertion result, -1 for no reply, or a status.
		if(response.length > 1)
		{
			df_flag = 0;
			ef_flag = 0;
			PWR_UP_flag = 1;
			Mode = slot;
		}
		else
		{
			PWR_UP_flag = 0;
			result = response[0];
		}
		return result;
	}
	
	/**
	 * Sends group 4, command 4 for the slot and waits 5000 ms. It returns -1 with no reply and a
	 * non-zero status as is. On success it clears the flags below but leaves Mode set, so later
	 * APDUs still run the insertion check and then get SCR_PWR_DWN.
	 */
	public byte smartcard_powerdown(final byte slot) {
		byte array[] = new byte[]{  (byte)0xAD,(byte)0xDE, (byte)0x04, (byte)0x04, (byte)0x01, (byte)0x00 ,(byte)slot, (byte)0x00  };
		
		long n=0L;
		bDataReceived = false;
		mSelectedAdapter.sendData( array );
				
		while ((n < 5000L) && (!this.bDataReceived)) {
			n += 10L;
			try {
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if(!bDataReceived){	//no response
			return -1;
		}
		
		onDataReceived(id, receiveddata);
		
		

		if(!(receiveddata[3] == (byte)0x00) ){
			return receiveddata[3];
		}
		
		PWR_UP_flag = 0;
		df_flag = 0; /* when powerdown both DF and EF selections need to invalid */
		ef_flag = 0;
		return SCR_OK;
	}
	
	/**
	 * Sends a raw APDU to the card in slot Mode and returns the response bytes, which end with the
	 * two ISO 7816 status bytes. Each call first runs an insertion check (an extra round trip) and
	 * requires PWR_UP_flag. Errors come back as a one-byte array.
	 */
	public byte[] smartcard_APDU(final byte[] command) {
		byte[] result = new byte[1];
		int i, j;
		
		if(Mode != 0x00)
		{
			// Any result other than SCR_OK, including -1 for a silent reader, ends the call and
			// clears the power flag.
			if((result[0] = smartcard_isCardInserted(Mode)) != SCR_OK)
			{
				PWR_UP_flag = 0;
				return result;
			}
			
			if(PWR_UP_flag == 0x0)
			{
				result[0] = SCR_PWR_DWN;
				return result;
			}
			
			int offset = 0;
			int packetCounter = 0;
			byte[] buf = new byte[4102];
			// Frames the command like fingerprint_verify, with group 4, command 5, up to 4096
			// bytes per frame, and per-frame lengths.
			int numPackets = (int) ((command.length / 4096) + 1);
			if ((command.length % 4096) == 0) {
				numPackets--;
			}
			
			while (packetCounter < numPackets) {
				
				if (packetCounter == 0) {
					buf[0] = (byte) 0xED;
					buf[1] = (byte) 0xFE;
				}
				
				if ((numPackets - 1) == packetCounter) {
					buf[0] = (byte) 0xAD;
					buf[1] = (byte) 0xDE;
				}
				
				buf[2] = (byte) 0x04;
				buf[3] = (byte) 0x05;
				int LenPacket;
				if ((numPackets - 1) == packetCounter) {
					LenPacket = command.length - (packetCounter) * 4096;
				} else {
					LenPacket = 4096;
				}
				
				buf[4] = (byte) (LenPacket);
				buf[5] = (byte) (LenPacket>>8);
				
				for (j = 6; j < 4102; j++) {	// command delivery
					if (offset < command.length) {
						buf[j] = command[offset];
						offset++;
					} else {
						break;
					}
				}
				
				// The flag is cleared before each frame, so the wait below ends only on a reply
				// that comes after the last frame's clear.
				bDataReceived = false;
				mSelectedAdapter.sendData( buf );
				packetCounter++;
			}
			
			long n=0L;			
			while ((n < 5000L) && (!this.bDataReceived)) {
				n += 10L;
				try {
					Thread.sleep(10L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			if(!bDataReceived){	//no response
				result[0] = (byte)-1;
				return result;
			}

			onDataReceived(id, receiveddata);
			
			if(!(receiveddata[3] == (byte)0x00) ){
				result[0] = receiveddata[3];
				return result;
			}
		
			// The payload is the card's response data followed by SW1 SW2; callers test the last
			// two bytes for 0x90 0x00.
			result = new byte[receiveddata.length - 6];
			j = 6;
			for(i=0; (j < receiveddata.length & i < result.length) ; j++,i++){
				result[i] = receiveddata[j];
			}
			
			// response handling from smartcard
			return result;
		}
		else
		{
			result[0] = SCR_PWR_DWN;
			return result;
		}
	}
	
	/**
	 * Selects a DF by name with an ISO 7816-4 SELECT (00 A4 04 04, Lc, name, Le 00). On 90 00 it
	 * marks the DF selected and clears the EF selection. On 6A 82 it issues CREATE FILE; any other
	 * status word gives SCR_DF_SFErr. A one-byte response is returned as is.
	 */
	public byte smartcard_getDF(final byte[] fileId, final String fileName) {	
		byte result = SCR_OK;
		int i;
		int n = 0;
		
		// The create command needs a 5-byte header plus 14 template bytes plus the name; a name of
		// 8 chars gives 27 bytes.
		byte[] LOCAL_DATA = new byte[fileName.length() + 19];
		// SELECT needs 5 header bytes, the name and one Le byte.
		byte[] Cmd = new byte[6+fileName.length()];
		byte[] Cmd_temp ;
		
		char[] stringout = fileName.toCharArray();
		int length_str = stringout.length;
			
		Cmd[n++] = (byte) 0x00;
		Cmd[n++] = (byte) 0xA4;
		Cmd[n++] = (byte) 0x04;
		Cmd[n++] = (byte) 0x04;
		Cmd[n++] = (byte)fileName.length();
			
		for(i = 0; i < length_str;i++)
			Cmd[n++] = (byte)(stringout[i] & 0xFF);
		Cmd[n++] = (byte) 0x00;
					
		Cmd_temp = this.smartcard_APDU(Cmd);
			
		if(Cmd_temp.length > 1){
			if(Cmd_temp[Cmd_temp.length-1] == (byte)0x00 && Cmd_temp[Cmd_temp.length-2] == (byte)0x90)//response OK 
			{
				df_flag = 1;
				ef_flag = 0;
				return SCR_OK;
			}
			
			if(Cmd_temp[Cmd_temp.length-1] == (byte)0x82 && Cmd_temp[Cmd_temp.length-2] == (byte)0x6A)// DF not found: create it
			{
				df_flag = 0;
				
				// CREATE FILE header (INS E0) with Lc = name length + 14, which is 22 for an
				// 8-char name.
				LOCAL_DATA[0] = (byte)((byte) 0x00 & 0xFF);
				LOCAL_DATA[1] = (byte)((byte) 0xE0 & 0xFF);
				LOCAL_DATA[2] = (byte)((byte) 0x00 & 0xFF);
				LOCAL_DATA[3] = (byte)((byte) 0x00 & 0xFF);
				LOCAL_DATA[4] = (byte)((fileName.length() + 14) & 0xFF);

				// FCP template (tag 62) whose length excludes its own two bytes: name length + 12.
				// It holds tags 82 (file descriptor), 83 (file id), 84 (DF name) and 8A (life
				// cycle status).
				LOCAL_DATA[5] = (byte)((byte) 0x62 & 0xFF);
				LOCAL_DATA[6] = (byte)((fileName.length() + 12) & 0xFF);
				LOCAL_DATA[7] = (byte)((byte) 0x82 & 0xFF);
				LOCAL_DATA[8] = (byte)((byte) 0x01 & 0xFF);
				LOCAL_DATA[9] = (byte)((byte) 0x38 & 0xFF);

				LOCAL_DATA[10] = (byte)((byte) 0x83 & 0xFF);
				LOCAL_DATA[11] = (byte)((byte) 0x02 & 0xFF);

				LOCAL_DATA[12] = fileId[0];
				LOCAL_DATA[13] = fileId[1];

				LOCAL_DATA[14] = (byte)((byte) 0x84 & 0xFF);
				LOCAL_DATA[15] = (byte)((byte) fileName.length() & 0xFF);

				i = 16;
				int j= 0;
				while(j < length_str){
					LOCAL_DATA[i++] = (byte)(stringout[j] & 0xFF);
					j++;
				}
				
				LOCAL_DATA[i++] = (byte)((byte) 0x8A & 0xFF);
				LOCAL_DATA[i++] = (byte)((byte) 0x01 & 0xFF);
				LOCAL_DATA[i++] = (byte)((byte) 0x01 & 0xFF);
				byte[] data = this.smartcard_APDU(LOCAL_DATA);
										
				// A successful create returns SCR_OK, but df_flag stays 0, because this call does
				// not select the new DF.
				if(data.length > 1)
				{
					if(data[data.length-1] == (byte)0x00 && data[data.length-2] == (byte)0x90){
						result = SCR_OK;
					}
					else
						result = SCR_DF_CFErr;
				}
				else
				{
					result = data[0];
				}
			}
			else
			{
				df_flag = 0;
				result = SCR_DF_SFErr;
			}
		}
		else
		{
			//NULL Response Error
			result = Cmd_temp[0];
			df_flag = 0;
		}
		
		return result;
	}

	/**
	 * Returns 1 after a successful name select in smartcard_getDF, otherwise 0.
	 */
	public byte smartcard_isDFSelected() {

		return df_flag;
	}

	/**
	 * Selects an EF by two-byte id (SELECT 00 A4 00 04, Lc 2). On 90 00 it records the id in
	 * Sel_EFID and sets ef_flag. On 6A 82 it creates the EF and calls itself to select it. Any
	 * other status word gives SCR_EF_SFErr. A one-byte APDU result is returned as is.
	 */
	public byte smartcard_getEF(final byte[] fileId) {

		//Select ElementryFile
		byte[] result;
		byte[] df;

		df = new byte[7];

		df[0] = (byte) 0x00;
		df[1] = (byte) 0xA4;
		df[2] = (byte) 0x00;
		df[3] = (byte) 0x04;
		df[4] = (byte) 0x02;
		df[5] = (byte) fileId[0];
		df[6] = (byte) fileId[1];

		result = this.smartcard_APDU(df);
		if(result.length > 1){
			if(result[result.length-1] == (byte)0x00 && result[result.length-2] == (byte)0x90)
			{
				Sel_EFID[0] = fileId[0];
				Sel_EFID[1] = fileId[1];
				ef_flag = 1;
				return SCR_OK;
			}
			
			// EF not found: create it, then select it again
			if(result[result.length-1] == (byte)0x82 && result[result.length-2] == (byte)0x6A)
			{
				ef_flag = 0;
				
				// 17 template bytes plus a 5-byte header gives a 22-byte command; the header's Lc
				// 0x11 is 17, and the template's own length 0x0F is 17 - 2.
				int LOCAL_DATA_SIZE = (10 + 2 + 2 + 2 + 1);
				
				byte[] ELE_DATA  = new byte[LOCAL_DATA_SIZE+5];
				ELE_DATA[0] = (byte)((byte) 0x00 & 0xFF);
				ELE_DATA[1] = (byte)((byte) 0xE0 & 0xFF);
				ELE_DATA[2] = (byte)((byte) 0x00 & 0xFF);
				ELE_DATA[3] = (byte)((byte) 0x00 & 0xFF);
				ELE_DATA[4] = (byte)((byte) 0x11 & 0xFF);

				// FCP template holding tags 80 (file size), 82 (file descriptor), 83 (file id) and
				// 88 (short file identifier).
				ELE_DATA[5] = (byte)((byte) 0x62 & 0xFF);
				ELE_DATA[6] = (byte)((byte) 0x0F & 0xFF);
				ELE_DATA[7] = (byte)((byte) 0x80 & 0xFF);
				ELE_DATA[8] = (byte)((byte) 0x02 & 0xFF);
				ELE_DATA[9] = (byte)((byte) 0x04 & 0xFF);

				ELE_DATA[10] = (byte)((byte) 0x00 & 0xFF);
				ELE_DATA[11] = (byte)((byte) 0x82 & 0xFF);
				ELE_DATA[12] = (byte)((byte) 0x02 & 0xFF);

				ELE_DATA[13] = (byte)((byte) 0x01 & 0xFF);
				ELE_DATA[14] = (byte)((byte) 0x41 & 0xFF);

				ELE_DATA[15] = (byte)((byte) 0x83 & 0xFF);
				ELE_DATA[16] = (byte)((byte) 0x02 & 0xFF); 
				ELE_DATA[17] = (byte)((byte) fileId[0] & 0xFF);
				ELE_DATA[18] = (byte)((byte) fileId[1] & 0xFF); 

				ELE_DATA[19] = (byte)((byte) 0x88 & 0xFF); 
				ELE_DATA[20] = (byte)((byte) 0x01 & 0xFF);
				ELE_DATA[21] = (byte)((byte) 0x08 & 0xFF);

				byte[] JUNK_DATA = this.smartcard_APDU(ELE_DATA);

				if(JUNK_DATA.length > 1)
				{
					if(JUNK_DATA[JUNK_DATA.length-1] == (byte)0x00 && JUNK_DATA[JUNK_DATA.length-2] == (byte)0x90)
					{
						return smartcard_getEF(fileId);
					}
					else
						return SCR_EF_CFErr;
				}
				else
				{
					//NULL Response Error	
					return JUNK_DATA[0];
				}
			}
			else
			{
				ef_flag = 0;
				return SCR_EF_SFErr;
			}					
		}
		//NULL Response Error
		ef_flag = 0;
		return result[0];
	}
	
	public byte smartcard_isEFSelected() {
		return ef_flag;
	}

	/**
	 * Deletes an EF by id with DELETE FILE (INS E4). It returns SCR_OK on 90 00, 5 on 6A 82 and
	 * SCR_EF_SFErr for other status words; a one-byte APDU result is returned as is. ef_flag and
	 * Sel_EFID are left unchanged.
	 */
	public byte smartcard_deleteEF(final byte[] fileId) {

		byte result = 0;
		byte[] DATA = new byte[7];

		DATA[0] = (byte) 0x00;
		DATA[1] = (byte) 0xE4;
		DATA[2] = (byte) 0x00;
		DATA[3] = (byte) 0x04;
		DATA[4] = (byte) 0x02;
		DATA[5] = fileId[0];
		DATA[6] = fileId[1];

		byte[] DATA_1 = this.smartcard_APDU(DATA);

		if(DATA_1.length > 1){
			if(DATA_1[DATA_1.length-1] == (byte)0x00 && DATA_1[DATA_1.length-2] == (byte)0x90)
			{
				result = SCR_OK;
			}
			else if(DATA_1[DATA_1.length-1] == (byte)0x82 && DATA_1[DATA_1.length-2] == (byte)0x6A)
			{
				result = 0x05;//SCR_EF_NF;
			}
			else
			{
				result = SCR_EF_SFErr;
			}					
		}
		else
		{
			//NULL Response Error
			result = DATA_1[0];
		}
		return result;
	}

		/**
		 * Reads from offset 0 of the selected EF with READ BINARY (INS B0), using length as Le. It
		 * needs Mode set, a card present and ef_flag 1. It returns the data without SW1 SW2, or a
		 * one-byte error code.
		 */
		public byte[] smartcard_read(final byte length){
		byte[] DATA = new byte[5];

		int j = 0;

		DATA[j++] = (byte)((byte) 0x00 & 0xFF);
		DATA[j++] = (byte)((byte) 0xB0 & 0xFF);
		DATA[j++] = (byte)((byte) 0x00 & 0xFF);
		DATA[j++] = (byte)((byte) 0x00 & 0xFF);
		DATA[j++] = (byte)((byte) length & 0xFF);

		byte[] result;
		// length is treated as unsigned: (byte)200 passes, while (byte)-1, which is 255, is
		// rejected with SCR_WR_LEN_Exceed.
		if((length & 0xFF) >= 247)
		{
			result = new byte[1];
			result[0] = (byte)SCR_WR_LEN_Exceed;
			return result;
		}
		if(Mode != 0x00)
		{
			byte[] Junk = new byte[1];
			
			Junk[0] = smartcard_isCardInserted(Mode);
			if(Junk[0] != SCR_OK)
				return Junk;
			Junk[0] = (byte)smartcard_isEFSelected();
			if(Junk[0] == 1)//IS_EF_OK)
			{
				Junk = this.smartcard_APDU(DATA);
				
				if(Junk.length > 1){
					if(Junk[Junk.length-1] == (byte)0x00 && Junk[Junk.length-2] == (byte)0x90)
					{
						result = new byte[Junk.length-2];
						int n = 0;
			
						while(n < Junk.length-2)
						{
							// Drops the trailing 90 00 status bytes.
							result[n] = Junk[n];
							n++;
						}
					}
					else
					{
						result = new byte[1];
						result[0] = SCR_READ_Err;
						return result;
					}					
				}
				else
				{
					return Junk;
				}
			}
			else
			{
				Junk[0] = SCR_EF_NSel;
				return Junk;				
			}
		}
		else
		{
			result = new byte[1];
			result[0] = (byte)SCR_PWR_DWN;
			
		}
		return result;
	}
	
	/**
	 * Writes dataFrame at offset 0 of the selected EF with INS D0. It needs Mode set, a card
	 * present, fewer than 247 bytes and ef_flag 1. It returns SCR_PWR_DWN when Mode is 0 and
	 * SCR_EF_NSel when no EF is selected. Otherwise it returns the first failing step's code, or
	 * SCR_OK.
	 */
	public byte smartcard_write(final byte[] dataFrame){
		
		byte result = SCR_PWR_DWN;
		if(Mode != 0x00)
		{
			result = smartcard_isCardInserted(Mode);
			if(result != SCR_OK){
				return result;
			}
			
			byte[] DATA = new byte[dataFrame.length+5];
			int i = 0,j = 0;

			DATA[j++] = (byte)((byte) 0x00 & 0xFF);
			DATA[j++] = (byte)((byte) 0xD0 & 0xFF);
			DATA[j++] = (byte)((byte) 0x00 & 0xFF);
			DATA[j++] = (byte)((byte) 0x00 & 0xFF);

			if(dataFrame.length >= 247)
			{
				return SCR_WR_LEN_Exceed;
			}
			// Lc is the data length; 10 bytes give a 15-byte command.
			DATA[j++] = (byte)((byte) dataFrame.length & 0xFF);

			i = 0;
			while(i < dataFrame.length){
				DATA[j++] = (byte)(dataFrame[i] & 0xFF);
				i++;
			}

			if(smartcard_isEFSelected() == 1)
			{
				// the selected EF is deleted and created again before writing
				result = smartcard_deleteEF(Sel_EFID);
				if(result == SCR_OK){
					// After the delete, the select in smartcard_getEF gets 6A 82, so it creates
					// the EF again and re-selects it before the write.
					result = smartcard_getEF(Sel_EFID);
				if(result == SCR_OK){		

					byte[] JUNK_DATA = this.smartcard_APDU(DATA);
					if(JUNK_DATA.length > 1){
						if(JUNK_DATA[JUNK_DATA.length-1] == (byte)0x00 && JUNK_DATA[JUNK_DATA.length-2] == (byte)0x90)
						{
							result = SCR_OK;
						}
						else
						{
							result = SCR_WRITE_Err;
						}					
					}
					else{
						//NULL Response Error
						result = JUNK_DATA[0];
					}
				}}}
			else
			{
				result = SCR_EF_NSel;
			}
		}

		return result;
	}

	/**
	 * Converts each char to its low 8 bits, so 'A' becomes 0x41 and U+0141 also becomes 0x41, then
	 * writes the bytes through smartcard_write.
	 */
	public byte smartcard_write_str(final String dataFrame){
		byte[] temp = new byte[dataFrame.length()];
		char[] stringout = dataFrame.toCharArray();
		int length_str = stringout.length;
		for(int k = 0; k < length_str ;k++){
			temp[k] = (byte)(stringout[k] & 0xFF);
		}
		return smartcard_write(temp);
	}
}
