/*
 * Wraps a USB-serial peripheral unit behind a PeripheralAPI object and exposes smart-card,
 * magnetic-stripe, printer, fingerprint and battery operations that mostly return the device's
 * status bytes. Callers run mach_initialize first, which creates the adapter lists and initializes
 * the serial library. Next comes mach_connect, whose listener binds peripheralAPI to the connected
 * adapter; mach_release later drops it and resets every flag. Most device methods check
 * isMachActive first and return a fixed code when no adapter is selected. Static per-unit flags
 * record whether the last call on that unit completed, so the next call can skip init and
 * power-down, and the stripe flag gates reads of track text.
 */
package com.cyvovel.mach;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.cyvovel.mach_sdk.PeripheralAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import slickdevlabs.apps.usb2seriallib.AdapterConnectionListener;
import slickdevlabs.apps.usb2seriallib.SlickUSB2Serial;
import slickdevlabs.apps.usb2seriallib.USB2SerialAdapter;

public class MACHServices {
	/**
	 * Created by mach_initialize; each connected adapter is appended here together with an empty
	 * entry in mDeviceOutputs, so the two lists stay index-aligned.
	 */
	private ArrayList<USB2SerialAdapter> mDeviceAdapters;
	private ArrayList<String> mDeviceOutputs;
	private ArrayAdapter<CharSequence> mDeviceSpinnerAdapter;
	/**
	 * The adapter that peripheralAPI talks through; it is non-null exactly when isMachActive
	 * returns true.
	 */
	private USB2SerialAdapter mSelectedAdapter;
	
	/**
	 * Instance flags from which mach_connect derives its return code; the connection listener sets
	 * them and mach_release clears them.
	 */
	boolean isAdapterConnected = false;
	boolean isAdapterPuggedIn = false;
	 
	/**
	 * Static, so shared by every instance. It is set when mach_msr_readTrackData gets 0 from the
	 * reader, and the mach_msr_readTrack methods require it before they fetch track text.
	 */
	protected static boolean isMCardSwiped;
	/**
	 * Created in onAdapterConnected and nulled by mach_release; methods that skip the isMachActive
	 * check need it to be non-null.
	 */
	PeripheralAPI peripheralAPI;
	Context context = null;
	/**
	 * Static per-unit flags: true means the previous call on that unit completed, so the next call
	 * skips its init step. PSC is used for smart-card slot 1 and SSC for slot 2.
	 */
	static boolean isFPSInitialized = false;
	static boolean isMsrInitialized = false;
	static boolean isPSCInitialized = false;
	static boolean isSSCInitialized = false;
	static boolean isPrinterInitialized = false;

	public MACHServices(Context context) {
		this.context = context;
	}
	
	/**
	 * Starts automatic adapter discovery and maps the flags, as they stand once autoConnect
	 * returns, to a code: 0 when both are set, 1 when isAdapterConnected is false, 2 when only
	 * isAdapterPuggedIn is false. mach_initialize must have run first, since the listener appends
	 * to the lists it creates.
	 */
	public int mach_connect(){
		SlickUSB2Serial.autoConnect(new AdapterConnectionListener() {

			public void onAdapterConnected(USB2SerialAdapter adapter) {
				System.out.println("in onAdapterConnected!");
				mDeviceAdapters.add(adapter);
				mDeviceOutputs.add("");
				// The newest adapter becomes the selected one, and a new PeripheralAPI is bound to
				// it before mach_reconnect is called.
				mSelectedAdapter = adapter;
				if(mSelectedAdapter!=null){
					peripheralAPI = new PeripheralAPI(context, mSelectedAdapter);
					peripheralAPI.mach_reconnect();
					isAdapterPuggedIn = true;
					isAdapterConnected = true;
				}else{
					isAdapterPuggedIn = false;
				}
				}
				
			
			public void onAdapterConnectionError(int errorCode, String message) {
				System.out.println("in onAdapterConnectionError!");
				// Error code 4: retry the connection with the Prolific driver
				if (errorCode == 4) {
					// Passing this reuses the same listener, so a successful retry ends up in
					// onAdapterConnected; both flags are set here before that outcome is known.
					SlickUSB2Serial.connectProlific(this);
					isAdapterConnected = true;
					isAdapterPuggedIn = true;
			}else{
				isAdapterConnected = false;
			}
			}
		});
		
		System.out.println("isAdapterConnected : "+isAdapterConnected+"\nisAdapterPuggedIn : "+isAdapterPuggedIn);
		
		if(isAdapterConnected && isAdapterPuggedIn){
			return 0;
		} else if(!isAdapterConnected){
			return 1;
		} else if(!isAdapterPuggedIn){
			return 2;
		}else {
			return 3;
		}

		
	}
	/**
	 * Gate used by most device methods: true from the first adapter connection until mach_release.
	 */
	public boolean isMachActive(){
		return (mSelectedAdapter == null ? false : true);
	}
	/**
	 * Must precede mach_connect; it recreates both adapter lists, which also discards any earlier
	 * entries.
	 */
	public void mach_initialize(Context context) {
		mDeviceAdapters = new ArrayList<USB2SerialAdapter>();
		mDeviceOutputs = new ArrayList<String>();
		SlickUSB2Serial.initialize(context);
	}

