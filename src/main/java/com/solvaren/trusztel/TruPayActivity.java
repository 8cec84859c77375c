/*
 * Shows a full-screen, keep-awake screen whose back button closes it, and holds helpers that call
 * a payment service's HTTP API. getToken posts client credentials on a background thread and
 * stores the returned token in accessToken. registerVendor, on another thread, posts a JSON
 * registration body with that token as a Bearer header and a SHA-512 hash header. registerVendor
 * reads accessToken once when its thread starts, so getToken's thread has to finish first; the
 * class never joins these threads. registerMerchantRequest builds a hash through
 * generateSecurehash and a map of merchant fields.
 */
package com.solvaren.trusztel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.hash.Hashing;
import com.solvaren.trusztel.utils.AndroidExceptionHandler;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.WeakHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class TruPayActivity extends AppCompatActivity {

	Context context;
	// The access token from the last getToken, used by registerVendor.
	String accessToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(this));
		PackageManager deviceManage = getPackageManager();
		deviceManage.addPackageToPreferred(getPackageName());
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.trupay_activity);

		context = this;

		ImageView backButton = findViewById(R.id.back_button);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				TruPayActivity.this.finish();

			}
		});




	}




	protected void getToken(){

		// The request runs on its own thread because Android forbids network calls on the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {

				org.apache.http.client.HttpClient client = new DefaultHttpClient();

				// Only the connect timeout is set (5000 ms); reading the response has no limit set
				// here.
				HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000);

				// The credentials travel in the query string, and the POST itself has no body.
				String url_tokenRequest = DeviceUtil.getInstance().getTrupayUatUrl() + "pos/api/ver1/auth?grant_type=client_credentials&client_id="
						+ "YOUR_CLIENT_ID" + "&client_secret=" + "YOUR_CLIENT_SECRET";

				HttpPost httpPost1 = new HttpPost(url_tokenRequest);

				try {
					org.apache.http.HttpResponse response = client.execute(httpPost1);
					org.apache.http.HttpEntity entity = response.getEntity();

					if (entity != null) {
						// The client-credentials answer carries the token as access_token.
						// Failures are printed and not rethrown.
						accessToken = new JSONObject(EntityUtils.toString(entity)).getString("access_token");
						System.err.println("Token response received");

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}


	protected void registerVendor(){

		new Thread() {
			public void run() {

				// The looper is quit before Looper.loop below, so the loop returns and this thread
				// ends after the request.
				Looper.prepare(); //For Preparing Message Pool for the child Thread
				HttpClient client = new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000); //Timeout Limit
				HttpResponse response;
				JSONObject json = new JSONObject();
				ObjectMapper objectMapper = new ObjectMapper();
				objectMapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);


				// Read once; if getToken has not finished, this is null and string concatenation
				// sends "Bearer null".
				String token = accessToken;

				// Hash base is the registration values joined with "|"; the client id is appended
				// as a last field before hashing.
				String secure_hash_baseString = "Alex|5550100001|PAN_PLACEHOLDER_1|2|Alex_MID|Alex_UID|Alex_Terminal|user@example.com|Alex|HOTEL";

				try {
					json.put("NAME", "Alex");
					json.put("MOB_NUMBER", "5550100001");
					json.put("PAN", "PAN_PLACEHOLDER_1");
					json.put("ENTITY_TYPE", 2);
					json.put("EXT_MID", "Alex_MID");
					json.put("EXT_UID", "Alex_UID");
					json.put("TERMINAL_ID", "Alex_Terminal");
					json.put("EMAIL", "user@example.com");
					json.put("BRAND_NAME", "Alex");
					json.put("BUSINESS_TYPE", "HOTEL");

					HttpPost post = new HttpPost(DeviceUtil.getInstance().getTrupayUatUrl() + "pos/api/ver1/reg/merchant");
					post.addHeader("Authorization", "Bearer " +token);
					post.addHeader("Content-Type", "application/json");
					secure_hash_baseString = secure_hash_baseString + "|YOUR_CLIENT_ID";
					// Guava's SHA-512 over the string encoded in the platform default charset,
					// rendered as lowercase hex.
					String secure_hash =  Hashing.sha512().hashString(secure_hash_baseString, Charset.defaultCharset()).toString();

					// The header carries the hex hash followed by "|" and the client id.
					post.addHeader("SecureHash", secure_hash + "|YOUR_CLIENT_ID");

					post.addHeader("Accept-Encoding", "application/json");

					StringEntity httEntity = new StringEntity(json.toString());

					httEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
					post.setEntity(httEntity);
					response = client.execute(post);

					HttpEntity responseEntity = response.getEntity();
					if (responseEntity != null) {

						String result = EntityUtils.toString(responseEntity);
						System.err.println(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.err.println("Error , Cannot Estabilish Connection");
				}
				Looper.myLooper().quit();
				Looper.loop(); //Loop in the message queue
			}
		}.start();

	}


	private void registerMerchantRequest() {

		generateSecurehash("5550100002|5t689098hujh|856|7||",
				"YOUR_SECRET_KEY","SHA-512");

		WeakHashMap<String, Object> dataMap = new WeakHashMap<>();

		dataMap.put("USERNAME","Alex");
		dataMap.put("NAME", "Alex");
		dataMap.put("MOB_NUMBER", "5550100002");
		dataMap.put("EMAIL", "user@example.com");
		dataMap.put("CALLBACK_URL", "");
		dataMap.put("PAN", "PAN_PLACEHOLDER_2");
		dataMap.put("MCC","");
		dataMap.put("GROUP_ID", "");
		dataMap.put("ENTITY_TYPE", "3");
		dataMap.put("DISPLAY_NAME", "");
		dataMap.put("EXT_MID", "ERP11");
		dataMap.put("EXT_UID", "ERP12");
		dataMap.put("EXT_MASTER_UID", "");
		dataMap.put("TERMINAL_ID", "7");
		dataMap.put("TERMINAL_TYPE", "");
		dataMap.put("TERMINAL_VERSION", "");
		dataMap.put("TERMINAL_OS", "");
		dataMap.put("AUTH_TYPE", null);
		dataMap.put("AUTH_VALUE", "");
		dataMap.put("TRUPAY_MID", null);
		dataMap.put("TRUPAY_CID", null);
		dataMap.put("BRAND_NAME", "ERP_BRAND");
		dataMap.put("BUSINESS_TYPE", "FOOD");

		dataMap.put("PARAM1", "");
		dataMap.put("PARAM2", "");
		dataMap.put("PARAM3", "");
		dataMap.put("PARAM4", "");
		dataMap.put("PARAM5", "");
		dataMap.put("PARAM6", "");

	}

	/**
	 * Appends "|" and token to base, digests the UTF-8 bytes with the named algorithm and
	 * hex-encodes the result; any exception, such as an unknown algorithm name, yields "". With
	 * "SHA-512" the 64 digest bytes give 128 hex characters.
	 */
	public String generateSecurehash(final String base, final String token,
									 final String algo) {
		String secureHash="";
		String hashBase = base.concat("|"+token);
		try {
			final MessageDigest messageBytes = MessageDigest.getInstance(algo);
			byte[] digest = messageBytes.digest(hashBase.getBytes("UTF-8"));
			StringBuffer hash = new StringBuffer();
			for (int i=0;i<digest.length;++i) {
				// Masking with 0xFF reads the byte as unsigned: -1 becomes 255 and "ff", while 10
				// becomes "a" and is padded to "0a".
				String hex = Integer.toHexString(digest[i]&0xFF);
				if(hex.length()==1)hash.append('0');
				hash.append(hex);
			}

			secureHash = hash.toString();
		} catch (Exception var) {
			secureHash="";
		}
		return secureHash;
	}
}
