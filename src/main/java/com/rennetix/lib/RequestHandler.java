/*
 * Builds the parameter maps and endpoint URLs for each request type the client posts. buildRequest
 * reads current values from the controller and, for payment and TC updates, from the shared EMV
 * tag map, writing them as key=value pairs that each end with a pipe. getRequest wraps that string
 * into a map with deviceId, an optional signature image and the message, encrypted through the
 * controller for every type but HAND_SHAKE. getUrl supplies the matching endpoint for a post type.
 * EMV values are removed from the map as they are read, so a tag read that way is sent once per
 * build and a second build sees fewer entries.
 */
package com.rennetix.lib;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class RequestHandler {

	/**
	 * Holds the post type as passed to the most recent buildRequest call, before an UPDATE_TC may
	 * be rewritten to CAPTURE_SIGNATURE.
	 */
	ConnectionManager.PostType pp;
	private ConnectionManager connectionManager;
	private Controller controller;

	/**
	 * Ends every pair, including the last, so a message looks like userId=7|sessionId=abc| with a
	 * trailing pipe.
	 */
	private final String SEPARATOR = "|";
	/**
	 * The same map object the controller returned at construction, not a fresh one; removals made
	 * by getValueFor change that shared map, so they persist across builds.
	 */
	private Map<String, String> emvDataMap = null;
	private SecretKey signatureKey = null;

	/**
	 * The controller and its transaction map are fetched once here and never refreshed, so the
	 * connection manager must already have its controller set.
	 */
	public RequestHandler(ConnectionManager connectionManager) {

		this.connectionManager = connectionManager;
		controller = connectionManager.getController();
		emvDataMap = controller.getTranscationMap();

	}

	/**
	 * Each branch appends fixed keys in a fixed order; a post type with no case here, such as
	 * RESET_PIN or LOGON, leaves the message empty and still passes through getRequest.
	 */
	public HashMap<String, String> buildRequest(ConnectionManager.PostType postType, TranscationData transcationData) {

		this.pp = postType;
		StringBuilder sb = new StringBuilder();

		// Creates a new key and stores it on the controller before any branch runs; the two
		// signature branches generate again, and each call replaces the stored key.
		generateSignatureKey();
		switch (postType) {
		case HAND_SHAKE:
			sb.append("imeiNumber=" + controller.getImeiNumber());
			sb.append(SEPARATOR);
			sb.append("osId=" + controller.getOsId());
			sb.append(SEPARATOR);
			sb.append("applicationId=" + controller.getApplicationId());
			sb.append(SEPARATOR);
			sb.append("imsiNumber=" + controller.getSimNumber());
			sb.append(SEPARATOR);
			sb.append("exponent=" + controller.getEncryptedPublicKey());
			sb.append(SEPARATOR);
			sb.append("modulus=" + controller.getEncryptedExponent());
			sb.append(SEPARATOR);
			sb.append("make=" + controller.getMake());
			sb.append(SEPARATOR);
			sb.append("model=" + controller.getModel());
			sb.append(SEPARATOR);
			sb.append("appVersion=" + controller.getAppVersion());
			sb.append(SEPARATOR);
			sb.append("androidVersion=" + controller.getAndroidVersion());
			sb.append(SEPARATOR);
			// The version code is a constant here and in SIGN_IN, not read from the controller.
			sb.append("versionCode=17");
			sb.append(SEPARATOR);
			break;

		case SIGN_IN:
			sb.append("userName=" + controller.getUserName());
			sb.append(SEPARATOR);
			sb.append("latitude=" + controller.getLatitude());
			sb.append(SEPARATOR);
			sb.append("longitude=" + controller.getLongitude());
			sb.append(SEPARATOR);
			sb.append("password=" + controller.getPin());
			sb.append(SEPARATOR);
			sb.append("appVersion=" + controller.getAppVersion());
			sb.append(SEPARATOR);
			sb.append("versionCode=17");
			sb.append(SEPARATOR);
			break;
		case SIGN_UP:
			sb.append("userId=" + controller.getuserID());
			sb.append(SEPARATOR);
			sb.append("sessionId=" + controller.getSessionID());
			sb.append(SEPARATOR);
			sb.append("latitude=" + controller.getLatitude());
			sb.append(SEPARATOR);
			sb.append("longitude=" + controller.getLongitude());
			sb.append(SEPARATOR);
			sb.append("password=" + controller.getPin());
			sb.append(SEPARATOR);
			break;
		case PRE_AUTH:
		case SALE:
		case REFUND:
		case PWCB:
		case CBWP:
			sb.append("userId=" + controller.getuserID());
			sb.append(SEPARATOR);
			sb.append("sessionId=" + controller.getSessionID());
			sb.append(SEPARATOR);
			sb.append("latitude=" + controller.getLatitude());
			sb.append(SEPARATOR);
			sb.append("longitude=" + controller.getLongitude());
			sb.append(SEPARATOR);
			// Dots are stripped from the amount string, so 12.50 is sent as 1250; getAmount and
			// getCashbackAmount must be non-null here, unlike in the CASH branch.
			sb.append("amount=" + controller.getAmount().replace(".", ""));
			sb.append(SEPARATOR);
			sb.append("billNumber=" + controller.getDescription());
			sb.append(SEPARATOR);
			sb.append("cashbackAmount=" + controller.getCashbackAmount().replace(".", ""));
			sb.append(SEPARATOR);
			// The five payment types share one body and differ only in this enum id.
			sb.append("transactionType=" + postType.getId());
			sb.append(SEPARATOR);
			// Read before addEMVData so this tag is removed from the map and not repeated when the
			// remaining entries are dumped.
			sb.append("terminalTxnResult=" + getValueFor("terminalTxnResult"));
			sb.append(SEPARATOR);
			sb.append("terminalType=" + controller.getDeviceType());
			sb.append(SEPARATOR);
			// Appends the card fields and then every EMV entry still in the map; it also sets the
			// controller's PIN-verified flag, which is why isPinVerified is written after this
			// call.
			addEMVData(sb);
			sb.append("isPinVerified=" + controller.isIspinVerified());
			sb.append(SEPARATOR);
			sb.append("reqOrigin=juno");
			sb.append(SEPARATOR);
			sb.append("tgName=" + controller.getTgName());
			sb.append(SEPARATOR);
			sb.append("custMobileNumber="+controller.getCustomerMobile());
			sb.append(SEPARATOR);
			break;
		case VOID:
			sb.append("userId=" + controller.getuserID());
			sb.append(SEPARATOR);
			sb.append("sessionId=" + controller.getSessionID());
			sb.append(SEPARATOR);
			sb.append("latitude=" + controller.getLatitude());
			sb.append(SEPARATOR);
			sb.append("longitude=" + controller.getLongitude());
			sb.append(SEPARATOR);
			sb.append("transactionId=" + controller.getTransactionId());
			sb.append(SEPARATOR);
			break;
		case CAPTURE_SIGNATURE:
			generateSignatureKey();
			sb.append("userId=" + controller.getuserID());
			sb.append(SEPARATOR);
			sb.append("sessionId=" + controller.getSessionID());
			sb.append(SEPARATOR);
			sb.append("latitude=" + controller.getLatitude());
			sb.append(SEPARATOR);
			sb.append("longitude=" + controller.getLongitude());
			sb.append(SEPARATOR);
			sb.append("tipAmount=" + controller.getTipAmount().replace(".", ""));
			sb.append(SEPARATOR);
			sb.append("transactionId=" + controller.getTransactionId());
			sb.append(SEPARATOR);
			// This last generation in the branch is the key whose Base64 text is sent, and it is
			// the one left on the controller.
			sb.append("signatureKey=" + generateSignatureKey());
			sb.append(SEPARATOR);
			break;
		case UPDATE_TC:
			// Without EMV data the request is sent as a signature capture
			postType = ConnectionManager.PostType.CAPTURE_SIGNATURE;
			sb.append("userId=" + controller.getuserID());
			sb.append(SEPARATOR);
			sb.append("sessionId=" + controller.getSessionID());
			sb.append(SEPARATOR);
			sb.append("latitude=" + controller.getLatitude());
			sb.append(SEPARATOR);
			sb.append("longitude=" + controller.getLongitude());
			sb.append(SEPARATOR);
			sb.append("transactionId=" + controller.getTransactionId());
			sb.append(SEPARATOR);
			sb.append("signatureKey=" + generateSignatureKey());
			sb.append(SEPARATOR);
			// Only a non-empty EMV map switches back to UPDATE_TC; transactionTypeId and tcResult
			// are read with get, not removed, so they appear again in the full map dump that
			// follows.
			if ((emvDataMap != null) && (emvDataMap.size() > 0)) {
				postType = ConnectionManager.PostType.UPDATE_TC;
				sb.append("transactionType=" + emvDataMap.get("transactionTypeId"));
				sb.append(SEPARATOR);
				sb.append("tcResult=" + emvDataMap.get("tcResult"));
				sb.append(SEPARATOR);
				getStringRequestFor(sb);
			}
			// Reports the type actually built to the connection manager; the same rewritten value
			// is also passed to getRequest at the end.
			connectionManager.setCurrentPostType(postType);
			break;
		case TRANSACTION_RECEIPT:
			sb.append("userId=" + controller.getuserID());
			sb.append(SEPARATOR);
			sb.append("latitude=" + controller.getLatitude());
			sb.append(SEPARATOR);
			sb.append("longitude=" + controller.getLongitude());
			sb.append(SEPARATOR);
			sb.append("sessionId=" + controller.getSessionID());
			sb.append(SEPARATOR);
			sb.append("transactionId=" + controller.getTransactionId());
			sb.append(SEPARATOR);
			break;
		case HISTORY:
			sb.append("userId=" + controller.getuserID());
			sb.append(SEPARATOR);
			sb.append("sessionId=" + controller.getSessionID());
			sb.append(SEPARATOR);
			sb.append("latitude=" + controller.getLatitude());
			sb.append(SEPARATOR);
			sb.append("longitude=" + controller.getLongitude());
			sb.append(SEPARATOR);
			sb.append("id=" + controller.getId());
			sb.append(SEPARATOR);
			// listType is always sent as 0.
			sb.append("listType=0");
			sb.append(SEPARATOR);
			break;
		case CHECK_INVOICE:
			sb.append("userId=" + controller.getuserID());
			sb.append(SEPARATOR);
			sb.append("latitude=" + controller.getLatitude());
			sb.append(SEPARATOR);
			sb.append("longitude=" + controller.getLongitude());
			sb.append(SEPARATOR);
			sb.append("sessionId=" + controller.getSessionID());
			sb.append(SEPARATOR);
			sb.append("invoiceNo=" + controller.getDescription());
			sb.append(SEPARATOR);
			break;
		case RECEIPT:
			sb.append("userId=" + controller.getuserID());
			sb.append(SEPARATOR);
			sb.append("latitude=" + controller.getLatitude());
			sb.append(SEPARATOR);
			sb.append("longitude=" + controller.getLongitude());
			sb.append(SEPARATOR);
			sb.append("sessionId=" + controller.getSessionID());
			sb.append(SEPARATOR);
			sb.append("invoiceNo=" + controller.getDescription());
			sb.append(SEPARATOR);
			break;
		case TIP:
			sb.append("userId=" + controller.getuserID());
			sb.append(SEPARATOR);
			sb.append("latitude=" + controller.getLatitude());
			sb.append(SEPARATOR);
			sb.append("longitude=" + controller.getLongitude());
			sb.append(SEPARATOR);
			sb.append("sessionId=" + controller.getSessionID());
			sb.append(SEPARATOR);
			sb.append("tipAmount=" + controller.getTipAmount().replace(".", ""));
			sb.append(SEPARATOR);
			sb.append("transactionId=" + controller.getTransactionId());
			sb.append(SEPARATOR);
			break;
		case SETTLEMENT:
			sb.append("userId=" + controller.getuserID());
			sb.append(SEPARATOR);
			sb.append("sessionId=" + controller.getSessionID());
			sb.append(SEPARATOR);
			sb.append("latitude=" + controller.getLatitude());
			sb.append(SEPARATOR);
			sb.append("longitude=" + controller.getLongitude());
			sb.append(SEPARATOR);
			sb.append("bactchNo=123457");
			sb.append(SEPARATOR);
			break;
		case CASH:
		case CHEQUE:
			sb.append("userId=" + controller.getuserID());
			sb.append(SEPARATOR);
			sb.append("sessionId=" + controller.getSessionID());
			sb.append(SEPARATOR);
			sb.append("latitude=" + controller.getLatitude());
			sb.append(SEPARATOR);
			sb.append("longitude=" + controller.getLongitude());
			sb.append(SEPARATOR);
			sb.append("chequeNumber=" + controller.getNameCheque());
			sb.append(SEPARATOR);
			sb.append("customerName=" + controller.getNameCash());
			sb.append(SEPARATOR);
			// A null amount is tolerated here and sent as amount=00; otherwise dots are stripped
			// as in the payment branch.
			sb.append(controller.getAmount()!=null?("amount=" + controller.getAmount().replace(".", "")):"amount=00");
			sb.append(SEPARATOR);
			sb.append("billNumber=" + controller.getDescription());
			sb.append(SEPARATOR);
			// MobileNumber is always sent with an empty value.
			sb.append("MobileNumber="  );
			sb.append(SEPARATOR);
			// CASH is sent as transaction type 10 and CHEQUE as 11, both with transaction mode 4.
			if (postType == ConnectionManager.PostType.CASH) {
				sb.append("transactionType=10");
				sb.append(SEPARATOR);
			} else {
				sb.append("transactionType=11");
				sb.append(SEPARATOR);
			}
			sb.append("transactionMode=4");
			sb.append(SEPARATOR);


			break;
		case  EMAIL:
			sb.append("userId=" + controller.getuserID());
			sb.append(SEPARATOR);
			sb.append("latitude=" + controller.getLatitude());
			sb.append(SEPARATOR);
			sb.append("longitude=" + controller.getLongitude());
			sb.append(SEPARATOR);
			sb.append("sessionId=" + controller.getSessionID());
			sb.append(SEPARATOR);
			sb.append("emailTo=" + controller.getEmail());
			sb.append(SEPARATOR);
			sb.append("transactionId=" + controller.getTransactionId());
			sb.append(SEPARATOR);
			break;
			case  SMS:
				sb.append("userId=" + controller.getuserID());
				sb.append(SEPARATOR);
				sb.append("latitude=" + controller.getLatitude());
				sb.append(SEPARATOR);
				sb.append("longitude=" + controller.getLongitude());
				sb.append(SEPARATOR);
				sb.append("sessionId=" + controller.getSessionID());
				sb.append(SEPARATOR);
				sb.append("mobileNumber=" + controller.getPhoneNumber());
				sb.append(SEPARATOR);
				sb.append("transactionId=" + controller.getTransactionId());
				sb.append(SEPARATOR);
		}

		// The request carries passwords, PIN blocks and keys, so only its type is logged
		TRACE.i(postType + " @@@@@request------ ");
		// Passes the possibly rewritten postType, so an UPDATE_TC built without EMV data is
		// packaged as CAPTURE_SIGNATURE.
		return getRequest(postType, sb.toString());
	}

	/**
	 * Generates a new DES key through the JCE KeyGenerator, stores it on the controller and
	 * returns its raw bytes as Base64 text from this package's encoder; each call replaces the key
	 * the controller holds.
	 */
	public String generateSignatureKey() {
		KeyGenerator keyGenerator;
		try {
			keyGenerator = KeyGenerator.getInstance("DES");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			keyGenerator = null;
		}
		SecretKey key = keyGenerator.generateKey();
		controller.setSignatureKey(key);

		return Base64.encodeToString(key.getEncoded(), false);
	}

	/**
	 * HAND_SHAKE gets only the plain message; CAPTURE_SIGNATURE and UPDATE_TC add the signature
	 * image and device id beside the encrypted message; every other type gets device id and
	 * encrypted message.
	 */
	protected HashMap<String, String> getRequest(ConnectionManager.PostType postType, String message) {
		HashMap<String, String> params = new HashMap<String, String>();

		if (postType == ConnectionManager.PostType.HAND_SHAKE) {
			params.put("requestMessage", message);
		} else if (postType == ConnectionManager.PostType.CAPTURE_SIGNATURE) {
			params.put("image", controller.getSignature());
			params.put("deviceId", controller.getDeviceId());
			params.put("requestMessage", encryptRequest(message));
		} else if (postType == ConnectionManager.PostType.UPDATE_TC) {
			params.put("image", controller.getSignature());
			params.put("deviceId", controller.getDeviceId());
			params.put("requestMessage", encryptRequest(message));
		} else {
			params.put("deviceId", controller.getDeviceId());
			params.put("requestMessage", encryptRequest(message));
		}
		TRACE.i("namevalue pairs :" + params);
		return params;
	}

	/**
	 * Builds the full request for a type without transaction data; for the two signature types the
	 * image key is put again after buildRequest, overwriting it with the controller's current
	 * signature whichever type buildRequest settled on.
	 */
	public HashMap<String, String> getRequest(ConnectionManager.PostType postType) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (postType == ConnectionManager.PostType.CAPTURE_SIGNATURE) {
			TRACE.i("$$$$$$" + params.toString());
			params = buildRequest(postType, null);
			params.put("image", controller.getSignature());
		} else if (postType == ConnectionManager.PostType.UPDATE_TC) {
			TRACE.i("$$$$$$" + params.toString());
			params = buildRequest(postType, null);
			params.put("image", controller.getSignature());
		} else {
			params = buildRequest(postType, null);
		}

		return params;
	}

	/**
	 * Appends every entry still in the EMV map as key=value| in whatever order the map iterates;
	 * tags already taken by getValueFor are absent. The same builder is returned, so callers may
	 * ignore the result.
	 */
	public StringBuilder getStringRequestFor(StringBuilder sb) {

		for (String key : emvDataMap.keySet()) {
			sb.append(key + "=" + emvDataMap.get(key));
			sb.append(SEPARATOR);

		}
		return sb;

	}

	/**
	 * DFAE04 is checked with get before getValueFor removes it, so the flag records whether a PIN
	 * block was present in this build.
	 */
	private StringBuilder addEMVData(StringBuilder sb) {
		if (emvDataMap.get("DFAE04") != null) {
			controller.setIspinVerified(true);
		} else {
			controller.setIspinVerified(false);
		}

		// An absent 5F20 tag passes an empty string to the controller's hex conversion.
		sb.append("cardHolderName=" + controller.getStringForHex(getValueFor("5F20")));
		sb.append(SEPARATOR);
		sb.append("ksnSread=" + getValueFor("DFAE03"));
		sb.append(SEPARATOR);
		sb.append("trackData=" + getValueFor("DFAE02"));
		sb.append(SEPARATOR);
		sb.append("ksnPin=" + getValueFor("DFAE05"));
		sb.append(SEPARATOR);
		sb.append("PINBlock=" + getValueFor("DFAE04"));
		sb.append(SEPARATOR);
		// The remaining entries follow the five named card fields, so each of those tags appears
		// only once.
		return getStringRequestFor(sb);

	}

	/**
	 * Removing the tag keeps it out of the later full dump; a missing tag yields an empty string,
	 * so the key is still sent, for example PINBlock= with nothing after it.
	 */
	private String getValueFor(String key) {
		String value = emvDataMap.remove(key);
		return value == null ? "" : value;
	}

	/**
	 * Starts from DES3ede.DD applied to a fixed hex argument and the controller's base URL, then
	 * appends the path for the type. Shared paths: the five payment types use /paymentMerged,
	 * HISTORY and both list types /history, RECEIPT and CHECK_INVOICE /invoiceCheck, TMK_DOWNLOAD
	 * and LOGON /logon. A type with no case returns the base alone.
	 */
	protected String getUrl(ConnectionManager.PostType postType) {
		StringBuilder builder = new StringBuilder(DES3ede.DD("303030303030303030303030303030303030303030303030", controller.getBaseUrl()));
		switch (postType) {
		case HAND_SHAKE:
			builder.append("/handshake");
			break;

		case SIGN_IN:
			builder.append("/login");
			break;

		case SIGN_UP:
			builder.append("/changepassword");
			break;
		// RESET_PIN has an endpoint but no buildRequest case, so a request built for it carries an
		// empty message.
		case RESET_PIN:
			builder.append("/resetpin");
			break;

		case SALE:
		case PRE_AUTH:
		case REFUND:
		case PWCB:
		case CBWP:
			builder.append("/paymentMerged");
			break;

		case HISTORY:
		case VOID_LIST:
		case SALE_COMPLETE_LIST:
			builder.append("/history");
			break;

		case CAPTURE_SIGNATURE:
			builder.append("/addsignature");
			break;
		case UPDATE_TC:
			builder.append("/updateTCMerged");
			break;
		case SALE_COMPLETE:
			builder.append("/salecomplete");
			break;

		case RECEIPT:
			builder.append("/invoiceCheck");
			break;

		case TRANSACTION_RECEIPT:
			builder.append("/detailreceipt");
			break;
		case CHECK_INVOICE:
			builder.append("/invoiceCheck");
			break;
		case VOID:
			builder.append("/void");
			break;
		case INITIALIZATION:
			builder.append("/parameterDownload");
			break;
		case TMK_DOWNLOAD:
		case LOGON:
			builder.append("/logon");
			break;

		case TIP:
			builder.append("/tip");
			break;
		case SETTLEMENT:
			builder.append("/settletransaction");
			break;
		case CASH:
		case CHEQUE:
			builder.append("/cashcheque");
			break;
		case EMAIL:
			builder.append("/email");
			break;
		case SMS:
			builder.append("/sms");
			break;


		}

		return builder.toString();
	}

	/**
	 * Encryption is left to the controller; this class keeps no cipher of its own for the message.
	 */
	private String encryptRequest(String message) {
		return controller.encryptRequest(message);
	}
}