	/**
	 * Clears every flag, the static per-unit ones included, so after a reconnect each subsystem
	 * runs its full init again; the adapter and peripheralAPI are dropped before the serial
	 * library is cleaned up.
	 */
	public void mach_release(Context context) {
		isAdapterConnected = false;
		isAdapterPuggedIn = false;
		isPSCInitialized = false;
		isSSCInitialized = false;
		isMsrInitialized = false;
		isPrinterInitialized = false; 
		isFPSInitialized = false;
		isMCardSwiped = false;
		mSelectedAdapter = null;
		peripheralAPI = null;
		SlickUSB2Serial.cleanup(context);
	}
	/**
	 * Pass-through with no isMachActive check, so it needs peripheralAPI from an earlier
	 * connection; isSmartCardInserted below has the same precondition.
	 */
	public byte[] isSmartCardModulePresent() {
		return peripheralAPI.smartcard_presence();
	}
	public byte isSmartCardInserted(byte slotNo) {
		return peripheralAPI.smartcard_isCardInserted(slotNo);
	}

	/**
	 * Reads from the card in slot 1 or 2 in this order: power up, select the DF with
	 * select_command and data1, select the EF with data2, then read length_to_be_read bytes. On
	 * success it returns the read data. Otherwise it returns a one-byte array with the status of
	 * the last step that ran, or {1} when inactive or when the slot is neither 1 nor 2.
	 */
	public byte[] mach_scr_read(byte slot, String select_command, byte[] data1, byte[] data2, byte length_to_be_read) {
		byte []swp = {(byte)1};
		if (isMachActive()) {
			if (slot == 1) {
				System.out.println("mach_scr_read : i m here 1");
				// First use of this slot, or use after a failure: the reader is initialized and
				// the slot powered down before power-up, so the card goes through a full power
				// cycle.
				if (!isPSCInitialized) {
					System.out.println("mach_scr_read : i m here 2");
					peripheralAPI.smartcard_init();
					System.out.println("mach_scr_read : i m here 3");
					peripheralAPI.smartcard_powerdown(slot);
					swp[0] = peripheralAPI.smartcard_powerup(slot);
					System.out.println("mach_scr_read : i m here 4:"+swp[0]);
					// Each selection is confirmed by isDFSelected or isEFSelected returning 1; the
					// return codes of getDF and getEF only end up in swp[0] as the reported
					// status.
					if (swp[0] == 0) {
						System.out.println("mach_scr_read : i m here 5:"+swp[0]);
						swp[0] = peripheralAPI.smartcard_getDF(data1, select_command);
						if (peripheralAPI.smartcard_isDFSelected() == 1) {
							System.out.println("mach_scr_read : i m here 6");
							swp[0] = peripheralAPI.smartcard_getEF(data2);
							if (peripheralAPI.smartcard_isEFSelected() == 1) {
								System.out.println("mach_scr_read : i m here 7");
									swp = peripheralAPI.smartcard_read(length_to_be_read);
								// Set only after the read has run, so the next call on slot 1
								// takes the shorter branch below.
								isPSCInitialized = true;
							} else
								isPSCInitialized = false;
						} else
							isPSCInitialized = false;
					} else
						isPSCInitialized = false;
				} else {
					// Short branch: the flag is cleared first and set again only if every step
					// succeeds, so any failure forces a full init on the next call.
					isPSCInitialized = false;
					swp[0] = peripheralAPI.smartcard_powerup(slot);
					System.out.println("mach_scr_read : i m here 4:"+swp[0]);
				if (swp[0] == 0) {
					System.out.println("mach_scr_read : i m here 5:"+swp[0]);
					swp[0] = peripheralAPI.smartcard_getDF(data1, select_command);
					if (peripheralAPI.smartcard_isDFSelected() == 1) {
						System.out.println("mach_scr_read : i m here 6");
						swp[0] = peripheralAPI.smartcard_getEF(data2);
						if (peripheralAPI.smartcard_isEFSelected() == 1) {
							System.out.println("mach_scr_read : i m here 7");
								swp = peripheralAPI.smartcard_read(length_to_be_read);
							isPSCInitialized = true;
						} else
							isPSCInitialized = false;
					} else
						isPSCInitialized = false;
				} else
					isPSCInitialized = false;
			}
		} else if (slot == 2) {
			// Slot 2 follows the same sequence with isSSCInitialized. A failure leaves that flag
			// false, because it was already false on entry here and the other branch clears it at
			// its start.
			if (!isSSCInitialized) {

				peripheralAPI.smartcard_init();
				peripheralAPI.smartcard_powerdown(slot);
				swp[0] = peripheralAPI.smartcard_powerup(slot);
				if (swp[0] == 0) {
					swp[0] = peripheralAPI.smartcard_getDF(data1,select_command);
					if (peripheralAPI.smartcard_isDFSelected() == 1) {
						swp[0] = peripheralAPI.smartcard_getEF(data2);
						if (peripheralAPI.smartcard_isEFSelected() == 1) {
								swp = peripheralAPI.smartcard_read(length_to_be_read);
							isSSCInitialized = true;
						}
					}
				}
			} else {
				isSSCInitialized = false;
				swp[0] = peripheralAPI.smartcard_powerup(slot);
				if (swp[0] == 0) {
					swp[0] = peripheralAPI.smartcard_getDF(data1,select_command);
					if (peripheralAPI.smartcard_isDFSelected() == 1) {
						swp[0] = peripheralAPI.smartcard_getEF(data2);
						if (peripheralAPI.smartcard_isEFSelected() == 1) {
								swp = peripheralAPI.smartcard_read(length_to_be_read);
							isSSCInitialized = true;
						}
					}
				}
			}
		}
		}
		return swp;
	}

