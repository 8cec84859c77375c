/*
 * Runs one card sale for a receipt through the Rennetix library and stores the outcome locally.
 * showRennetixDialog must come first, since it sets the sale, the sale record and the payment
 * screen that every later step reads. The submit button checks the mobile number, the network and
 * a paired Bluetooth reader, then calls startProcess. The library reports progress through
 * onCommand and the outcome through onResult. A successful result fills the transaction id, RRN
 * and card holder name, then doTransaction saves the customer and sale records, prints and closes.
 */
package com.solvaren.trusztel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rennetix.lib.MosCallback;
import com.rennetix.lib.ResultData;
import com.rennetix.lib.TransactionCallback;
import com.rennetix.lib.TransactionResult;
import com.solvaren.trusztel.PaymentActivity;
import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.Customer;
import com.solvaren.trusztel.domain.PosSales;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.CheckConnectivity;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.util.Set;

/**
 * Dialog that takes a customer mobile number and runs a Rennetix card sale for the current
 * receipt. When the sale succeeds, it stores the customer and both sale records, prints the bill
 * and closes the payment screen.
 */
public class RennetixDialog extends Dialog implements TransactionResult {
	Button submit; 
	 TextView textView;
	 /**
	  * Guard counter: onResult handles a successful result only while this is 1, and then raises
	  * it to 2. Nothing resets it, so any later successful result on this dialog is not saved
	  * again.
	  */
	 int i = 1;
	/**
	 * Carries library status text to the UI thread via Bundle key "status".
	 */
	private Handler callbackHandler;
	private FrameLayout container;
	  TransactionCallback tc;
	  String TransactionId="";
	  String RRN="";
	  String Customer_name="";
	  MosCallback moscCallback;
	  TransparentProgressDialog tp;
	  EditText mobile;
	  TextView sale_price,ordr_id;
	  ImageView close;
	  ResultData rs;
	Context contxt;
	private PaymentActivity paymentActivity;
 	/**
 	 * Both are set by showRennetixDialog and are only read after that call.
 	 */
 	Sale sale;
 	PosSales posSales;

	public String getTransactionId() {
		return TransactionId;
	}
	public void setTransactionId(String transactionId) {
		TransactionId = transactionId;
	}
	public String getRRN() {
		return RRN;
	}
	public void setRRN(String rRN) {
		RRN = rRN;
	}
	public String getCustomer_name() {
		return Customer_name;
	}
	public void setCustomer_name(String customer_name) {
		Customer_name = customer_name;
	}
	/**
	 * Builds the view from R.layout.rennetix_dialog and wires the close and submit buttons.
	 * Opening the dialog is left to showRennetixDialog.
	 */
	public RennetixDialog(Context context) {
		super(context);
		contxt = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.rennetix_dialog);
		sale_price = (TextView) findViewById(R.id.sale_price);
		ordr_id = (TextView) findViewById(R.id.ordr_id);
		close = (ImageView) findViewById(R.id.close);
		tp = new TransparentProgressDialog(contxt,R.drawable.spinner);
		mobile = (EditText) findViewById(R.id.mobile);
		textView =(TextView) findViewById(R.id.text_progress);
		container = (FrameLayout) findViewById(R.id.frameContainer);
	 
			// tc and moscCallback are two separate MosCallback objects. tc runs initialise and
			// processTransaction, while moscCallback gets the field setup, the sleep time and the
			// SMS.
			if (moscCallback == null) {
				moscCallback = new MosCallback(contxt);
			}
	     
			if (tc == null) {
				tc = new MosCallback(contxt);
			}
 
		// The handler is built without an explicit Looper, so it uses the looper of the thread
		// running this constructor. Status posted from library threads therefore reaches textView
		// on that thread.
		callbackHandler = new Handler(new Handler.Callback() {

			
			@Override
			public boolean handleMessage(Message msg) {
				Bundle bundle = msg.getData();
 
				if (bundle != null && bundle.get("status") != null) {
					textView.setText(bundle.get("status").toString());
		 
				}
				// Returning false lets the Handler's own handleMessage run as well.
				return false;
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		this.setCancelable(false);
		
		submit=(Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The checks run in this order: a 10-character mobile number, an internet
				// connection, then a paired reader. Only after all three pass does the progress
				// spinner show.
				if(tp!=null){
					if (mobile.getText().length()==10){
						if (CheckConnectivity.isConnectingToInternet()){
						// When no matching reader is found, isBTConnected returns false and
						// nothing else happens here. A toast appears only when Bluetooth itself is
						// off.
						if(isBTConnected()){
		 
							System.err.println("Rennetix Started");
						 
							try{
								textView.setText("Connecting...");
								tp.show();
								startProcess();
								
								}
								catch(Exception e){
									tp.dismiss();
									e.printStackTrace();
									 
								}
						}
					}else{
						PosToast.getObject().showWarningToast("No Internet connection..");
					}//		end Network Chk	
						
					}else{
						PosToast.getObject().showWarningToast("Please check Mobile Number");
					}
			
	 
				}
		
			}
		});
	}
	
