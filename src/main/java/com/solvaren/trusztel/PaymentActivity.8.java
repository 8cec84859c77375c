package com.solvaren.trusztel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.raltevan.sdk.auth.AccountValidator;
import com.solvaren.trusztel.domain.DiningTable;
import com.solvaren.trusztel.domain.PaymentDetails;
import com.solvaren.trusztel.domain.PaymentListDataProvider;
import com.solvaren.trusztel.domain.PosItems;
import com.solvaren.trusztel.domain.PosPark;
import com.solvaren.trusztel.domain.PosSaleTax;
import com.solvaren.trusztel.domain.PosSales;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.domain.SaleSubItems;
import com.solvaren.trusztel.domain.TaxItem;
import com.solvaren.trusztel.paynear.ActivationActivity;
import com.solvaren.trusztel.paynear.PaymentTransactionActivity;
import com.solvaren.trusztel.peripherals.hardwareImpl.PrinterUtil;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.DeviceUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Settles the current order. Two records are kept in step: "sale" (PosSales), built fresh in
 * doTransaction, and the "sales" field (Sale), the order being paid. Many values are copied
 * between them in both directions.
 */
public class PaymentActivity extends BaseActivity {

	private TextView cashValueTxt, changeValueTxt, amountValueTxt,
			deliveryValueTxt, discValueTxt, toPayValueTxt;

	public boolean is_print_receipt=true;

	private double change = 0;
	List<PaymentDetails> paymentDetailsList = new ArrayList<>();
	private Context context;
	double voucherAmount = 0;
	long customerId = 0;
	private String tableName = "";
	private Sale sales;

	List<PosSaleTax> pos_taxs = new ArrayList<PosSaleTax>();

	double disPct = 0;
	String disCategory;

	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	String receiptNo;
	String voucherCode;

	ObjectMapper mapper;

	List<PaymentListDataProvider> list = new ArrayList<>();