	/**
	 * Uses the same power-up and DF/EF selection as mach_scr_read, then writes data_in to the EF.
	 * It returns the write status on success, the last step's status on failure, or 4 when
	 * inactive or when the slot is neither 1 nor 2.
	 */
	public byte mach_scr_write(byte slot, String select, byte[] df_id,byte[] ef_id, byte[] data_in) {
		byte arr = 4;
		if (isMachActive()) {
		if (slot == 1) {
			if (!isPSCInitialized) {

				peripheralAPI.smartcard_init();
				peripheralAPI.smartcard_powerdown(slot);
				arr = peripheralAPI.smartcard_powerup(slot);
				if (arr == 0) {
					arr = peripheralAPI.smartcard_getDF(df_id,select);
					if (peripheralAPI.smartcard_isDFSelected() == 1) {
						arr = peripheralAPI.smartcard_getEF(ef_id);
						if (peripheralAPI.smartcard_isEFSelected() == 1) {
							arr = peripheralAPI.smartcard_write(data_in);
							isPSCInitialized = true;
						} else
							isPSCInitialized = false;
					} else
						isPSCInitialized = false;
				} else
					isPSCInitialized = false;
			} else {
				isPSCInitialized = false;
				arr = peripheralAPI.smartcard_powerup(slot);
				if (arr == 0) {
					arr = peripheralAPI.smartcard_getDF(df_id,select);
					if (peripheralAPI.smartcard_isDFSelected() == 1) {
						arr = peripheralAPI.smartcard_getEF(ef_id);
						if (peripheralAPI.smartcard_isEFSelected() == 1) {
							arr = peripheralAPI.smartcard_write(data_in);
							isPSCInitialized = true;
						} else
							isPSCInitialized = false;
					} else
						isPSCInitialized = false;
				} else
					isPSCInitialized = false;
			}
		} else if (slot == 2) {
			if (!isSSCInitialized) {

				peripheralAPI.smartcard_init();
				peripheralAPI.smartcard_powerdown(slot);
					arr = peripheralAPI.smartcard_powerup(slot);
				if (arr == 0) {
					arr = peripheralAPI.smartcard_getDF(df_id,select);
					if (peripheralAPI.smartcard_isDFSelected() == 1) {
						arr = peripheralAPI.smartcard_getEF(ef_id);
						if (peripheralAPI.smartcard_isEFSelected() == 1) {
								arr = peripheralAPI.smartcard_write(data_in);
							isSSCInitialized = true;
						}
					}
				}
			} else {
				isSSCInitialized = false;
				arr = peripheralAPI.smartcard_powerup(slot);
				if (arr == 0) {
					arr = peripheralAPI.smartcard_getDF(df_id,select);
					if (peripheralAPI.smartcard_isDFSelected() == 1) {
						arr = peripheralAPI.smartcard_getEF(ef_id);
						if (peripheralAPI.smartcard_isEFSelected() == 1) {
								arr = peripheralAPI.smartcard_write(data_in);
							isSSCInitialized = true;
						}
					}
				}
			}
		}
		} else
		return 4;
		return arr;
	}