	/**
	 * When cardType is "Rennetix", cardNo must have the form RRN$TxnId, for example "123456$789".
	 * Without a "$", reading rrn[1] throws, the outer catch takes over, and nothing is saved.
	 */
	public void doTransaction(String paymentMode, String cardType, String cardNo) {
		try {
			System.err.println(paymentMode);
			System.err.println(cardType);
			sale.setPaymentMode(paymentMode);
			posSales.setPaymentMode(paymentMode);
			sale.setCardType(cardType);
			posSales.setCardType(cardType);
			sale.setCardNo(cardNo);
			posSales.setCardNumber(cardNo);

			posSales.setMembershipNumber("");
			posSales.setMembershipType("");
			insertCustomer();
			// For example, "123456$789" splits into rrn[0] "123456" and rrn[1] "789", and both are
			// only logged.
			if (sale.getCardType().equalsIgnoreCase("Rennetix")) {
				String[] rrn = sale.getCardNo().split("\\$");
				System.err.println("RRN : " + rrn[0]);
				System.err.println("Txn ID : " + rrn[1]);


			}
 
		// Only the first table's name is used as the asset code, even when several tables are
		// attached.
		if (sale.getDiningTables() != null && sale.getDiningTables().size() > 0) {
			posSales.setAssetCode(sale.getDiningTables().iterator().next().getTableName());
		}
 

			// posSales is inserted before sale. An exception in either insert skips printing and
			// closing, because the outer catch takes over.
			LoadContext.getPosSalesDao().insert(posSales);
			LoadContext.getSaleDao().insert(sale);
		// The foreign-currency field holds the park code of a held sale, which is removed once the
		// sale is stored. A failure here is only logged.
		try {
			if (sale.getForeignCurrency() != null && !sale.getForeignCurrency().isEmpty()) {
				LoadContext.getSaleDao().deleteSaleByParkCode(sale.getForeignCurrency());
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
			// Printing comes first. After that the dialog is dismissed and the payment activity is
			// asked to finish.
			paymentActivity.print(sale, false, false);
			dismiss();
			paymentActivity.finishActivity();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 
	public void showRennetixDialog(final PaymentActivity paymentActivity,
			Sale sale, PosSales posSales) {
		// Replaces any sale, record and screen kept from an earlier call before the new ones are
		// shown.
		this.paymentActivity = null;
		this.sale = null;
		this.posSales = null;
		this.paymentActivity = paymentActivity;
		this.sale = sale;
		this.posSales = posSales;
		sale_price.setText("Net Amount  :  "+sale.getNetAmount());
		ordr_id.setText("Order ID         :  "+sale.getReceiptNo());
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) contxt).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		this.setCancelable(false);

		// Stretches the dialog to the full display size in pixels over a transparent background.
		getWindow().setLayout(width, height);
		getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		this.show();
		 
	}
 
	/**
	 * Sends the receipt number and net amount to the library as a sale. The result comes back
	 * later through onResult, not from this method.
	 */
	public void startProcess() {
		String orderId = sale.getReceiptNo(); // get the latest orderId
		String amount = sale.getNetAmount()+""; // get the latest amount
		System.out.println("orderId   "+orderId);
		System.out.println("amount   "+amount);
		System.err.println("Rennetix startProcess");
		// A null or empty receipt number never reaches the library. Instead a failed ResultData is
		// built and sent straight to onResult.
		if (orderId != null && !(orderId.equals(""))) {
			try {
				tc.initialise(DeviceUtil.getInstance().getRennetixUsername(),
						DeviceUtil.getInstance().getRennetixPassword(),this);
				moscCallback.initialiseFields("sale",
						mobile.getText().toString(), DeviceUtil.getInstance().getRennetixKey(), false, "", DeviceUtil.getInstance().getMerchantRef(),
						"", DeviceUtil.getInstance().getBusinessDate(), "0");

				moscCallback.setSleepTime(0);
				tc.processTransaction(orderId, sale.getNetAmount(), 0.0, "000");
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
		    tp.dismiss();
			ResultData rs = new ResultData();
			rs.setAmount(null);
			rs.setReason("Order is null");
			rs.setReasonCode("MD031");
			rs.setResult(false);
			rs.setTransactionData(null);
			rs.setTransactionId(null);
			onResult(rs);
		}
	}
 
	@Override
	public void onResult(ResultData rs) {
		// A null result only closes the spinner. A failed result shows its reason in a toast.
		if (rs !=null){
			this.rs = rs;
			System.err.println(rs.getTransactionData());
			System.err.println(rs.getReason());
			System.err.println(rs.getResult());
			System.err.println(rs.getReasonCode());
			try {
		
			textView.setText(rs.getReason());
			if (rs != null && rs.getResult()) {
				
			 
			// First success only: it reads the id and card data, then saves the sale.
			if(i==1){
				 
			 
				String tId = rs.getTransactionId();
			
				setTransactionId(tId);
				System.err.println(rs.getTransactionData());
				ObjectMapper mapper = new ObjectMapper();
				// getTransactionData is parsed as JSON. A missing "cardHolderName" or
				// "retrievalReferenceNumber" key makes get return null, so the following toString
				// throws and the catch below closes the spinner without saving.
				JsonNode actualObj = mapper.readTree(mapper.getFactory().createParser(rs.getTransactionData()));
				// toString on a JSON text node keeps its surrounding quotes. insertCustomer
				// removes them later.
				setCustomer_name(actualObj.get("cardHolderName").toString());
				System.err.println(getCustomer_name());
				 
				//-----RRN-------------
				String rrn_no = actualObj.get("retrievalReferenceNumber").toString().substring(1,
						actualObj.get("retrievalReferenceNumber").toString().length() - 1);
				setRRN(rrn_no);
				i++;
			
				textView.setText("Success");
				if(mobile.getText().toString().length() == 10){
					System.err.println("sending msg");
					// The transaction id must parse as a long. Otherwise no SMS is sent, but the
					// sale is still saved.
					try {
						moscCallback.sendSMS(Long.parseLong(rs.getTransactionId()),
								mobile.getText().toString());
					} catch (Exception smsError) {
						smsError.printStackTrace();
					}
				}
				// Posts "Result: Success" to the status label through the handler.
				setData(rs);
				tp.dismiss();
				// The card number is built as RRN$TxnId, which is the form doTransaction expects
				// for "Rennetix".
				doTransaction("CARD", "Rennetix", getRRN()+"$"+getTransactionId());
				 
				}
			}
			else{
				tp.dismiss();
				PosToast.getObject().showSuccessToast(rs.getReason());
			
		 
			}
			}catch (Exception e){
				tp.dismiss();
				e.printStackTrace();
				
			}
			
		}
		else{
			tp.dismiss();
		}
		
	}
	
	
	
    /**
     * Returns true only if Bluetooth is on and some bonded device has a name containing "QPOS".
     */
    public boolean isBTConnected() {

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter.isEnabled()) {
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {

                    if (device.getName() != null && device.getName().contains("QPOS"))  return true;
                }
            }
        } else {
            Toast.makeText(contxt, "Enable Bluetooth Connection", Toast.LENGTH_LONG).show();
        }
        return false;
    }
    /**
     * Reads the name, RRN and transaction id that onResult has already set, so it must run after a
     * successful result. The customer code and phone number are both the entered mobile number.
     */
    public void insertCustomer() {
		System.err.println("FROM IF RENNETIX");
		Customer customer = new Customer();
		customer.setPhoneNumber(mobile.getText().toString());
		customer.setName("Rennetix  "+getCustomer_name().replaceAll("\"", ""));
		customer.setCustomerCode(mobile.getText().toString());

		// Example result: "RRN : 123456$Tax ID : 789".
		customer.setAddress("RRN : " + getRRN() + "$Tax ID : " + getTransactionId());
		customer.setCity("");
		customer.setCreatedBy(DeviceUtil.getInstance().getCashierCode());
		customer.setBranchCode(DeviceUtil.getInstance().getBranchCode());
		customer.setFlag("N");
		try {
			System.err.println("Customers size   "+LoadContext.getCustomerDao().getAllCustomers().size());
			// The posSales customer fields below are only copied when this insert does not throw.
			// A failure is logged, and doTransaction still saves the sale.
			LoadContext.getCustomerDao().insert(customer);
			System.err.println(new ObjectMapper().writeValueAsString(customer));
			System.err.println("Customer inserted  "+LoadContext.getCustomerDao().getAllCustomers().size());
			posSales.setCustomerName(customer.getName());
			posSales.setMobile(customer.getPhoneNumber());
			posSales.setCustomerCode(customer.getPhoneNumber());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * callback function called from the library to send the status to UI
	 */
	@Override
	public void onCommand(String status) {
		// Wraps the status in a Bundle under "status", which is the key the handler reads.
		Message msg = callbackHandler.obtainMessage();
		 
		Bundle bun = new Bundle();
		bun.putString("status", status);
		msg.setData(bun);
		callbackHandler.sendMessage(msg);
		
		
	}
	
	/**
	 * Turns the result into a status line for the label. A null or failed result gives the retry
	 * text.
	 */
	public void setData(ResultData rs) {
		Message msg = callbackHandler.obtainMessage();
		Bundle bun = new Bundle();
		if(rs!=null&&rs.getResult())
			bun.putString("status", "Result: Success");
		else
			bun.putString("status", "Result: Failed... Try Again");
		msg.setData(bun);
		callbackHandler.sendMessage(msg);
	}
	
}
