/*
 * Drives a USB receipt printer. init registers a receiver and asks permission for each attached
 * device whose vendor ID matches. When permission is granted, the receiver opens that device and
 * claims interface 0, and this connection state is what every later send uses. The print methods
 * turn domain objects into text through PrinterUtil, run the text through the hex encode and parse
 * helpers, add a cut command and hand the bytes to send_Command. A detach broadcast for the stored
 * device releases the interface, and sends made before a grant or after a detach return -1 without
 * printing.
 */
package com.solvaren.trusztel.peripherals.hardwareImpl;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.domain.CashierWiseDaySale;
import com.solvaren.trusztel.domain.DaySale;
import com.solvaren.trusztel.domain.ProcessExpense;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.peripherals.hardware.PosPrinter;

import java.util.Arrays;
import java.util.List;

public class UsbPrinterService implements PosPrinter {


	private static final String ACTION_USB_PERMISSION = "com.solvaren.trusztel.USB_IO_FAMILY_PERMISSION";
	private Context context;
	private UsbDevice mUsbDevice;
	private UsbManager mUsbManager;
	private PendingIntent mPermissionIntent;

	private UsbDeviceConnection mConnection;
	//*************************COMMANDS**************************
	byte[] bold_Text = {0x1b, 0x45, 0x01};
	byte[] paper_cut = {0x1b, 0x6D};
	byte[] normal_Text = {0x1B, 0x21, 0x00};
	byte[] center_Align = {0x1B, 0x61, 0x01};
	byte[] right_Align = {0x1B, 0x61, 0x02};
	byte[] left_Align = {0x1B, 0x61, 0x00};
	byte[] font_Size = {0x1D, 0x21, 0x01};
	byte[] line_Feed = {0x0A};
	byte[] cancel_Align = {0x1D, 0x61, 0x03};

	/******VENDOR ID**********/
	private int VENDOR_ID;

	/**
	 * Non-null only while an interface is claimed, so it also serves as the connected flag that
	 * send_Command and the detach branch check.
	 */
	private UsbInterface   mIntf=null;
	
	/**
	 * Splits source into rows of chunksize bytes by copying ranges. For example, 5 bytes with
	 * chunksize 2 gives ceil(2.5) = 3 rows, and the last row copies range 4 to 6, so its second
	 * byte is padded with zero. A chunksize of 0 gives a division by zero.
	 */
	public static byte[][] divideArray(byte[] source, int chunksize) {

		byte[][] ret = new byte[(int) Math.ceil(source.length / (double)chunksize)][chunksize];

		int start = 0;

		for(int i = 0; i < ret.length; i++) {
			ret[i] = Arrays.copyOfRange(source,start, start + chunksize);
			start += chunksize ;
		}

		return ret;
	}

	/**
	 * Created with the instance, so init registers this same receiver object.
	 */
	private BroadcastReceiver mUsbReceiver = new UsbBroadcastReceiver();
	
	public class UsbBroadcastReceiver extends BroadcastReceiver {
		