	/**
	 * Same sequence and return codes as mach_scr_write, except that the payload is a String passed
	 * to smartcard_write_str.
	 */
	public byte mach_scr_write_text(byte slot, String select,byte[] df_id, byte[] ef_id, String data_in) {
		byte arr = 4;
		if (isMachActive()) {
		if (slot == 1) {
			if (!isPSCInitialized) {

				peripheralAPI.smartcard_init();
				peripheralAPI.smartcard_powerdown(slot);
				arr = peripheralAPI.smartcard_powerup(slot);
				if (arr == 0) {
					arr = peripheralAPI.smartcard_getDF(df_id,select);
					if (peripheralAPI.smartcard_isDFSelected() == 1) {
						arr = peripheralAPI.smartcard_getEF(ef_id);
						if (peripheralAPI.smartcard_isEFSelected() == 1) {
							arr = peripheralAPI.smartcard_write_str(data_in);
							isPSCInitialized = true;
						} else
							isPSCInitialized = false;
					} else
						isPSCInitialized = false;
				} else
					isPSCInitialized = false;
			} else {
				isPSCInitialized = false;
				arr = peripheralAPI.smartcard_powerup(slot);
				if (arr == 0) {
					arr = peripheralAPI.smartcard_getDF(df_id,select);
					if (peripheralAPI.smartcard_isDFSelected() == 1) {
						arr = peripheralAPI.smartcard_getEF(ef_id);
						if (peripheralAPI.smartcard_isEFSelected() == 1) {
							arr = peripheralAPI.smartcard_write_str(data_in);
							isPSCInitialized = true;
						} else
							isPSCInitialized = false;
					} else
						isPSCInitialized = false;
				} else
					isPSCInitialized = false;
			}
		} else if (slot == 2) {
			if (!isSSCInitialized) {

				peripheralAPI.smartcard_init();
				peripheralAPI.smartcard_powerdown(slot);
					arr = peripheralAPI.smartcard_powerup(slot);
				if (arr == 0) {
					arr = peripheralAPI.smartcard_getDF(df_id,select);
					if (peripheralAPI.smartcard_isDFSelected() == 1) {
						arr = peripheralAPI.smartcard_getEF(ef_id);
						if (peripheralAPI.smartcard_isEFSelected() == 1) {
								arr = peripheralAPI.smartcard_write_str(data_in);
							isSSCInitialized = true;
						}
					}
				}
			} else {
				isSSCInitialized = false;
				arr = peripheralAPI.smartcard_powerup(slot);
				if (arr == 0) {
					arr = peripheralAPI.smartcard_getDF(df_id,select);
					if (peripheralAPI.smartcard_isDFSelected() == 1) {
						arr = peripheralAPI.smartcard_getEF(ef_id);
						if (peripheralAPI.smartcard_isEFSelected() == 1) {
								arr = peripheralAPI.smartcard_write_str(data_in);
							isSSCInitialized = true;
						}
					}
				}
			}
		}
		} else
		return 4;
		return arr;
	}
	/**
	 * Runs the write_text sequence with "" as the payload, so the delete is carried out as a write
	 * of an empty string to the selected EF.
	 */
	public byte mach_scr_delete(byte slot, String select,byte[] df_id, byte[] ef_id) {
		byte arr = 4;
		if (isMachActive()) {
		if (slot == 1) {
			if (!isPSCInitialized) {

				peripheralAPI.smartcard_init();
				peripheralAPI.smartcard_powerdown(slot);
				arr = peripheralAPI.smartcard_powerup(slot);
				if (arr == 0) {
					arr = peripheralAPI.smartcard_getDF(df_id,select);
					if (peripheralAPI.smartcard_isDFSelected() == 1) {
						arr = peripheralAPI.smartcard_getEF(ef_id);
						if (peripheralAPI.smartcard_isEFSelected() == 1) {
							arr = peripheralAPI.smartcard_write_str("");
							isPSCInitialized = true;
						} else
							isPSCInitialized = false;
					} else
						isPSCInitialized = false;
				} else
					isPSCInitialized = false;
			} else {
				isPSCInitialized = false;
				arr = peripheralAPI.smartcard_powerup(slot);
				if (arr == 0) {
					arr = peripheralAPI.smartcard_getDF(df_id,select);
					if (peripheralAPI.smartcard_isDFSelected() == 1) {
						arr = peripheralAPI.smartcard_getEF(ef_id);
						if (peripheralAPI.smartcard_isEFSelected() == 1) {
							arr = peripheralAPI.smartcard_write_str("");
							isPSCInitialized = true;
						} else
							isPSCInitialized = false;
					} else
						isPSCInitialized = false;
				} else
					isPSCInitialized = false;
			}
		} else if (slot == 2) {
			if (!isSSCInitialized) {

				peripheralAPI.smartcard_init();
				peripheralAPI.smartcard_powerdown(slot);
					arr = peripheralAPI.smartcard_powerup(slot);
				if (arr == 0) {
					arr = peripheralAPI.smartcard_getDF(df_id,select);
					if (peripheralAPI.smartcard_isDFSelected() == 1) {
						arr = peripheralAPI.smartcard_getEF(ef_id);
						if (peripheralAPI.smartcard_isEFSelected() == 1) {
								arr = peripheralAPI.smartcard_write_str("");
							isSSCInitialized = true;
						}
					}
				}
			} else {
				isSSCInitialized = false;
				arr = peripheralAPI.smartcard_powerup(slot);
				if (arr == 0) {
					arr = peripheralAPI.smartcard_getDF(df_id,select);
					if (peripheralAPI.smartcard_isDFSelected() == 1) {
						arr = peripheralAPI.smartcard_getEF(ef_id);
						if (peripheralAPI.smartcard_isEFSelected() == 1) {
								arr = peripheralAPI.smartcard_write_str("");
							isSSCInitialized = true;
						}
					}
				}
			}
		}
		}else
		return 4;
		return arr;
	}
	
