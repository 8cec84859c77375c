package com.solvaren.trusztel;

import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Button;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pos.controller.restful.server.WebServiceController;
import com.solvaren.trusztel.domain.Epos_DebitCard;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.service.InventoryServiceImpl;
import com.solvaren.trusztel.utils.DeviceUtil;
import java.util.Date;

import org.json.JSONObject;

public class PaymentActivity extends BaseActivity {


	 Button card;



	ObjectMapper mapper;


	private Sale sales;

	private Handler h;


	InventoryServiceImpl inventoryService;

	String receiptNo;

	private double amount = 0.0;


	/**
	 *
	 * Process debit card payment in background
	 *
	 */
	class DebitCardTransaction extends AsyncTask<String, String, String> {

		String cardNumber;
		/**
		 * This is the sale passed to the server. It is separate from the activity's sales field,
		 * which onPostExecute updates.
		 */
		Sale sale;
		String saleType;
		String txnCard;
		public DebitCardTransaction(String cardNumber, Sale sa, String saleType){
			this.cardNumber = cardNumber;
			this.sale = sa;
			this.saleType = saleType;



		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgressDialog();
			System.err.println("response onPostExecute "+result);
			try{
				// "fail" is the value doInBackground returns when any exception is caught.
				if(result.equalsIgnoreCase("fail")){
					showDialog("Could not process this card "+cardNumber);
				}else{
					JsonObject json = (JsonObject) new JsonParser().parse(result);
					if(json != null){
						// JsonElement.toString() returns the JSON form, so a string value keeps
						// its quotes. They are stripped before comparing.
						if(json.get("status").toString().replaceAll("\"", "").equalsIgnoreCase("success")){
							txnCard = cardNumber+"/"+json.get("transRef").toString().replaceAll("\"", "");



							sales.setCredit(Double.parseDouble(json.get("balance").toString()));
							String paymentType = null;



								if(json.get("payMode").toString() == null){
									paymentType = "CARD";
								}else{
									paymentType = json.get("payMode").toString().replaceAll("\"", "");
								}

							// When card details go on the print, the payment type is always OTHER,
							// whatever payMode the server sent.
							if(DeviceUtil.getInstance().isCardDetailsOnPrint())
								paymentType = "OTHER";

							System.err.println(sales.getCustomer()+"    "+sales.getCustomerCode()+"    "+sales.getCustomerId());
							if(paymentType.equalsIgnoreCase("null") || paymentType == null){
								paymentType = "Card";
							}

							// The first argument is always CASH, CARD or OTHER. The second keeps
							// the server's payMode text.
							if(paymentType.equalsIgnoreCase("cash")){
								settleTransaction("CASH", paymentType,txnCard);
							}else if(paymentType.equalsIgnoreCase("card")){
								settleTransaction("CARD", paymentType,txnCard);
							}else{
								settleTransaction("OTHER", paymentType,txnCard);
							}

							System.err.println("IM FROM JSON FOUND");

						}else if(json.get("status").toString().replaceAll("\"", "").equalsIgnoreCase("fail")){
							System.err.println("IM FROM ERROR MESSAGE");
							showDialog(json.get("message").toString());
						}else{
							String res = json.get("status").toString();

							System.err.println(res.replaceAll("\"", "")+"   iwoAHF;ubfe;iufbb");
						}
					}else{
						System.err.println("IM FROM JSON NOT FOUND");
						showDialog("Could not process this card "+cardNumber);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				System.err.println("IM FROM EXCEPTION");
				showDialog("Could not process this card "+cardNumber);
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("Verifying card details...");

		}

		@Override
		protected String doInBackground(String... aurl) {
			// The service is created on first use, on the background thread.
			if(inventoryService == null){
				inventoryService = new InventoryServiceImpl();
			}
			try{
				String res = inventoryService.debitTransaction(cardNumber,sale);
				// This card lookup runs after the debit call. Any exception in it still turns the
				// whole result into "fail".
				if(DeviceUtil.getInstance().isCardDetailsOnPrint()){
					String resCard = inventoryService.searchDebitCard(cardNumber, DeviceUtil.getInstance().getTenant());
					JsonObject json = (JsonObject) new JsonParser().parse(resCard);
					if(json != null){
						Epos_DebitCard debitCard = mapper.readValue(json.get("card").toString(),Epos_DebitCard.class);
						if(debitCard != null){
							// The contact number goes to both this task's sale and the activity's
							// sales, and it is also used as the customer code.
							sale.setMobileNo(debitCard.getContactNo());
							sales.setMobileNo(debitCard.getContactNo());

							sales.setCustomer(debitCard.getCustomer());
							sales.setCustomerCode(debitCard.getContactNo());

							sale.setCustomer(debitCard.getCustomer());
							sale.setCustomerCode(debitCard.getContactNo());
						}
					}
				}

				return res;
			}catch(Exception e){
				e.printStackTrace();
				return "fail";
			}
		}
	}


	/**
	 *
	 * Process paytm payment in background
	 *
	 */
	class PaytmPaymentCall extends AsyncTask<String, String, String> {

		String pnrCode;
		public PaytmPaymentCall(String pnrCode){
			this.pnrCode = pnrCode;
			System.err.println("PNR CODE "+pnrCode);

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgressDialog();
			System.err.println("response onPostExecute "+result);
			try {
				JSONObject obj = new JSONObject(result);
				JSONObject bodyObj = obj.getJSONObject("body");
				System.err.println(bodyObj.getJSONObject("resultInfo").getString("resultStatus"));
				// The sale is settled only when both statuses are SUCCESS and the returned PRN
				// matches the one this task sent.
				if(bodyObj.getJSONObject("resultInfo").getString("resultStatus").equalsIgnoreCase("SUCCESS")
						&& bodyObj.getJSONObject("transactionDetails").getString("status").equalsIgnoreCase("SUCCESS")
						&& bodyObj.getJSONObject("validationDetails").getString("prnCode").equalsIgnoreCase(pnrCode)){

					String orderid  = bodyObj.getJSONObject("transactionDetails").getString("txnId");

					String paytmData  = bodyObj.getJSONObject("transactionDetails").getString("bankTxnId")+"@"+bodyObj.getJSONObject("transactionDetails").getString("orderId")
							+"@"+bodyObj.getJSONObject("validationDetails").getString("prnCode");

					// merchantPosOrderId is compared with the receipt number sent in
					// doInBackground.
					if(sales.getReceiptNo().equalsIgnoreCase(bodyObj.getJSONObject("validationDetails").getString("merchantPosOrderId"))){
						Double paytmAmount = Double.parseDouble(bodyObj.getJSONObject("transactionDetails").getString("txnAmount"));


						// Exact double comparison. For example, net 100.0 and paid 120.0 asks for
						// a refund of 20.0. The final else is reached only when an amount is NaN.
						if(paytmAmount > sales.getNetAmount()){
							sales.setMembershipNumber(orderid);
							sales.setMembershipType(paytmData);
							setRefNumber(pnrCode);
							showCustomDialog("Extra amount paid by customer", " please refund amount : "+(paytmAmount - sales.getNetAmount()), "Settle Sale", sales);
						}else if(paytmAmount < sales.getNetAmount()){
							sales.setMembershipNumber(orderid);
							sales.setMembershipType(paytmData);
							setRefNumber(pnrCode);
							showCustomDialog("Less amount paid by customer", " please collect amount : "+(sales.getNetAmount() - paytmAmount), "Settle Sale", sales);
						}else if(paytmAmount == sales.getNetAmount()){
							sales.setMembershipNumber(orderid);
							sales.setMembershipType(paytmData);
							setRefNumber(pnrCode);
							showCustomDialog("Payment Successful", "", "Settle sale", sales);
						}else{
							showCustomDialog("Sale amount ("+amount+")"," and transaction amount ("+paytmAmount+") are not matched..","Try again", sales);
						}

					}else{
						showCustomDialog("Receipt numbers not matched..","","Try again", sales);
					}
				}else{
					showCustomDialog(bodyObj.getJSONObject("resultInfo").getString("resultMsg")+" for PRN :  "+pnrCode,"","Try again", sales);
				}
			}catch (Exception e) {
				// Parse errors, including a "fail" result, only print a stack trace, and no dialog
				// is shown.
				e.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("Verifying card details...");

		}

		@Override
		protected String doInBackground(String... aurl) {
			if(inventoryService == null){
				inventoryService = new InventoryServiceImpl();
			}
			try{
				// The activity's receiptNo always overwrites the sale's. A new receipt is
				// generated only when both are empty. It is stored back in receiptNo so a later
				// call reuses it.
				sales.setReceiptNo(receiptNo);
				if((sales.getReceiptNo() == null || sales.getReceiptNo().isEmpty()) &&  (receiptNo.equalsIgnoreCase("") || receiptNo.isEmpty())){
					receiptNo = generateReceiptNo(sales, new Date());
					sales.setReceiptNo(receiptNo);
				}

				// The amount is sent as its string form, for example 100.0 becomes "100.0".
				return inventoryService.paytmPayment(pnrCode, sales.getNetAmount()+"", sales.getReceiptNo());
			}catch(Exception e){
				e.printStackTrace();
				return "fail";
			}
		}
	}


	/**
	 *
	 * Send park order to server in background
	 *
	 */
	class SendParkOrder implements Runnable
	{
		private String saleObj;

		SendParkOrder(String saleObj)
		{
			this.saleObj = saleObj;
		}

		@Override
		public void run()
		{
			try 
			{
				WebServiceController client = new com.solvaren.pos.controller.restful.server.WebServiceController().getWebServiceControllerImplPort();

				// Handler codes: 1 means sending, 2 means the response was OK, 3 means any other
				// response, 4 means no response, and 6 means an exception. Code 5 is always sent
				// last.
				h.sendEmptyMessage(1);

				System.out.println("SENDING OBJ  "+saleObj);
				String response = client.updateTabParkOrder(saleObj);

				if (response != null)
				{
					if ("OK".equalsIgnoreCase(response))
					{
						h.sendEmptyMessage(2);
					}
					else
					{
						h.sendEmptyMessage(3);
					}	
				}
				else
				{
					h.sendEmptyMessage(4);
				}		
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				h.sendEmptyMessage(6);
			}

			h.sendEmptyMessage(5);
		}

	}




}