		@Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
			// Read from every broadcast, including detach; mUsbDevice keeps only the device
			// that was granted and connected.
			UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
	        if (ACTION_USB_PERMISSION.equals(action)) {
	        	// The mIntf check keeps only the first granted device. If several devices share
	        	// the vendor ID, later grants are ignored while an interface is held.
	        	if(mIntf == null && intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)){
	        		mUsbDevice = device;
		            if (mUsbDevice!=null && mUsbDevice.getInterface(0) != null) {
		            	mConnection = mUsbManager.openDevice(mUsbDevice);
		            	if (mConnection != null) {
		            		mIntf = mUsbDevice.getInterface(0);
		            		// Passing true forces the claim, which lets it take the interface even
		            		// if a kernel driver has bound it.
		            		if ((mConnection.claimInterface(mIntf, true))) {
		            			PosToast.getObject().showInfoToast("Connect ProductID:0x" + Integer.toHexString(mUsbDevice.getProductId()));
		                	}
		            	} 
		            	else {
							PosToast.getObject().showInfoToast("Connect failure");
						}
		            } 
		            else {
						PosToast.getObject().showInfoToast("Connect failure");
					}
	        	}
	        }
	        // Only a detach of the device that currently holds the claimed interface is handled.
	        // Detaches of other USB devices fall through.
	        if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action) && mIntf != null && mUsbDevice.equals(device)) {
				mConnection.releaseInterface(mIntf);
				mConnection.close();
				mIntf = null;
				PosToast.getObject().showInfoToast("unconnected");
			}
	    }    	
	};
	

	
	@Override
	public void init(Context context,int vendorId,String usbPath) {
		this.context = context;
		this.VENDOR_ID = vendorId;
		mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		// setPackage makes the broadcast explicit. From API 31 the intent must be mutable so the
		// system can add the device and grant extras that the receiver reads.
		mPermissionIntent = PendingIntent.getBroadcast(context,0, new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()), Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // From API 33 the receiver is registered as not exported, so only this app's permission
        // broadcast and system broadcasts reach it.
        if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(mUsbReceiver, filter, Context.RECEIVER_NOT_EXPORTED); else context.registerReceiver(mUsbReceiver, filter);
        for (UsbDevice device : mUsbManager.getDeviceList().values()) {

            if (device.getVendorId() == VENDOR_ID) {
            	mUsbManager.requestPermission(device,mPermissionIntent);
            }
        }
	}

	@Override
	public void printSaleOrder(Sale sale) {
		PosToast.getObject().showInfoToast("Printing");
		// The hex round trip below gives the same bytes as the string's default charset encoding,
		// and the cut bytes are appended so one transfer carries both.
		String sale_string = PrinterUtil.convertSaleToString(sale);//stream data of sale to be printed
		String cutPaper = "1D5600";// command for cutting printed paper
		sale_string=encodeStringToHex(sale_string);
		send_Command(concatenateByteArrays(parseHexBinary(""+sale_string),parseHexBinary(cutPaper)));
		// Shown whatever send_Command returns.
		PosToast.getObject().showInfoToast("Printed");
	}



	/**
	 * The result holds a, then b starting at index a.length. For example, lengths 3 and 2 give 5
	 * bytes, with b at indexes 3 and 4.
	 */
	byte[] concatenateByteArrays(byte[] a, byte[] b) {
	    byte[] result = new byte[a.length + b.length];
	    System.arraycopy(a, 0, result, 0, a.length);
	    System.arraycopy(b, 0, result, a.length, b.length);
	    return result;
	}
	/**
	 * Each feed is a separate bulk transfer. A count of zero or less sends nothing.
	 */
	private void lineFeed(int lines){
		for(int i=0;i<lines;i++){
			byte[] posleft = this.line_Feed;
			send_Command(posleft);
		}
	}

	@Override
	public void printKotOrder(Sale sale, int TERMINAL_STATUS) {
		
		String hex_sale_string = PrinterUtil.convertSaleToStringForKot(sale, TERMINAL_STATUS,false);//stream data of sale to be printed
		String cutPaper = "1D5600";// command for cutting printed paper
		hex_sale_string=encodeStringToHex(hex_sale_string);
		send_Command(concatenateByteArrays(parseHexBinary(""+hex_sale_string),parseHexBinary(cutPaper)));
	}

	@Override
	public void printParkOrder(Sale sale) {
		
	}
	@Override
	public void printReport(final DaySale sale) {
		String hex_sale_string = PrinterUtil.convert_daysale_to_string(sale);//stream data of sale to be printed
		String cutPaper = "1D5600";// command for cutting printed paper
		hex_sale_string=encodeStringToHex(hex_sale_string);
		send_Command(concatenateByteArrays(parseHexBinary(""+hex_sale_string),parseHexBinary(cutPaper)));
	}

	@Override
	public void printCashierReport(final List<CashierWiseDaySale> list) {
		String hex_sale_string = PrinterUtil.cashier_sale_report_80mm(list);//stream data of sale to be printed
		String cutPaper = "1D5600";// command for cutting printed paper
		hex_sale_string=encodeStringToHex(hex_sale_string);
		send_Command(concatenateByteArrays(parseHexBinary(""+hex_sale_string),parseHexBinary(cutPaper)));
	}

	@Override
	public void printExpensesReport(final List<ProcessExpense> list, String date) {
		String hex_sale_string = PrinterUtil.expenses_report_80mm(list, date);//stream data of sale to be printed
		String cutPaper = "1D5600";// command for cutting printed paper
		hex_sale_string=encodeStringToHex(hex_sale_string);
		send_Command(concatenateByteArrays(parseHexBinary(""+hex_sale_string),parseHexBinary(cutPaper)));
	}

	@Override
	public void printKotOrderList(final List<Sale> list,  int TERMINAL_STATUS) {
		PosToast.getObject().showInfoToast("Printing");
		StringBuilder hex_sale_string =  new StringBuilder();

		for (Sale sale : list) {
			// Each KOT text is appended as plain text with no hex step and sent as one buffer in
			// the default charset.
			hex_sale_string.append(PrinterUtil.convertSaleToStringForKot(sale, TERMINAL_STATUS,false));
		}
		send_Command(hex_sale_string.toString().getBytes());
		PosToast.getObject().showInfoToast("Printed");
		// The cut goes out as its own transfer after the text. An empty list still sends an empty
		// buffer and then the cut.
		send_Command(paper_cut);
	}

	public void sendStream(String data){
		data.getBytes();
	}
	/**
	 * Pads the binary form to at least 8 digits and keeps the last 8. For example, 5 becomes
	 * "00000101". For -1, toBinaryString gives 32 ones, and the last 8 give "11111111".
	 */
	public String toBinaryString(byte n) {
	    String s2 = "00000000" + Integer.toBinaryString(n);
	    return s2.substring(s2.length() - 8, s2.length());

	}
	public int send_Command(byte[] cmd){
		// Sends the buffer to the first bulk OUT endpoint with a 1000 ms timeout and returns
		// its result. Needs mConnection and mIntf, which are set only by the permission broadcast.
		if (mConnection == null || mIntf == null) return -1;
		// Only the first bulk OUT endpoint is used, and the whole buffer goes in one transfer.
		// bulkTransfer returns the byte count or a negative value on failure.
		for (int i = 0; i < mIntf.getEndpointCount(); i++) {
			UsbEndpoint ep = mIntf.getEndpoint(i);
			if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
				return mConnection.bulkTransfer(ep, cmd, cmd.length, 1000);
			}
		}
		return -1;
	}
	@Override
	public void openPrinter() {

	}

	@Override
	public void closePrinter() {

	}

	@Override
	public Runnable getPosPrinterRunnable(final Sale sale) {
		return null;
	}

	/**
	 * Reads two hex digits per byte, high digit first. For example, "a1" gives 10*16+1 = 161,
	 * which is cast to the byte -95.
	 */
	public static byte[] parseHexBinary(String s) {
		final int len = s.length();

		// "111" is not a valid hex encoding.
		if( len%2 != 0 )
			throw new IllegalArgumentException("hexBinary needs to be even-length: "+s);

		byte[] out = new byte[len/2];

		for( int i=0; i<len; i+=2 ) {
			int h = hexToBin(s.charAt(i  ));
			int l = hexToBin(s.charAt(i+1));
			if( h==-1 || l==-1 )
				throw new IllegalArgumentException("contains illegal character for hexBinary: "+s);

			// The cast keeps the low 8 bits, so values from 128 to 255 become negative bytes.
			out[i/2] = (byte)(h*16+l);
		}

		return out;
	}
/*converting_String_to_Hex*/
	public static String encodeStringToHex(String s) {
		// Uses the platform default charset, so non-ASCII text can become several bytes per
		// character.
		byte[] arr = s.getBytes();
		StringBuffer sb = new StringBuffer();
		String hexStr;
		for (int i = 0; i < arr.length; i++) {
			// The mask turns negative bytes into 0 to 255. For example, -1 becomes 255 and is
			// written as "ff".
			hexStr = Integer.toHexString(arr[i] & 0x00FF);
			// Adds a zero when there is only one digit. For example, 10 gives "a" and is written
			// as "0a", so each byte takes exactly two characters.
			for (int j = hexStr.length(); j < 2; j++) {
				sb.append("0");
			}
			sb.append(hexStr);
		}
		return sb.toString();
	}
	/**
	 * Accepts upper and lower case digits. For example, 'c' and 'C' both give 12, while any other
	 * character, such as 'g', gives -1, which parseHexBinary rejects.
	 */
	private static int hexToBin(char ch) {
		if( '0'<=ch && ch<='9' )	return ch-'0';
		if( 'A'<=ch && ch<='F' )	return ch-'A'+10;
		if( 'a'<=ch && ch<='f' )	return ch-'a'+10;
		return -1;
	}
}