	/**
	 * Sends a raw APDU after powering up the slot, with no DF/EF selection. It returns the card's
	 * response, or a one-byte array holding the power-up status when power-up fails, or {4} when
	 * inactive or when the slot is neither 1 nor 2.
	 */
	public byte[] mach_scr_send_apdu(byte slot, byte[] apdu_command) {
		byte[] arr = {4};
		if(isMachActive()){
			
			if (slot == 1) {
				if (!isPSCInitialized) {
					peripheralAPI.smartcard_init();
					System.out.println("Send APDU : im here 1");
					peripheralAPI.smartcard_powerdown(slot);
					byte powerup = peripheralAPI.smartcard_powerup(slot);
					System.out.println("Send APDU : im here 2 : "+arr[0]);
					arr[0] = powerup;
					if (arr[0] == 0) {
						System.out.println("Send APDU : im here 3 : ");
						arr = peripheralAPI.smartcard_APDU(apdu_command);
						// Status word 0x90 0x00 marks a successful response
						if(arr.length > 1){
							// Slot 1 keeps its flag only when the response has at least two bytes
							// and ends in 0x90 0x00, which are -112 and 0 as signed Java bytes.
							// Any other response is returned with the flag left false.
							if (arr[arr.length - 1] == 0 && arr[arr.length - 2] == -112)
								isPSCInitialized = true;
							else
								return arr;
							} else
								isPSCInitialized = false;
					} else
						isPSCInitialized = false;
				} else {
					System.out.println("Send APDU : im here 4 : ");
					System.out.println("Send APDU : im here 5 : ");
					isPSCInitialized = false;
					arr[0] = peripheralAPI.smartcard_powerup(slot);
					if (arr[0] == 0) {
						arr = peripheralAPI.smartcard_APDU(apdu_command);
						if(arr.length > 1){
							if (arr[arr.length - 1] == 0 && arr[arr.length - 2] == -112)
								isPSCInitialized = true;
							else
								return arr;
							} else
								isPSCInitialized = false;
					} else
						isPSCInitialized = false;
				}
			} else if (slot == 2) {
				if (!isSSCInitialized) {

					peripheralAPI.smartcard_init();
					peripheralAPI.smartcard_powerdown(slot);
					arr[0] = peripheralAPI.smartcard_powerup(slot);
					if (arr[0] == 0) {
						arr = peripheralAPI.smartcard_APDU(apdu_command);
						// Unlike slot 1, this branch sets isSSCInitialized for any response longer
						// than one byte, whatever its status word; both outcomes return the
						// response.
						if(arr.length > 1){
							isSSCInitialized = true;
							if (arr[arr.length - 1] == 0 && arr[arr.length - 2] == -112)
							return arr;
						}
					}
				} else {
					isSSCInitialized = false;
					arr[0] = peripheralAPI.smartcard_powerup(slot);
					if (arr[0] == 0) {
						arr = peripheralAPI.smartcard_APDU(apdu_command);
						if(arr.length > 1){
							// Here the flag is restored only for a 0x90 0x00 ending; a one-byte
							// response or a failed power-up leaves it false.
							if (arr[arr.length - 1] == 0 && arr[arr.length - 2] == -112){
								isSSCInitialized = true;
								return arr;
							}else
							return arr;
						}} else
						isSSCInitialized = false;
				}
			}
		} else
			return arr;

		return arr;
	}

