/*
 * Prints KOT output for Sale records over a Bluetooth RFCOMM socket to the device whose MAC
 * address init stores. Each print call first runs connectDevice, which closes any earlier socket
 * and stream, then connects by service UUID and retries on a reflective channel-1 socket. Each
 * sale's text plus a paper-cut command goes out in one write. Failures are logged, printed or
 * shown as toasts, never thrown.
 */
package com.solvaren.trusztel.peripherals.hardwareImpl;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.peripherals.hardware.KotPrinter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

public class BluetoothKotPrinterService implements KotPrinter {
	/**
	 * The standard Serial Port Profile UUID, used to reach the RFCOMM service on the printer.
	 */
	UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private BluetoothAdapter mBluetoothAdapter;
	String mac;
	private BluetoothSocket sock;
	private BluetoothDevice device;
	private OutputStream out;
	Context context;
	
	public BluetoothKotPrinterService() {
		try {
			// getDefaultAdapter returns null on devices without Bluetooth; that null, or a failure
			// here, leaves the adapter unset, and connectDevice then reports printing as
			// unavailable.
			mBluetoothAdapter  = BluetoothAdapter.getDefaultAdapter();
		}catch(Exception e) {
			 System.out.println("Error acquiring bluetooth adapter");
		}
	}
	
	 /**
	  * Turns pairs of hex digits into bytes, high digit first: "7F" gives 7*16+15 = 127, and "F0"
	  * gives 240, which the byte cast stores as -16. Odd length or a non-hex character throws
	  * IllegalArgumentException, and an empty string gives an empty array.
	  */
	 public static byte[] parseHexBinary(String s) {
         final int len = s.length();

         // "111" is not a valid hex encoding.
         if( len%2 !=0 )
             throw new IllegalArgumentException("hexBinary needs to be even-length: "+s);

         byte[] out = new byte[len/2];

         for( int i=0; i<len; i+=2 ) {
             int h = hexToBin(s.charAt(i  ));
             int l = hexToBin(s.charAt(i+1));
             if( h==-1 || l==-1 )
                 throw new IllegalArgumentException("contains illegal character for hexBinary: "+s);

             out[i/2] = (byte)(h*16+l);
         }

         return out;
     }

	 /**
	  * Accepts either letter case; -1 marks a non-hex character for parseHexBinary to reject.
	  */
	 private static int hexToBin( char ch ) {
         if( '0'<=ch && ch<='9' )    return ch-'0';
         if( 'A'<=ch && ch<='F' )    return ch-'A'+10;
         if( 'a'<=ch && ch<='f' )    return ch-'a'+10;
         return -1;
     }
	 
	@Override
	public void openPrinter() {
		
	}

	@Override
	public void closePrinter() {
		// The stream and socket are closed in separate try blocks so one failure does not skip the
		// other; the fields keep the closed objects until connectDevice replaces them.
		if (out != null) {
			try {
				out.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (sock != null) {
			try {
				sock.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public void init(Context context,int cafeBranchId,String macAddress) {
		// mac and context are stored before connecting because connectDevice reads both; the
		// branch id is unused and the connect result is ignored.
		mac = macAddress;
		this.context = context;
		connectDevice();
	}

	@Override
	public void printKotOrder(Sale sn, int cafeBranchId) {
		// Each ticket gets a fresh connection; when it fails nothing is printed and the caller
		// sees no error.
		if(connectDevice()) {
			byte[] printInfo1 = PrinterUtil.convertSaleToStringForKot(sn,cafeBranchId,sn.isCancelled()).getBytes();
			// GS V 0: full paper cut
			byte[] cutComand = parseHexBinary("1D5600");
            try {
            	// One write carries both text and cut so the cut always follows this ticket; write
            	// errors are only printed.
            	out.write(concatenateByteArrays(printInfo1,cutComand));
            }catch(Exception e) {
            	e.printStackTrace();
            }
		}
	}
	
	@Override
	public void printKotOrderList(List<Sale> salesDataList, int cafeBranchId) {
		if(connectDevice()) {
			// One connection serves the whole list and each sale gets its own cut; a failed write
			// is printed and the loop continues, and an empty list connects but writes nothing.
			for(Sale sn : salesDataList){
				byte[] printInfo1 = PrinterUtil.convertSaleToStringForKot(sn,cafeBranchId,sn.isCancelled()).getBytes();
				byte[] cutComand = parseHexBinary("1D5600");
	            try {
	            	out.write(concatenateByteArrays(printInfo1,cutComand));
	            }catch(Exception e) {
	            	e.printStackTrace();
	            }
			}
		}
	}
	
	@Override
	public void printParkOrder(Sale sn) {
		
	}

	/**
	 * Returns true only when a socket connected and its output stream was obtained; the existing
	 * socket and stream are closed first so each call starts a new connection.
	 */
	public boolean connectDevice() {
		if (sock != null) {
			try {
				sock.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (out != null) {
			try {
				out.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

		}
		if (mBluetoothAdapter == null) {
			Toast.makeText(context, "Bluetooth printing is not available", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (mBluetoothAdapter.isEnabled()) {			
			device = mBluetoothAdapter.getRemoteDevice(mac);
			try {
				sock = device.createRfcommSocketToServiceRecord(MY_UUID);
			} catch (Exception e1) {
				Log.e("", "Error creating socket");
				return false;
			}
			try {
				sock.connect();
				out = sock.getOutputStream();
				Log.e("", "Connected");
				return true;
			} catch (IOException e) {
				Log.e("", e.getMessage());
				try {
					sock.close();
				} catch (IOException e3) {
					e3.printStackTrace();
				}
				try {
					// Fall back to the hidden createRfcommSocket(int) on channel 1
					Log.e("", "trying fallback...");
					// Calls the non-public createRfcommSocket(int) by reflection on channel 1,
					// skipping the UUID lookup; any failure, including the method being absent,
					// returns false.
					sock = (BluetoothSocket) device.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(device, new Object[]{1});
					sock.connect();
					out = sock.getOutputStream();
					Log.e("", "Connected");
					return true;
				} catch (Exception e2) {
					Log.e("", "Couldn't establish Bluetooth connection!");
					return false;
				}
			}
		} else {
			// With an adapter present but switched off, the user is asked to enable Bluetooth and
			// no connection is made.
			Toast.makeText(context, "Please enable bluetooth", Toast.LENGTH_SHORT).show();
			return false;
		}
		
	}
	
	@Override
	public Runnable getPosPrinterRunnable(Sale sale) {
		return null;
	}
	 
	 /**
	  * Copies a then b into a new array: lengths 3 and 3 give 6 bytes, with b starting at index 3.
	  */
	 byte[] concatenateByteArrays(byte[] a, byte[] b) {
	        byte[] result = new byte[a.length + b.length]; 
	        System.arraycopy(a, 0, result, 0, a.length); 
	        System.arraycopy(b, 0, result, a.length, b.length); 
	        return result;
	    }
}
