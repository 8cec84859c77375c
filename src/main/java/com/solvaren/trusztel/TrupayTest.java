/*
 * Activity that exercises the Trupay payment API from two buttons. The pay button prints every
 * stored customer's fields to stderr. The status button logs the trupay_cid preference as read
 * from DeviceUtil's SharedPreferences and from the default SharedPreferences. payAmount and
 * checkStatus each build a JSON body from fixed values, sign a pipe-joined copy of some of those
 * values with generateSecurehash, POST the body to DeviceUtil's UAT base URL and print the
 * response status line. Both methods send the same header set: bearer Authorization, JSON
 * Content-Type, and a SecureHash of the form hexdigest|merchant code.
 */
package com.solvaren.trusztel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.solvaren.trusztel.domain.Customer;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class TrupayTest extends Activity {

	/**
	 * Holds this activity so the anonymous click listeners below can pass it to PreferenceManager.
	 */
	Context context ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.truepay);
		Button pay = (Button)findViewById(R.id.pay);
		Button status = (Button)findViewById(R.id.status);
	    context = TrupayTest.this;
		pay.setOnClickListener(new View.OnClickListener() {

	      @Override
	      public void onClick(View v) {
	    	// Any exception from the DAO or a getter ends the loop and is printed, so customers
	    	// after the failing one are not logged.
	    	try {
					for (Customer customer : LoadContext.getCustomerDao().getAllCustomers()) {
				System.err.println(customer.getPhoneNumber());
				
				System.err.println(customer.getName());
				
				System.err.println(customer.getAddress());
				
				
				System.err.println(customer.getCity());
				
				System.err.println(customer.getBranchCode());
				 
				
				System.err.println(customer.getCid());
				
				 System.err.println(customer.getCreatedBy());
				
				System.err.println(customer.getFlag());
				
				System.err.println(customer.getId());
				
			}
				} catch (Exception e) {
				e.printStackTrace();
			}
	      }
	    });
		
		status.setOnClickListener(new View.OnClickListener() {

		      @Override
		      public void onClick(View v) {
		        try{
		           // When DeviceUtil has no SharedPreferences, only the null marker is logged and
		           // the default preferences are not read at all.
		           if (DeviceUtil.getInstance().getSp()!=null){
		         String cid = DeviceUtil.getInstance().getSp().getString("trupay_cid", "");
		         SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		         // Both reads default to the empty string, so a missing key logs the tag with
		         // nothing after it; tag 1 is the default preferences and tag 2 is DeviceUtil's.
		         System.err.println("trupay_cid --> 1"+sp.getString("trupay_cid", ""));
		         
		         System.err.println("trupay_cid --> 2"+cid);
		           }
		           else{
		            System.err.println("trupay_cid --> null");
		           }
		        }
		        catch(Exception e){
		         e.printStackTrace();
		        }
		      }
		    });
		
	}
	
	
	/**
	 * Posts a status query for one order to pos/api/ver1/req/status and prints the HTTP status;
	 * any exception from building the entity or executing the request propagates to the caller.
	 */
	public void checkStatus() throws Exception {
		Map<String, String> props = new HashMap<String, String>();
		props.put("MERCH_ORDER_ID","SALE_ID_20261");
		props.put("TXN_ID", "600768");
		props.put("REQUEST_ID","SALE_ID_20751");

		// The JSONObject copies from a HashMap, so key order in the serialized body follows the
		// HashMap's iteration order, not the order of the put calls.
		JSONObject jObjsp = new JSONObject(props);

		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost postRequest = new HttpPost(
				DeviceUtil.getInstance().getTrupayUatUrl() + "pos/api/ver1/req/status");

		String AuthToken = "Bearer " + "YOUR_AUTH_TOKEN";

		postRequest.addHeader("Authorization", AuthToken);
		postRequest.addHeader("Content-Type", "application/json");

		// The signed text repeats the body's order id and transaction id joined by |, so editing
		// the body without this string makes the header describe a different request.
		String riptxt = "SALE_ID_20261|600768";
		String generateSecurehash = generateSecurehash(riptxt,
				"YOUR_SALT_KEY", "SHA-512");
		String str1=generateSecurehash+"|YOUR_MERCHANT_CODE";
		System.err.println(str1+"   hash");
		postRequest.addHeader("SecureHash", str1);
		postRequest.addHeader("Accept-Encoding", "application/json");

		StringEntity s = new StringEntity(jObjsp.toString(), "UTF8");

		s.setContentType(new BasicHeader("Content-Type", "application/json"));

		postRequest.setEntity(s);

		try {
		HttpResponse response = httpClient.execute(postRequest);
		System.out
				.println("\nSending 'POST' request to URL : " + DeviceUtil.getInstance().getTrupayUatUrl() + "pos/api/ver1/req/status");
		System.out.println("Post parameters : " + postRequest.getEntity());
		System.out.println("Response Code : "
				+ response.getStatusLine().getStatusCode());
		System.out.println("Response: " + response.getStatusLine());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

	}

	/**
	 * Posts a payment request for 1.50 to pos/api/ver1/req/payment and prints the HTTP status,
	 * with the same error and cleanup handling as checkStatus.
	 */
	public void payAmount() throws Exception {

		Map<String, String> props = new HashMap<String, String>();
		props.put("CUST_NUMBER","9000000000");
		props.put("TXN_AMOUNT","1.50");
		props.put("TXN_REMARKS","SALE FROM BRANCH");
		props.put("MERCH_ORDER_ID","SALE_ID_20261");
		props.put("REQUEST_ID","SALE_ID_20751");
		props.put("CUST_VPA","customer.one@ybl");
		props.put("CUST_EMAIL","customer.one@mail.example");
		
		props.put("TERMINAL_ID","1");
		
		props.put("MERCHANT_ID","YOUR_MERCHANT_ID");

		props.put("COLLECTOR_ID","1");
		props.put("IS_QR","false");

		JSONObject jObjsp = new JSONObject(props);

		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost postRequest = new HttpPost(
				DeviceUtil.getInstance().getTrupayUatUrl() + "pos/api/ver1/req/payment");

		String AuthToken = "Bearer " +"YOUR_AUTH_TOKEN" ;

		postRequest.addHeader("Authorization", AuthToken);
		postRequest.addHeader("Content-Type", "application/json");
		
		// Joins the customer number, order id, amount, VPA and 1 with |, all matching values in
		// the body; these must be changed together with the map above.
		String riptxt =	"9000000000"+"|SALE_ID_20261|1.50|customer.one@ybl|1";
		String generateSecurehash = generateSecurehash(riptxt,
				"YOUR_SALT_KEY", "SHA-512");
		
		String str1=generateSecurehash+"|YOUR_MERCHANT_CODE";
		System.err.println(str1+"   hash");
		postRequest.addHeader("SecureHash", str1);
		postRequest.addHeader("Accept-Encoding", "application/json");

		StringEntity s = new StringEntity(jObjsp.toString(), "UTF8");

		s.setContentType(new BasicHeader("Content-Type", "application/json"));

		postRequest.setEntity(s);

		try {
		HttpResponse response = httpClient.execute(postRequest);
		System.out
				.println("\nSending 'POST' request to URL : " + DeviceUtil.getInstance().getTrupayUatUrl() + "pos/api/ver1/req/payment");
		System.out.println("Post parameters : " + postRequest.getEntity());
		System.out.println("Response Code : "
				+ response.getStatusLine().getStatusCode());
		System.out.println("Response: " + response.getStatusLine());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

	}

	

	// Hex-encoded digest of "data|saltKey"; empty string if hashing fails
	public String generateSecurehash(String data, String saltKey,String encryptionType)
	  {
	    String output = "";
	    String input = data;
	    // The salt follows a | separator, so data "A|1" with salt "S" digests the UTF-8 bytes of
	    // "A|1|S".
	    input += ("|" + saltKey);
	    MessageDigest digest;
	    try
	    {
	      // getInstance throws for an algorithm name the platform lacks; the callers then send a
	      // SecureHash made only of the merchant-code suffix.
	      digest = MessageDigest.getInstance(encryptionType);
	      digest.update(input.getBytes("UTF-8"));
	    }
	    catch (Exception e)
	    {
	      return output;
	    }
	    byte hash[] = digest.digest();
	    StringBuffer hashCodeBuffer = new StringBuffer();
	    for (int i = 0; i < hash.length; ++i)
	    {
	      // Masking with 0xFF maps a negative byte into 0 to 255 first; without it, the byte -1
	      // would print as ffffffff.
	      String hex = Integer.toHexString(hash[i] & 0xFF);
	      // Pads single-digit values so each byte gives two characters: 0x0A becomes "a" and is
	      // stored as "0a", and SHA-512's 64 bytes give 128 hex characters.
	      if (hex.length() == 1)
	      {
	        hashCodeBuffer.append('0');
	      }
	      hashCodeBuffer.append(hex);
	    }
	    return hashCodeBuffer.toString();
	  }


}