	/**
	 * Asks the reader for track data; a result of 0 marks the card as swiped for the
	 * mach_msr_readTrack methods, and any other code clears that mark. Returns 1 without touching
	 * the device when inactive.
	 */
	public byte mach_msr_readTrackData(short trackNo) {
		List<CharSequence> mOutputList = new ArrayList<CharSequence>();
		mOutputList.add("MACH is not active!!");
		byte arr;		
		if(isMachActive()){
			arr  = peripheralAPI.readTrack(trackNo);
			if(arr == 0){
				isMCardSwiped = true;
			}else{
				isMCardSwiped = false;
			}
		}else
			return 1;
		return arr;
		
	}
	/**
	 * Returns track text only while the swipe flag from mach_msr_readTrackData is set, and a fixed
	 * message otherwise; there is no isMachActive check. Tracks 2 and 3 below follow the same
	 * rule.
	 */
	public String mach_msr_readTrack1(){
		String track1;
		System.out.println("i m here in machservice readtrack1");

			if(isMCardSwiped){
				track1 = peripheralAPI.magnetic_readTrackdata1();
				return track1;
			}
			else{
				track1 = "Card was not swiped properly!";
			}
		
		return track1;
	}
	public String mach_msr_readTrack2() {
		String track2;
			if(isMCardSwiped){
				track2 = peripheralAPI.magnetic_readTrackdata2();
				return track2;
			}
			else{
				track2 = "Card was not swiped properly!";
			}
		return track2;
	
	}
	public String mach_msr_readTrack3() {
		String track3;
			
			if(isMCardSwiped){
				track3 = peripheralAPI.magnetic_readTrackdata3();
				return track3;
			}
			else{
				track3 = "Card was not swiped properly!";
			}
		return track3;
	
	}

	/**
	 * Returns 1 when inactive. On first use it runs printer_init and marks the printer ready
	 * whatever that call returned; after that the flag follows the status, staying set on 0 and
	 * cleared otherwise so the next call re-initializes.
	 */
	public byte checkPrinterStatus(){
		byte status = 1;
		if(isMachActive()){
			if(!isPrinterInitialized){
				peripheralAPI.printer_init();
				isPrinterInitialized = true;
				status = peripheralAPI.check_printer_status();
			}else{
				status = peripheralAPI.check_printer_status();
				if(status == 0){
					isPrinterInitialized = true;
				}else{
					isPrinterInitialized = false;
				}
			}
			
		}
		return status;
		
	}
	
	/**
	 * Packs the formatting into an 8-byte params array: [0] alignment, [1] rotate, [2] inverted,
	 * [3] underline, [4] bold, [5] size, [6] italic, [7] 0, with each boolean stored as 1 or 0.
	 * Returns 1 when inactive, otherwise the write status.
	 */
	public byte mach_print_text(String text,byte size,byte alignment,boolean underline,byte bold,boolean italic, boolean inverted, byte rotate){
		byte status = 0;
		byte[] params = new byte[8];
		if(isMachActive()){
			params[0] = alignment;
			params[1] = rotate;
			if(inverted)
				params[2] = 1;
			else
				params[2] = 0;
			if(underline)
				params[3] = 1;
			else
				params[3] = 0;
			params[4] = bold;
			params[5] = size;
			if(italic)
				params[6] = 1;
			else
				params[6] = 0;
			params[7] = 0;
			status = peripheralAPI.write(params, text);
		}else{
			return 1;
		}
		return status;
	}
	
	/**
	 * Returns 1 when inactive, otherwise the status from writeImage; mach_line_feed below follows
	 * the same pattern, passing count through unchanged.
	 */
	public byte mach_print_image(byte[] image_byte_array){
		byte status = 0;
		if(isMachActive()){
			status = peripheralAPI.writeImage(image_byte_array);
		}else{
			return 1;
		}
		return status;
	}
	
	/**
	 * Fills params in a different order from mach_print_text: [0] alignment, [1] rotate, [2]
	 * underline, [3] size, [4] bold, [5] italic, [6] inverted, [7] 0. It then hands params and the
	 * file to writeFile, and returns 1 when inactive.
	 */
	public byte mach_print_file(File file, byte size, byte alignment,
			boolean underline, byte bold, boolean italic, boolean inverted,
			byte rotate) {
		byte status = 0;
		byte[] params = new byte[8];
		if(isMachActive()){
			params[0] = alignment;
			params[1] = rotate;
			if(underline)
				params[2] = 1;
			else
				params[2] = 0;
			params[3] = size;
			params[4] = bold;
			if(italic)
				params[5] = 1;
			else
				params[5] = 0;
			if(inverted)
				params[6] = 1;
			else
				params[6] = 0;
			params[7] = 0;
			
			status = peripheralAPI.writeFile(params, file);
		}else{
			return 1;
		}
		return status;
	}
	
