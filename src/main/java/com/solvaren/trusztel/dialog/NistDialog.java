/*
 * Looks up a customer's reward points by mobile number at a remote service, applies them as a
 * discount to the current sale, confirms the redemption, then stores and prints the sale.
 * showNistDialog binds a PaymentActivity, PosSales and Sale, saves their original amounts and
 * resets per-sale state. The points button runs sendJson4pointsBalance on a worker thread, which
 * lowers the sale's net amount and reveals the confirm button. The confirm button runs
 * sendJson4confirmSale, which hands control back to the PaymentActivity, or calls showErrorDialog
 * to restore the saved amounts. doTransaction then records payment and customer details and
 * persists both sale objects. showNistDialog must run first, because every handler dereferences
 * sale, posSales and paymentActivity.
 */
package com.solvaren.trusztel.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solvaren.trusztel.PaymentActivity;
import com.solvaren.trusztel.R;
import com.solvaren.trusztel.adapter.AutoCompleteCustomerAdapter;
import com.solvaren.trusztel.domain.Customer;
import com.solvaren.trusztel.domain.DiningTable;
import com.solvaren.trusztel.domain.PosSales;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.CheckConnectivity;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NistDialog extends Dialog {
	/**
	 * Spinner shown while a request runs; every completion path of the request threads dismisses
	 * it.
	 */
	private TransparentProgressDialog pd;
	/**
	 * Field initializers run after super(pContext) returns, so getContext() already holds the
	 * dialog's context here.
	 */
	final InputMethodManager imm = (InputMethodManager) getContext()
			.getSystemService(Context.INPUT_METHOD_SERVICE);
	/**
	 * Alias of this dialog for use inside the listener and thread classes below.
	 */
	Dialog dialog;
	/**
	 * Replaced with a fresh array on every getProductsList call.
	 */
	JSONArray jArray=new JSONArray();
	/**
	 * True when the bound PosSales arrived with a customer code; together with customer, it
	 * decides whether doTransaction inserts a new customer or reuses the known one.
	 */
	boolean hasCutomer=false;
	Context context;
	EditText  name;
	AutoCompleteTextView mobile;
	TextView sale_price,points,net_amount,tax_amount;
	Button confirm,getpoints;
	private ArrayAdapter<Customer> customerArrayAdapter;
private PaymentActivity paymentActivity;
	Sale sale;
	PosSales posSales;
	Customer customer;
	ImageView cancelButton;
	/**
	 * Raw response bodies of the last points-balance and confirm requests.
	 */
	String response4points,response4confirm;
	Handler handler;
	/**
	 * The actual_ values are the sale amounts saved by showNistDialog and put back by
	 * showErrorDialog; discount holds the points returned by the last successful balance query.
	 */
	double discount,actual_discount,actual_netamount,actual_total,actual_tax;
	boolean result;
	/**
	 * The confirm button as clicked; sendJson4confirmSale acts on a positive result only while
	 * this is non-null, and passes it to initiateWindow.
	 */
	View view=null;
	String nistappKey="";
	double saleOrignialNetAmount=0;
/**
 * Sent as the rewardRate of every product in getProductsList.
 */
int rewardRate;

	public Sale getSale() {
		return sale;
	}

	public PosSales getPosSales() {
		return posSales;
	}

	List<Customer> customerList = new ArrayList<Customer>();

	/**
	 * Refills the same list instance the adapter was built on; if the DAO call throws, the list is
	 * returned empty after clear().
	 */
	public List<Customer> getCustomerList() {
		customerList.clear();
		try {
			customerList.addAll(LoadContext.getCustomerDao().getAllCustomers());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return customerList;
	}

	/**
	 * Only finds the views and wires the listeners; no sale is bound until showNistDialog is
	 * called.
	 */
	public NistDialog(Context pContext) {
		super(pContext);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.nist_dialog);
		dialog = this;
		context=pContext;
		handler=new Handler(Looper.getMainLooper());
		mobile=(AutoCompleteTextView)findViewById(R.id.mobile);
		name=(EditText)findViewById(R.id.name);
		sale_price=(TextView)findViewById(R.id.sale_price);
		points=(TextView)findViewById(R.id.points);
		net_amount=(TextView)findViewById(R.id.net_amount);
		pd = new TransparentProgressDialog(pContext, R.drawable.spinner);
		confirm=(Button)findViewById(R.id.confirm);
		getpoints=(Button)findViewById(R.id.btnPoints);
		cancelButton=(ImageView) findViewById(R.id.btnCancel);	

		nistappKey=DeviceUtil.getInstance().getNistappkey();
		rewardRate=DeviceUtil.getInstance().getNistapprate();
		
		// The field has no initializer, so this check always passes in the constructor and the
		// adapter is built over customerList.
		if (customerArrayAdapter == null) {
			customerArrayAdapter = new AutoCompleteCustomerAdapter(context, R.layout.activity_autofill_text, android.R.id.text1, getCustomerList());
		}
		mobile.setAdapter(customerArrayAdapter);
		// Suggestions start after the first typed character.
		mobile.setThreshold(1);
		
		
		// Asks before cancelling; Yes clears the mobile field, closes the alert and this dialog,
		// and finishes the payment activity.
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder=new AlertDialog.Builder(context);
		        builder.setTitle("Cancel ");
		        builder.setMessage("Do you want to cancel sale ??? ")
		               .setCancelable(false)
		               .setPositiveButton("Yes", new DialogInterface.OnClickListener() { 
		                public void onClick(DialogInterface dialog, int id) {
		                	System.err.println("sale.getParkCode() from nits   "+sale.getParkCode());
		                   	mobile.setText("");
		                   	dialog.dismiss();
		        			// Toggling flips the soft
		        			// keyboard's current state.
		        			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		               		dialog.cancel();
		               		NistDialog.this.dismiss();
		               		paymentActivity.finish();
		                }
		               })
		               .setNegativeButton("No", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id) {
		                     dialog.cancel();
		                }
		               });
		        AlertDialog alert = builder.create();
		        alert.show();				
			}
		});
		
				
		mobile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position,
					long id) {
				// The picked customer becomes the current one, so doTransaction later calls
				// addOldCustomer for it instead of inserting a new customer.
				customer= customerArrayAdapter.getItem(position);
			
				if (customer!=null) {
					imm.hideSoftInputFromWindow(mobile.getWindowToken(), 0);
					mobile.setText(customer.getPhoneNumber());
					name.setText(customer.getName());
					System.err.println(customer.getPhoneNumber()+"--->  "+customer.getName());
				}
			}
		});
		getpoints.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
				// Checks run in order: an empty field, then a length other than 10 (for example
				// "12345" gets the 10-digit error), then connectivity; only input passing all
				// three sends a request.
				if (!mobile.getText().toString().isEmpty()) {
					if (mobile.getText().toString().length()==10) {
						if (CheckConnectivity.isConnectingToInternet()) {
							pd.show();	
							getpoints.setClickable(false);
							getpoints.setBackgroundColor(Color.parseColor("#80000000"));
							sendJson4pointsBalance(sale,mobile.getText().toString());
						}else {
							Toast.makeText(context,"Error , You are Offline",Toast.LENGTH_SHORT).show();	
						}
					}else {
						mobile.setError("Enter 10 Digit Mobile Number");
					}
				}else {
					mobile.setError("Enter Mobile Number");
				}
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saved for the confirm thread, which needs a non-null view to finish the sale.
				view=v;
				if (CheckConnectivity.isConnectingToInternet()) {
					pd.show();
					sendJson4confirmSale(sale,mobile.getText().toString());
				}else {
					Toast.makeText(context,"Error , You are offline",Toast.LENGTH_SHORT).show();	
				}
			}
		});
	}

	/**
	 * Resets discount and saleOrignialNetAmount, hides confirm until a balance query succeeds, and
	 * saves the sale's amounts for showErrorDialog. With a customer code, the stored customer
	 * fills the fields; a failing DAO lookup propagates as the declared Exception.
	 */
	public void showNistDialog(PaymentActivity payment, PosSales possales,Sale pSale) throws Exception {
		paymentActivity=payment;
		posSales=possales;
		sale=pSale;
		actual_discount=pSale.getDiscount();
		actual_netamount=pSale.getNetAmount();
		actual_tax=pSale.getTaxAmount();
		actual_total=pSale.getTotalAmount();
		discount=0;
		saleOrignialNetAmount=0;
		confirm.setVisibility(View.GONE);
		mobile.setText("");
		name.setText("");
		
		if (possales.getCustomerCode()!=null &&!possales.getCustomerCode().isEmpty()) {
			hasCutomer=true;
			customer = LoadContext.getCustomerDao().getCustomer(possales.getCustomerCode());
			mobile.setText(customer.getPhoneNumber());
			name.setText(customer.getName());
			System.err.println(customer.getPhoneNumber()+"--->  "+customer.getName());
		}else {
			hasCutomer=false;
			customer=null;
			name.setText("");
		}
		// Shows pre-tax total and tax separately, for example "500.0 + 25.0".
		sale_price.setText("Sale Price       :  "+pSale.getTotalAmount()+" + "+pSale.getTaxAmount());
		net_amount.setText("Net Amount       : "+sale.getNetAmount());
		System.err.println("sale.getNetAmount() ---->   "+pSale.getNetAmount());
		System.err.println("sale.getTotalAmount() ---->   "+pSale.getTotalAmount());
		System.err.println("sale.getTaxAmount() ---->   "+pSale.getTaxAmount());
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		getpoints.setClickable(true);
		getpoints.setBackgroundColor(Color.parseColor("#E74C3C"));
		show();
	}

	/**
	 * Network work runs on a new thread, because Android forbids network calls on the main thread.
	 * The request goes to the configured base URL plus "pointsBalance", with the stored key in the
	 * X-NISTAPP-TOKEN header.
	 */
	protected void sendJson4pointsBalance(final Sale sale, final String pMobile) {
		sale.setMobileNo(""+pMobile);
		Thread thread = new Thread() { 
			@Override
			public void run() { 
				// a looper is prepared for this worker thread
				Looper.prepare();
				HttpClient httpclient = new DefaultHttpClient();
				// Only the connection timeout, 5000 ms, is set here.
				HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 5000);					
				JSONObject json = new JSONObject();
				ObjectMapper mapper = new ObjectMapper();
				mapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
				
				try {
					// posReference is the fixed value "chefdesk" in all three requests.
					json.put("posReference", "chefdesk");
					json.put("consumerMobile", pMobile);
					json.put("billNumber", sale.getReceiptNo());
					json.put("purchasedProducts", getProductsList(sale));
					json.put("totalBeforeTax", sale.getTotalAmount());
					
					// Keeps the pre-tax total sent in this balance query; the confirm request
					// sends this same value as totalBeforeTax. It stays 0 if no balance query has
					// run since the dialog was last shown.
					saleOrignialNetAmount=sale.getTotalAmount();
					
					System.err.println("sale.getTotalAmount()         ---> "+sale.getTotalAmount());
					System.err.println("sale.getTaxAmount()         ---> "+sale.getTaxAmount());
					HttpPost request=new HttpPost(DeviceUtil.getInstance().getNistappUrl()+"pointsBalance");
					request.addHeader("X-NISTAPP-TOKEN", nistappKey);
					request.addHeader("Accept","application/json");
					System.err.println("json.toString()  -- >  "+json.toString());
					StringEntity se = new StringEntity(json.toString());	
					se.setContentType(new BasicHeader("Content-Type", "application/json"));
					request.setEntity(se);
					HttpResponse response=httpclient.execute(request); 
					System.err.println("1   "+request.toString());
					HttpEntity entity=response.getEntity();
					if (entity!=null) {
						response4points = EntityUtils.toString(entity);
						System.err.println(response4points);

						JSONObject responseJson = new JSONObject(response4points);
						System.err.println("sale.getNetAmount()   :- "+sale.getNetAmount());
						System.err.println("sale.getTotalAmount()   :- "+sale.getTotalAmount());
						System.err.println("sale.getTaxAmount()   :- "+sale.getTaxAmount());
						System.err.println("sale.getDiscount()   :- "+sale.getDiscount());
						System.err.println("Response   :- "+responseJson.toString());

						// A missing "error" field makes getBoolean throw, which ends in the
						// connection-error Toast below.
						if (!responseJson.getBoolean("error")){
							discount=Double.parseDouble(responseJson.getString("pointsToBeRedeemed"));
							// Views may only be changed on the UI thread, so the results are
							// applied through runOnUiThread.
							paymentActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									points.setText("Points to Redeem : "+discount);
									sale.setMobileNo(pMobile);
									// Points add onto any discount the sale already had.
									sale.setDiscount(sale.getDiscount()+discount);
									// Points at or above the pre-tax total leave only the tax to
									// pay: total 500 and tax 25 with 600 points give net 25. With
									// 100 points, net is 500 - 100 + 25 = 425.
									if (discount>sale.getTotalAmount() || discount==sale.getTotalAmount()) {
										sale.setNetAmount(sale.getTaxAmount());	
										net_amount.setText("Net Amount        : "+sale.getNetAmount());	
									}else {
										sale.setNetAmount(sale.getTotalAmount()-discount+sale.getTaxAmount());
										net_amount.setText("Net Amount        : "+sale.getNetAmount());	
									}
									confirm.setVisibility(View.VISIBLE);
									pd.dismiss();	
								}
							});
						}else {
							pd.dismiss();							
							// The service's errorMessage is shown on the main looper after a 1000
							// ms delay.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										Toast.makeText(context,""+responseJson.getString("errorMessage"), Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}, 1000);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context,"Error , Cannot Estabilish Connection",Toast.LENGTH_SHORT).show();
						}
					});
					System.err.println("Error , Cannot Estabilish Connection");
				}
				// The error Toast is shown on the main thread, so this thread's looper is quit
				// and the thread ends.
				Looper.myLooper().quit();
			}
		}; 
		thread.start(); 
	}

	/**
	 * Sends the same customer and products to "confirm", with totalBeforeTax taken from
	 * saleOrignialNetAmount rather than from the sale.
	 */
	protected void sendJson4confirmSale(final Sale sale, final String pMobile) {
		sale.setMobileNo(""+pMobile);
		Thread thread = new Thread() { 
			@Override
			public void run() { 
				HttpClient httpclient = new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 5000);					
				JSONObject json = new JSONObject();
				ObjectMapper mapper = new ObjectMapper();
				mapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
				try {
					JSONArray parentJsonArray = getProductsList(sale);
					System.err.println("Json Array  : "+parentJsonArray.toString());
					json.put("posReference", "chefdesk");
					json.put("consumerMobile", pMobile);
					json.put("billNumber", sale.getReceiptNo());
					json.put("purchasedProducts", parentJsonArray);
					json.put("totalBeforeTax", saleOrignialNetAmount);
					System.err.println("saleOrignialNetAmount   ---> "+saleOrignialNetAmount);
					// posSales takes the discounted mobile, discount and net amount before the
					// request, so these copies remain even if the request throws.
					posSales.setMobile(sale.getMobileNo());
					posSales.setDiscount(sale.getDiscount());
					posSales.setNetAmount(sale.getNetAmount());

					HttpPost request=new HttpPost(DeviceUtil.getInstance().getNistappUrl()+"confirm");
					request.addHeader("X-NISTAPP-TOKEN", nistappKey);
					request.addHeader("Accept","application/json");
					StringEntity se = new StringEntity(json.toString());	
					se.setContentType(new BasicHeader("Content-Type", "application/json"));
					request.setEntity(se);
					HttpResponse response=httpclient.execute(request); 
					System.err.println("1   "+se);
					HttpEntity entity=response.getEntity();
					if (entity!=null) {
						response4confirm = EntityUtils.toString(entity);
						System.err.println(response4confirm);
						JSONObject json1 = new JSONObject(response4confirm);
						// Only a "confirm" value of "true", in any case, counts as success.
						result=Boolean.parseBoolean(json1.getString("confirm"));
						if (result) {
							if (view!=null) {
								pd.dismiss();
								dialog.dismiss();
								sale.setComments("NistApp Reward "+discount);
								posSales.setComments("NistApp Reward "+discount);
								System.err.println("TAXES  --  >"+posSales.getTaxAmount()+"---"+sale.getTaxAmount());
								System.err.println("NET  --  >"+posSales.getNetAmount());

								// Compares the text form exactly: a net of 0.0, say total 500, tax
								// 0 and 500 points, goes straight to nistAppSale; any other value
								// opens the payment window to collect the rest.
								if(String.valueOf(posSales.getNetAmount()).equalsIgnoreCase("0.0")){
									paymentActivity.nistAppSale();	
								}else{
									paymentActivity.initiateWindow(view,discount);	
								}

								System.err.println("NistApp Sale");
								System.err.println("Result  confirm "+result);
								System.err.println("discount1  "+discount);	
							}else {
								pd.dismiss();
							}
						}else {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									try {
										System.err.println("discount2  "+discount);
										// The error dialog names actual_netamount, the net amount
										// before any points.
										showErrorDialog(json1.getString("errorMessage"),actual_netamount);
										Toast.makeText(context,""+json1.getString("errorMessage"), Toast.LENGTH_SHORT).show();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}, 1000);
							pd.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context,"Error , Cannot Estabilish Connection",Toast.LENGTH_SHORT).show();		
						}
					}, 1000);
					System.err.println("Error , Cannot Estabilish Connection");
				}
			}
		}; 
		thread.start(); 
	}

	/**
	 * On Okay, puts the saved net, total, tax and discount back on both sale and posSales, then
	 * opens the payment window with a zero discount so the full amount is collected.
	 */
	public void showErrorDialog(String msg, double pAmount) {
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setTitle("Error Occured");
		builder.setMessage("Collect Rs."+pAmount+"  from customer \n"
				+msg)
		.setCancelable(false)
		.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				sale.setNetAmount(actual_netamount);
				sale.setTotalAmount(actual_total);
				sale.setTaxAmount(actual_tax);
				sale.setDiscount(actual_discount);
				posSales.setNetAmount(actual_netamount);
				posSales.setAmount(actual_total);
				posSales.setTaxAmount(actual_tax);
				posSales.setDiscount(actual_discount);
				paymentActivity.initiateWindow(view,(double) 0);
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Stamps payment mode, card type and a card number text built from the points and mobile, for
	 * example "NistApp Reward 100.0$1234567890", on both sale objects. It then settles the
	 * customer, stores both records, prints, and closes.
	 */
	public void doTransaction(String paymentMode, String cardType,String referenceNo) {
		try {
			System.err.println(paymentMode);
			System.err.println(cardType);
			System.err.println(referenceNo);
			sale.setPaymentMode(paymentMode);
			posSales.setPaymentMode(paymentMode);
			sale.setCardType(cardType);
			posSales.setCardType(cardType);
			sale.setCardNo("NistApp Reward "+discount+"$"+mobile.getText().toString());
			posSales.setCardNumber("NistApp Reward "+discount+"$"+mobile.getText().toString());
			
			// A new customer is stored only when none came with the PosSales and none was picked
			// from the suggestions.
			if (!hasCutomer&&customer==null) {
				insertCustomer();
			}else {
				addOldCustomer(customer);
			}
			
			// Only the first dining table's name becomes the asset code.
			if (sale.getDiningTables()!=null && sale.getDiningTables().size()>0) {
				for (DiningTable aData : sale.getDiningTables()) {
					posSales.setAssetCode(aData.getTableName());
					break;
				}
			}
			// posSales is stored before sale, then the parked sale is removed and the receipt
			// prints. An exception in any step is printed, and the steps after it are skipped.
			LoadContext.getPosSalesDao().insert(posSales);
			LoadContext.getSaleDao().insert(sale);
			System.err.println("parkcode  "+sale.getForeignCurrency());
			try {
				// Whatever getForeignCurrency holds is used as the park code here. A failed delete
				// is only logged.
				if (sale.getForeignCurrency()!=null &&!sale.getForeignCurrency().isEmpty()) {
					LoadContext.getSaleDao().deleteSaleByParkCode(sale.getForeignCurrency());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			paymentActivity.print(sale, false, false);
			dismiss();
			paymentActivity.finishActivity();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a customer whose code is the mobile number; a blank name is stored as "NAN". When
	 * the DAO insert throws, neither the adapter nor posSales is updated.
	 */
	public void insertCustomer(){
		System.err.println("FROM IF TRUPAY");
		Customer  customer=new Customer();
		customer.setPhoneNumber(mobile.getText().toString());
		customer.setName(name.getText().toString().isEmpty() ? "NAN" : name.getText().toString());
		customer.setCustomerCode(mobile.getText().toString());
		System.err.println("NISTAPP REWARDS: "+discount);
		customer.setAddress("");
		customer.setCity("");
		customer.setCreatedBy(DeviceUtil.getInstance().getCashierCode());
		customer.setBranchCode(DeviceUtil.getInstance().getBranchCode());
		customer.setFlag("N");
		try {
			System.err.println("Customers size   "+LoadContext.getCustomerDao().getAllCustomers().size());
				LoadContext.getCustomerDao().insert(customer);
				System.err.println(new ObjectMapper().writeValueAsString(customer));
				System.err.println("Customer inserted  "+LoadContext.getCustomerDao().getAllCustomers().size());
				// Adds the customer to the suggestions, so the number is offered the next time
				// this dialog is shown.
				customerArrayAdapter.add(customer);
				customerArrayAdapter.notifyDataSetChanged();	
				posSales.setCustomerName(customer.getName());
				posSales.setMobile(customer.getPhoneNumber());
				posSales.setCustomerCode(customer.getPhoneNumber());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Uses the phone number, not the customer's stored code, as the posSales customer code.
	 */
	public void addOldCustomer(Customer customer){
		posSales.setCustomerName(customer.getName());
		posSales.setMobile(customer.getPhoneNumber());
		posSales.setCustomerCode(customer.getPhoneNumber());
	}
	
	/**
	 * Posts a "rollback" for the given sale's mobile and receipt number on a worker thread. It
	 * returns at once with this dialog's own posSales field, not the argument, before any response
	 * arrives.
	 */
	public PosSales sendJson4voidSale(PosSales posSales) {
		final PosSales possales=posSales;
		Thread thread = new Thread() { 
			@Override
			public void run() { 
				HttpClient httpclient = new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 5000);					
				JSONObject json = new JSONObject();
				ObjectMapper mapper = new ObjectMapper();
				mapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
				try {
					System.err.println("0 0 0 ");
					json.put("posReference", "chefdesk");
					json.put("consumerMobile", possales.getMobile());
					json.put("billNumber", possales.getReceiptNo());
					System.err.println(json.toString());
					HttpPost request=new HttpPost(DeviceUtil.getInstance().getNistappUrl()+"rollback");
					request.addHeader("X-NISTAPP-TOKEN", nistappKey);
					request.addHeader("Accept","application/json");
					StringEntity se = new StringEntity(json.toString());	
					se.setContentType(new BasicHeader("Content-Type", "application/json"));
					request.setEntity(se);
					HttpResponse response=httpclient.execute(request); 
					System.err.println("1   "+request.toString());
					HttpEntity entity=response.getEntity();
					if (entity!=null) {
						response4void = EntityUtils.toString(entity);
						System.err.println(response4void);
						JSONObject json1 = new JSONObject(response4void);
						result=Boolean.parseBoolean(json1.getString("rollback"));
						if (result) {
							// On success the void comment is set on the passed-in PosSales, and
							// only while view is non-null.
							if (view!=null) {
								pd.dismiss();
								dialog.dismiss();
								possales.setComments("NistApp Sale Void");
								System.err.println("Result  void "+result);
							}
						}else {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context,"Error , Sale Void not done",Toast.LENGTH_SHORT).show();								
								}
							}, 1000);
							pd.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context,"Error , Cannot Estabilish Connection",Toast.LENGTH_SHORT).show();		
						}
					}, 1000);
					System.err.println("Error , Cannot Estabilish Connection");
				}
			}
		}; 
		thread.start(); 
		return this.posSales;
	}

	/**
	 * Raw body of the last rollback response.
	 */
	String response4void;

	/**
	 * Builds one JSON object per sale item with name, code, unit price, quantity, line amount,
	 * rewardRate and redeemFlag true. A JSONException stops the loop, and the items added so far
	 * are returned.
	 */
	public JSONArray getProductsList(Sale sale) {
		jArray=null;
		jArray = new JSONArray();
		try {
			for(SaleItems aSaleItems: sale.getSaleItems()){
				JSONObject json = new JSONObject();
				json.put("productName", aSaleItems.getItemName());
				json.put("productCode", aSaleItems.getItemCode());
				json.put("productPrice", aSaleItems.getUnitPrice());
				json.put("quantity", aSaleItems.getQty());
				json.put("productTotalCost", aSaleItems.getAmount());
				json.put("rewardRate", rewardRate);
				json.put("redeemFlag",true);
				jArray.put(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jArray;
	}
}