	/**
	 * option comes from the print dialog, either "PRINTER" or "WHATSAPP". The on-screen amounts
	 * must parse as doubles. The parses before the try below throw out of this method before
	 * anything is stored.
	 */
	public void doTransaction(String payType, String cardType, String cardNo, String option) {

		PosSales sale = new PosSales();
		sale.setPendingPaymentFlag(false);

		sale.setTips(0.0);
		sale.setChangeGiven(0.0);
		sale.setIsDelivered("N");
		sale.setIsSelected(false);
		sale.setIsDeliveryBoyAssaigned("N");
		sale.setDeliveryBoy("");
		sale.setIsCanceled(false);
		sale.setFlag("N");
		sale.setReceiptNo(receiptNo);

		sale.setTaxAmount(Double.parseDouble(deliveryValueTxt.getText().toString()));
		sale.setDiscount(disPct);
		sale.setTaxItems(pos_taxs);

		sales.setPosSaleTaxes(pos_taxs);
		sale.setDeliveryBy("");
		sale.setNetAmount(Double.parseDouble(toPayValueTxt.getText().toString()));
		sale.setAmount(Double.parseDouble(amountValueTxt.getText().toString()));
		sale.setDiscount(Double.parseDouble(discValueTxt.getText().toString()));
		sale.setComments("");
		sale.setCustomer(0L);
		sale.setCustomerName("");
		sale.setDateCreated(dateTimeFormat.format(new Date()));

		sale.setGuests(0);

		sale.setMembershipNumber("");
		sale.setMembershipType("");
		sale.setPaymentMode(payType);
		sale.setStatus("OPEN");
		// The token is refreshed before DeviceUtil takes it, so the device and both records carry
		// the same token.
		setToken(getCurrentToken());

		sales.setTaxAmount(Double.parseDouble(deliveryValueTxt.getText().toString()));

		sale.setVoucherCode(voucherCode);
		sale.setVoucherAmount(voucherAmount);

		sales.setVoucherCode(voucherCode);
		sales.setVoucherAmount(voucherAmount);

		sales.setPaymentMode(payType);

		sales.setTerminalCode(DeviceUtil.getInstance().getTerminal());
		sale.setTerminalCode(DeviceUtil.getInstance().getTerminal());
		sale.setBusinessDate(getBusinessDate());

		sale.setCashierCode(DeviceUtil.getInstance().getCashierCode());

		DeviceUtil.getInstance().setToken(getToken());

		sale.setToken(DeviceUtil.getInstance().getToken());
		sales.setToken(DeviceUtil.getInstance().getToken());

		sale.setBranchCode(DeviceUtil.getInstance().getBranchCode());
		sale.setProfitCenter(DeviceUtil.getInstance().getProfitCenter());

		sale.setShiftCode(DeviceUtil.getInstance().getShift());

		// The card number is kept only for CARD payments. The card type is copied for every mode.
		if (payType.equals("CARD")) {
			sale.setCardNumber(cardNo);
			sale.setCardType(cardType);
		} else {
			sale.setCardNumber("");
			sale.setCardType(cardType);
		}

		sales.setCardNo(sale.getCardNumber());
		sales.setCardType(sale.getCardType());

		sales.setDiscCategory(disCategory);
		sale.setDiscountCategory(disCategory);
		sale.setDiscountPct(0.0);

		sale.setChangeGiven(Double.parseDouble(changeValueTxt.getText().toString()));
		sale.setUserPayAmount(Double.parseDouble(cashValueTxt.getText().toString()));


		sale.setConversionRate(0.0);
		sale.setFcyAmount(0.0);
		sale.setForeignCurrency("");

		sales.setConversionRate(sale.getConversionRate());
		sales.setFcyAmount(sale.getFcyAmount());
		sales.setForeignCurrency(sale.getForeignCurrency());

		// Customer details flow from the order into the new record. The customer name is taken
		// from sales.getCustomer().
		sale.setCustomerCode(sales.getCustomerCode());
		sale.setAddress(sales.getAddress());
		sale.setCity(sales.getCity());
		sale.setCustomerName(sales.getCustomer());
		sale.setMobile(sales.getMobileNo());
		sale.setCustomer(customerId);
		sales.setCustomerId(sale.getCustomer());

		// A CREDIT sale is invoiced, and the whole to-pay amount is recorded as credit.
		if (payType.equalsIgnoreCase("CREDIT")) {
			sale.setInvoiced(true);
			sale.setCredit(Double.parseDouble(toPayValueTxt.getText().toString()));
			sale.setPaymentMode("CREDIT");
			sale.setComments("");
			sale.setCustomer(customerId);

			sales.setPaymentMode(sale.getPaymentMode());
			sales.setComments(sale.getComments());
			sales.setCustomerId(sale.getCustomer());
		}

		sales.setInvoiced(sale.isInvoiced() ? "Y" : "N");

		List<PosItems> posItemsList = new ArrayList<>();
		// Flattens the order into line items. Each item is followed directly by its sub-items. A
		// sub-item's amount and net are both unit price × qty (for example 40 × 3 = 120), with
		// zero tax and zero discount percent.
		for (SaleItems item : sales.getSaleItems()) {
			PosItems posItems = new PosItems();

			posItems.setAmount(item.getUnitPrice() * item.getQty());
			posItems.setDiscountAmount(item.getDiscount());

			posItems.setDiscountPct(item.getDiscountPct());
			posItems.setMenuItemCode(item.getItemCode());
			posItems.setUom(item.getUom());
			posItems.setMenuItemSeq(1);
			posItems.setModifier(false);

			posItems.setNetAmount(item.getNetAmount());

			posItems.setTaxableAmount(item.getTaxableAmount());
			posItems.setTaxPct1(item.getTaxPct1());
			posItems.setTaxInclusive(item.getTaxInclusive());

			posItems.setOptionalItem(true);
			posItems.setSeq(1);
			posItems.setShowBill(false);
			posItems.setTaxAmount(item.getInclusiveTaxAmount());
			posItems.setUnitPrice(item.getUnitPrice());
			posItems.setQuantity(item.getQty());
			posItems.setPricingType(item.getPricingType());
			// Tax items are set only when the map has entries.
			if (item.getTaxItemsMap() != null && item.getTaxItemsMap().size() > 0) {
				posItems.setTaxItems(new ArrayList<>(item.getTaxItemsMap().values()));
			}

			posItemsList.add(posItems);

			if (item.getSubItems() != null) {
				for (SaleSubItems subItems : item.getSubItems()) {
					posItems = new PosItems();
					posItems.setAmount(subItems.getUnitPrice() * subItems.getQty());
					posItems.setDiscountAmount(subItems.getDiscount());
					posItems.setDiscountPct(0.0);
					posItems.setMenuItemCode(subItems.getItemCode());
					posItems.setMenuItemSeq(1);
					posItems.setModifier(false);
					posItems.setNetAmount(subItems.getUnitPrice() * subItems.getQty());
					posItems.setOptionalItem(true);
					posItems.setSeq(1);
					posItems.setShowBill(false);
					posItems.setTaxAmount(0.0);
					posItems.setUnitPrice(subItems.getUnitPrice());
					posItems.setQuantity(subItems.getQty());

					if (subItems.getTaxItemsMap() != null && subItems.getTaxItemsMap()
							.size() > 0) {
						posItems.setTaxItems(new ArrayList<>(subItems.getTaxItemsMap().values()));
					}

					posItemsList.add(posItems);
				}
			}
		}

		sale.setLineItems(posItemsList);
		System.out.println("Line Item Setted");
		try {

			// The old park code is captured before it is replaced by the receipt number, so the
			// parked record can still be deleted.
			String parkCode = sales.getParkCode();

			sales.setReceiptNo(receiptNo);
			sales.setParkCode(receiptNo);
			sales.setBusinessDate(getBusinessDate());
			sales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
			sales.setDateCreated(dateTimeFormat.format(new Date()));
			sales.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
			sales.setParkOrder(true);

			sales.setCancelled(false);
			sales.setDiscount(sale.getDiscount());

			sales.setNetAmount(roundOff(sale.getNetAmount()));
			System.out.println(sale.getNetAmount() + " >>>>>>>>>");
			sales.setTotalAmount(roundOff(Double.parseDouble(amountValueTxt.getText().toString())));
			sales.setDiscount(roundOff(Double.parseDouble(discValueTxt.getText().toString())));
			sales.setChange(Double.parseDouble(changeValueTxt.getText().toString()));
			sales.setUserPayAmount(Double.parseDouble(cashValueTxt.getText().toString()));
			sales.setStatusFlag("PENDING");

			// With MQ enabled, the order is published as a park payload and then stored locally as
			// a non-parked sale. The method then returns early, so there is no PosSales insert, no
			// printing, no WhatsApp and no toast. Each step has its own try, so a failed publish
			// does not stop the local insert.
			if (DeviceUtil.getInstance().isEnableMQ()) {
				System.out.println("IN ALLOW TAB POS SYNC");
				try {

					PosPark posPark = new PosPark();
					String jsonString = mapper.writeValueAsString(posPark.getPosPark(sales, true));
					System.out.println(jsonString);
					MessagingServiceHandler.publish(context, jsonString.getBytes());
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {

					if (parkCode != null && !parkCode.isEmpty())
						LoadContext.getSaleDao().deleteSaleByParkCode(parkCode);

					sales.setParkOrder(false);
					sales.setParkCode("");

					System.err.println("Insert 1");
					LoadContext.getSaleDao().insert(sales);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}

			if (parkCode != null && !parkCode.isEmpty())
				LoadContext.getSaleDao().deleteSaleByParkCode(parkCode);

			sales.setStatusFlag("N");
			sale.setFlag("N");
			sale.setProfitCenter(sales.getProfitCenter());
			System.out.println("Sales inserted....." + sale.getProfitCenter() + "   " + sales.getProfitCenter());

			System.err.println("Insert 2  " + tableName);
			sale.setCity(tableName);

			if (parkCode != null && !parkCode.isEmpty())
				LoadContext.getSaleDao().deleteSaleByParkCode(parkCode);

			sales.setParkOrder(false);
			sales.setParkCode("");

			System.err.println("Insert 2  " + sales.getDiningTables());
			sale.setCity(tableName);
			sales.setCity(tableName);

			// The seat number, when present, replaces the card type in the foreign currency field.
			sales.setForeignCurrency(getSeatNumber() == null ? cardType : getSeatNumber());
			sale.setForeignCurrency(getSeatNumber() == null ? cardType : getSeatNumber());

			sales.setComments(getRefNumber() == null ? "" : getRefNumber());
			// The reference is appended after " $ ". An empty comment with ref R12 gives " $ R12".
			sale.setComments(sale.getComments() + (getRefNumber() == null ? "" : " $ " + getRefNumber()));

			if (sales.getDiningTables() != null && sales.getDiningTables().size() > 0) {
				DiningTable table = sales.getDiningTables().iterator().next();
				sale.setAssetCode(table.getTableName());
			}

			System.err.println(change + " change " + "LoadContext.getPosSalesDao().insert(sale);");
			// The change field replaces the change read from the screen earlier.
			sales.setChange(change);
			sale.setChangeGiven(change);
			// Split payments are totalled per mode, matched without regard to case. Modes other
			// than cash, card, cheque and credit are summed into the voucher amount, which
			// replaces the earlier value. For example, Cash 100, Card 50 and Coupon 20 give cash
			// 100, card 50 and voucher 20. An empty list leaves the totals unset.
			if (payType.equalsIgnoreCase("OTHER")) {
				if (paymentDetailsList != null && paymentDetailsList.size() > 0) {
					double totalCash = 0, totalCard = 0, totalCheque = 0, totalOther = 0, totalCredit = 0;

					for (PaymentDetails pd : paymentDetailsList) {
						System.err.println(" pd.getPaymentMode()  " + pd.getPaymentMode());
						System.err.println(" pd.getId()  " + pd.getId());
						System.err.println(" pd.getAmount()  " + pd.getAmount());
						if (pd.getPaymentMode().equalsIgnoreCase("Cash")) {
							totalCash = totalCash + pd.getAmount();
							System.out.println("CASH " + totalCash);
						} else if (pd.getPaymentMode().equalsIgnoreCase("Card")) {
							totalCard = totalCard + pd.getAmount();
							System.out.println("CARD " + totalCard);
						} else if (pd.getPaymentMode().equalsIgnoreCase("Cheque")) {
							totalCheque = totalCheque + pd.getAmount();
							System.out.println("CHEQUE " + totalCheque);
						} else if (pd.getPaymentMode().equalsIgnoreCase("Credit")) {
							totalCredit = totalCredit + pd.getAmount();
							System.out.println("CREDIT " + totalCredit);
						} else
							totalOther = totalOther + pd.getAmount();
					}
					sale.setPaymentDetails(paymentDetailsList);

					sale.setCashPaid(totalCash);
					sale.setCardPaid(totalCard);
					sale.setChequePaid(totalCheque);
					sale.setCredit(totalCredit);
					sale.setVoucherAmount(totalOther);
				}
			}
			// PAYSWIFF card payments are handed over to the payment terminal activity
			if (!cardType.equalsIgnoreCase("PAYSWIFF")) {
				try {
					sale.setMembershipNumber(sales.getMembershipNumber());
					sale.setMembershipType(sales.getMembershipType());
					System.err.println("  LoadContext.getPosSalesDao().insert(sale);");
					// Both inserts share one try, so if the PosSales insert throws, the Sale is
					// not stored.
					LoadContext.getPosSalesDao().insert(sale);

					PosSales sales2 = LoadContext.getPosSalesDao().getSalesByReceiptNo(sale.getReceiptNo());

					for (PosItems posItems : sales2.getLineItems()) {
						for (TaxItem taxItems : posItems.getTaxItems()) {

							taxItems.getTaxAmount();

							System.err.println(posItems.getTaxItems().size() + " ^^^^^^^^^ " + taxItems.getTaxAmount());

						}
					}

					System.err.println("  LoadContext.getSaleDao().insert(sale);");
					LoadContext.getSaleDao().insert(sales);

					// A KOT is printed when settling with KOT is on, or for any profit center
					// other than dine-in. With seat selection on, a further KOT carries the seat
					// number, so two KOTs can print.
					if (!DeviceUtil.getInstance().isSettlewithoutprint() && option.equalsIgnoreCase("PRINTER")) {
						print(sales, false, false);
						if (DeviceUtil.getInstance().isSettlewithkot() || !sales.getProfitCenter().equalsIgnoreCase("DINEIN") && !sales.getProfitCenter().equalsIgnoreCase("DINE IN")) {
							System.err.println(sales.getProfitCenter() + "  KOT   IM HERE @@@@@@@@@@@@@");
							printKot(sales, sales.isParkOrder(), false);
						}
						if (DeviceUtil.getInstance().isSeatselection()) {
							System.err.println(sales.getProfitCenter() + "  KOT CINEROYAL  IM HERE @@@@@@@@@@@@@  " + getSeatNumber());
							sales.setForeignCurrency(getSeatNumber());
							printKot(sales, sales.isParkOrder(), false);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Nothing is stored here. Both records are held through setFinal_PosSales and
				// setFinal_Sale for the result of request 33. startActivity does not wait, so
				// activation is launched and the flow continues.
				try {

					if (!(new AccountValidator(getApplicationContext())).isAccountActivated()) {
						Intent i = new Intent(this, ActivationActivity.class);
						startActivity(i);
					}
					
					is_print_receipt=true;
					setFinal_PosSales(sale);
					setFinal_Sale(sales);

					// The terminal opens only for amounts accepted by Constants.checkAmount.
					// Otherwise only a toast is shown.
					if (Constants.checkAmount(sale.getNetAmount() + "")) {
						Intent iii = new Intent(this, PaymentTransactionActivity.class);
						iii.putExtra("paymentType", "Sale");
						iii.putExtra("amount", sale.getNetAmount() + "");
						iii.putExtra("referanceno", sale.getReceiptNo());
						startActivityForResult(iii, 33);
					} else
						Toast.makeText(context, "Amount should be greater than 11/-", Toast.LENGTH_LONG).show();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The customer code is used as the mobile number. "91" is prefixed when absent, so
			// 9876543210 becomes 919876543210.
			if (option.equalsIgnoreCase("WHATSAPP") && DeviceUtil.getInstance().isEnableWhatsappInvoice()) {

				if (sale.getCustomerCode() != null && !sale.getCustomerCode().isEmpty()) {

					String invoiceText = PrinterUtil.convertSaletoString_whatsApp(sales);
					String mobileNumber = sale.getCustomerCode();

					if (!mobileNumber.startsWith("91"))
						mobileNumber = "91" + sale.getCustomerCode();

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("https://wa.me/" + mobileNumber + "?text=" + invoiceText.toString()));
					startActivity(intent);
				}

			}

			System.err.println("Normal Sale");
			// Reached after both the PAYSWIFF and the non-PAYSWIFF branch.
			Toast.makeText(context, "Payment Done By " + cardType, Toast.LENGTH_SHORT).show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Close only dismisses the dialog. Each settle button finishes the activity after
	 * doTransaction, even when doTransaction caught an error inside.
	 */
	public void showPrintOptionsDialog(String message, final String paymentMode, final String cardType, final String cardNo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message).setCancelable(false).setPositiveButton("Settle With Print", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();

				doTransaction(paymentMode, cardType, cardNo, "PRINTER");
				finishActivity();
			}
		}).setNegativeButton("Close", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		// The WhatsApp option is offered only when the order has a customer code.
		if (sales.getCustomerCode() != null && !sales.getCustomerCode().isEmpty()) {
			builder.setNeutralButton("Settle With WhatsApp", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					doTransaction(paymentMode, cardType, cardNo, "WHATSAPP");
					finishActivity();
				}
			});
		}

		AlertDialog alert = builder.create();
		alert.show();
	}

}