	public byte mach_line_feed(int count){
		byte status = 0;
		if(isMachActive()){
			status = peripheralAPI.lineFeed(count);
		}else{
			return 1;
		}
		return status;
	}
	
	/**
	 * Prints only when the printer flag is clear: it runs printer_init and, if that returns 0,
	 * sets the flag and writes the barcode. With the flag already set it clears it and returns 2
	 * without printing, so the following call re-initializes and prints. Returns 1 when inactive.
	 */
	public byte mach_print_barcode(String data, byte size){
		byte status = 1;
		if(isMachActive()){
			if(!isPrinterInitialized){
				status = peripheralAPI.printer_init();
				if(status == 0){
					isPrinterInitialized = true;
					status = peripheralAPI.writeBarcode(data, size);
				}
			}else{
				isPrinterInitialized = false;
				return 2;
			}
		}else{
			return 1;
		}
		return status;
	}
	
	/**
	 * Enrolls a fingerprint. When the sensor is not initialized it runs fingerprint_init with
	 * sensitivity and returns the enroll result on success, or a one-byte array with the init
	 * status on failure. When it is initialized, a result longer than one byte keeps the flag and
	 * a single byte clears it. Returns {1} when inactive.
	 */
	public byte[] mach_fpr_capture(int i, byte sensitivity){
		byte[] status = {1};
		if(isMachActive()){
			System.out.println("mach_fpr_capture i m here 1");
			status[0] = 1;
			if(!isFPSInitialized){
				System.out.println("mach_fpr_capture i m here 2");
				status[0] = peripheralAPI.fingerprint_init(sensitivity);
				if(status[0] == 0){
					System.out.println("mach_fpr_capture i m here 3");
					isFPSInitialized = true;
					return peripheralAPI.fingerprint_enroll(i);
				}
			}else if(isFPSInitialized){
				System.out.println("mach_fpr_capture i m here 4");
				status = peripheralAPI.fingerprint_enroll(i);
				if(status.length>1){
					isFPSInitialized = true;
				}else{
					isFPSInitialized = false;
				}
				return status;
			}
		}else{
			return status;
		}
		return status;
	}
	
	// Busy-waits for the given number of milliseconds.
	public  static void actDelay(int milliSec) { 
		// Spins on currentTimeMillis instead of sleeping, so the calling thread stays busy for the
		// whole wait; mach_fpr_verify uses it for 2000 ms after sensor init.
		long start = System.currentTimeMillis();
		long now;
		do{
			now = System.currentTimeMillis();
		}while((now-start)<milliSec);
	}
	
	/**
	 * Compares two templates. With the sensor initialized, results 5 and 4 keep the flag and any
	 * other result clears it; otherwise it initializes first and compares only if init returns 0.
	 * A result of -1 means inactive or failed init.
	 */
	public byte mach_fpr_compare(byte[] inBuffer1,byte[] inBuffer2, int i,byte sensitivity) {
		byte status = -1;
		if(isMachActive()){
			if(isFPSInitialized){
				status = peripheralAPI.fingerprint_compare(inBuffer1,inBuffer2, i);
				if(status == 5 || status == 4){
					isFPSInitialized = true;
				}else{
					isFPSInitialized = false;
				}
				return status;
			}else{
				if(peripheralAPI.fingerprint_init(sensitivity) == 0){
					isFPSInitialized = true;
					status = peripheralAPI.fingerprint_compare(inBuffer1,inBuffer2, i);
				}
				return status;
			}
			
			
		}else{
			return status;
		}
	}

	/**
	 * Both branches run fingerprint_init, wait 2000 ms and then verify, so each active call
	 * re-initializes the sensor whatever isFPSInitialized holds. A result of -1 means inactive or
	 * init failure.
	 */
	public byte mach_fpr_verify(byte[] inBuffer,int i, byte sensitivity) {
		byte status = -1;
		if(isMachActive()){
			if(!isFPSInitialized){

				
				if(peripheralAPI.fingerprint_init(sensitivity) == 0){
					actDelay(2000);
					isFPSInitialized = true;
					status = peripheralAPI.fingerprint_verify(inBuffer,i);
				}
				return status;
			}else {
				if(peripheralAPI.fingerprint_init(sensitivity) == 0){
					actDelay(2000);
					isFPSInitialized = true;
					status = peripheralAPI.fingerprint_verify(inBuffer,i);
				}
				return status;
			}
			
			
		}else{
			return status;
		}
	}

	/**
	 * A multi-byte result is read as text by casting each byte to a char, so {0x33,0x2E,0x37}
	 * becomes "3.7". A single byte is a code: 1 and 0xff map to the timeout names and any other
	 * single byte gives "". The result is also "" when inactive.
	 */
	public String mach_bat_voltage() {
		String datavolt = "";
		if(isMachActive()){
			byte voltage[] = peripheralAPI.fuelguage_getBatteryVoltage();
			if(voltage.length>1){
				for(int i=0;i<voltage.length;i++){
					datavolt += (char)voltage[i];
				}
			}else {
				if(voltage[0] == 1){
					 datavolt = "FUEL_STATUS_TIMED_OUT";
				}else if(voltage[0] == (byte)0xff){
					datavolt = "APPLICATION_TIMED_OUT";
				}
			}
			
		}
		return datavolt;
	}

	/**
	 * (byte)254 and 0xff map to the timeout names. Otherwise each byte is appended in decimal and
	 * the string is parsed, so {8,7} gives "87", and {1,2,0} gives "120", which is clamped to
	 * "100".
	 */
	public String mach_bat_status() {
		String datasoc ="";
		if(isMachActive()){
			byte[] soc = peripheralAPI.fuelguage_getBatterySOC();
			if(soc[0] == (byte)254){
				datasoc = "FUEL_STATUS_TIMED_OUT";
			}else if(soc[0] == (byte)0xff){
				datasoc = "APPLICATION_TIMED_OUT";
			}else{
				for(int i=0;i<soc.length;i++){
					datasoc += (soc[i]);
				}
				if(Integer.parseInt(datasoc) > 100)
					datasoc = "100";
			}
		}
		return datasoc;
	}

	/**
	 * Copies out the template payload using the length from getLen. An input shorter than 12 plus
	 * that length makes System.arraycopy throw IndexOutOfBoundsException.
	 */
	public byte[] getTrimmedFPTemplate(byte[] enrolledTemplate){
		System.out.println("len before trimming : "+enrolledTemplate.length);
		// Template length is stored little-endian at offset 10; data starts at offset 12
		int el = getLen(enrolledTemplate, 10, false);
		byte[] el2 = new byte[el];
		System.out.println("len in array : "+el);
		System.arraycopy(enrolledTemplate, 12, el2, 0, el);
		System.out.println("len after trimming : "+el);
		return el2;
	}
	
	/**
	 * Places the two bytes at pos and pos+1 high byte first, swapping them when bigendian is
	 * false, renders them with HexString.bufferToHex and parses that text as base 16. If that
	 * gives two hex digits per byte, bytes 0x34,0x02 at pos read little-endian as 0x0234, which is
	 * 564.
	 */
	private static int getLen(byte[] data,int pos,boolean bigendian){		 
	int ret;			  
	byte[] len = new byte[2];
	if(bigendian){
		System.out.println("if statment");
	    len[0] = data[pos];
	    System.out.println("len[0] : "+len[0]);
	    len[1] = data[pos+1];
	    System.out.println("len[1] : "+len[1]);
	}else{
		System.out.println("if statment");
	    len[0] = data[pos+1];
	    System.out.println("len[0] : "+len[0]);
	    len[1] = data[pos];
	    System.out.println("len[1] : "+len[1]);
	}
	System.out.println("HexString.bufferToHex(len) : "+HexString.bufferToHex(len));
	ret = Integer.parseInt(HexString.bufferToHex(len),16);				   
	return ret;		
	}

	/**
	 * Quality is the byte at index 26 of the trimmed template, which is input offset 38, widened
	 * as a signed byte, so stored values above 127 come back negative. Any exception while
	 * trimming or indexing yields 0.
	 */
	public int getFingerPrintQuality(byte[] enrolledTemplate) {
		try{
			byte[] template = getTrimmedFPTemplate(enrolledTemplate);
			return template[26];
		}catch(Exception e){
			return 0;
		}
	}

	/**
	 * Returns the same array it is given. The 0x21 header byte and the length computed below,
	 * template size plus 9 (a 564-byte template gives 573, hex "23d"), appear only in the log
	 * output.
	 */
	public byte[] getFPforCompare(byte[] enrolledTemplate) {
		byte[] templateforcompare = new byte[enrolledTemplate.length+12];
		
		templateforcompare[0] = 0x21;
		String hex;
		int extralength = enrolledTemplate.length + 9;
		System.out.println("extralength : "+extralength);
		hex = Integer.toHexString(extralength);
		System.out.println("hex : "+hex);
		byte[] lenbyte = HexString.hexToBuffer(hex);
		System.out.println("lenbyte[0] : "+lenbyte[0]);
		System.out.println("lenbyte[1] : "+lenbyte[1]);

		return enrolledTemplate;
	}
	

}
