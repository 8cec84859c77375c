package com.solvaren.trusztel;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.solvaren.trusztel.adapter.PaymentListAdapter;
import com.solvaren.trusztel.dialog.RennetixDialog;
import com.solvaren.trusztel.dialog.TrupayDialog;
import com.solvaren.trusztel.domain.Customer;
import com.solvaren.trusztel.domain.PaymentDetails;
import com.solvaren.trusztel.domain.PaymentListDataProvider;
import com.solvaren.trusztel.domain.PosItems;
import com.solvaren.trusztel.domain.PosSaleTax;
import com.solvaren.trusztel.domain.PosSales;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.domain.SaleSubItems;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.DeviceUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PaymentActivity extends BaseActivity {
	private Button bDiscount;
	private Context context;
	private PaymentListAdapter paymentListAdapter;
	private TextView  amountValueTxt, deliveryValueTxt, discValueTxt, toPayValueTxt, cashValueTxt, cardValueTxt;
	private TextView voucValueTxt, tenderedValueTxt, changeValueTxt;
	List<PaymentDetails> paymentDetailsList = new ArrayList<PaymentDetails>();
	List<PosSaleTax> pos_taxs =  new ArrayList<PosSaleTax>();
	private Sale sales;
	
	private TextView pay_receipt_no, pay_profitCenter, pay_date, pay_time;
	ObjectMapper mapper;
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
	private String tableName = "";
	private Spinner currencyCodeSpinner;
	private TrupayDialog trupayDialog;
	private RennetixDialog rennetixDialog;

	Customer customer = null;
	long customerId = 0l;

	double disPct;
	String disCategory;

	String voucherCode;
	double voucherAmount;

	List<PaymentListDataProvider> list = new ArrayList<PaymentListDataProvider>();
	
	/**
	 * Builds a PosSales payload and fills the shared Sale from the on-screen totals, then opens
	 * the dialog for the chosen payment mode. It needs onEvent to have run first, so that sales
	 * and receiptNo are set.
	 */
	private void createTruPaysale(String paymentMode) {
		
		PosSales posSales = new PosSales();
		posSales.setPendingPaymentFlag(false);
		posSales.setTips(0.0);
		posSales.setChangeGiven(0.0);
		posSales.setIsDelivered("N");
		posSales.setIsSelected(false);
		posSales.setIsDeliveryBoyAssaigned("N");
		posSales.setDeliveryBoy("");
		posSales.setIsCanceled(false);
		posSales.setFlag("N");
	
		posSales.setReceiptNo(receiptNo);
		// The TextViews must hold text that Double.parseDouble accepts. These parses run before
		// the try block, so a NumberFormatException here leaves the method.
		posSales.setTaxAmount(Double.parseDouble(deliveryValueTxt.getText().toString()));
        posSales.setDiscount(disPct);
		posSales.setTaxItems(pos_taxs);
		sales.setPosSaleTaxes(pos_taxs);
		posSales.setDeliveryBy("");
		
		posSales.setNetAmount(Double.parseDouble(toPayValueTxt.getText().toString()));
		posSales.setAmount(Double.parseDouble(amountValueTxt.getText().toString()));
		// This overwrites the disPct set above. The discount sent is the amount shown in
		// discValueTxt.
		posSales.setDiscount(Double.parseDouble(discValueTxt.getText().toString()));
		posSales.setComments("");

		posSales.setCustomer(0l);
		posSales.setCustomerName("");

		/* ALL SALES DATE WILL BE STORED WITH CURRENT DATE & Time */
		posSales.setDateCreated(dateTimeFormat.format(new Date()));
		posSales.setGuests(0);
		posSales.setMembershipNumber("");
		posSales.setMembershipType("");
		posSales.setPaymentMode("");
		
		posSales.setStatus("OPEN");
		sales.setTaxAmount(Double.parseDouble(deliveryValueTxt.getText().toString()));
		posSales.setVoucherCode(voucherCode);
		posSales.setVoucherAmount(voucherAmount);
		
		sales.setVoucherCode(voucherCode);
		sales.setVoucherAmount(voucherAmount);
		
		sales.setPaymentMode("");
		sales.setTerminalCode(DeviceUtil.getInstance().getTerminal());
		posSales.setTerminalCode(DeviceUtil.getInstance().getTerminal());
		posSales.setBusinessDate(getBusinessDate());
		posSales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
		posSales.setToken(DeviceUtil.getInstance().getToken());
		posSales.setBranchCode(DeviceUtil.getInstance().getBranchCode());
		posSales.setProfitCenter(DeviceUtil.getInstance().getProfitCenter());
		posSales.setShiftCode(DeviceUtil.getInstance().getShift());
		sales.setCardNo(posSales.getCardNumber());
		sales.setCardType(posSales.getCardType());
		sales.setDiscCategory(disCategory);
		posSales.setDiscountCategory(disCategory);
		posSales.setDiscountPct(0.0);
		
		posSales.setChangeGiven(Double.parseDouble(changeValueTxt.getText().toString()));
		posSales.setUserPayAmount(Double.parseDouble(cashValueTxt.getText().toString()));

		posSales.setConversionRate(0.0);
		posSales.setFcyAmount(0.0);
		posSales.setForeignCurrency("");

		sales.setConversionRate(posSales.getConversionRate());
		sales.setFcyAmount(posSales.getFcyAmount());
		sales.setForeignCurrency(posSales.getForeignCurrency());

		posSales.setCustomerCode(sales.getCustomerCode());
		posSales.setAddress(sales.getAddress());
		posSales.setCity(sales.getCity());
		posSales.setCustomerName(sales.getCustomer());
		posSales.setMobile(sales.getMobileNo());
		// customerId replaces the 0 set earlier. The name, code and address come from the Sale,
		// not from the customer field.
		posSales.setCustomer(customerId);
		
		sales.setCustomerId(posSales.getCustomer());
		sales.setInvoiced(posSales.isInvoiced()?"Y":"N");
		
		List<PosItems> posItems = new ArrayList<>();
		for (SaleItems saleItem : sales.getSaleItems()) {
			PosItems item = new PosItems();
			// The gross line amount is unit price times quantity, for example 40 × 3 = 120. The
			// net amount is taken as-is from the sale item.
			item.setAmount(saleItem.getUnitPrice() * saleItem.getQty());
			item.setDiscountAmount(saleItem.getDiscount());
			item.setDiscountPct(0.0);
			item.setMenuItemCode(saleItem.getItemCode());
			item.setUom(saleItem.getUom());
			item.setMenuItemSeq(1);
			item.setModifier(false);
			item.setNetAmount(saleItem.getAmount());
			item.setOptionalItem(true);
			item.setSeq(1);
			item.setShowBill(false);
			item.setTaxAmount(0.0);
			item.setUnitPrice(saleItem.getUnitPrice());
			item.setQuantity(saleItem.getQty());
			item.setPricingType(saleItem.getPricingType());

			// Tax items are copied only from a non-empty map. Otherwise the PosItems keeps
			// whatever default it has.
			if (saleItem.getTaxItemsMap() != null
					&& saleItem.getTaxItemsMap().size() > 0)
				item.setTaxItems(new ArrayList<>(saleItem
						.getTaxItemsMap().values()));
			
			
			posItems.add(item);
			// Each sub-item is added right after its parent, so the parent-then-children order in
			// posItems follows the sale.
			if (saleItem.getSubItems() != null)
				for (SaleSubItems subItem : saleItem.getSubItems()) {
					PosItems subMenuItem = new PosItems();
					subMenuItem.setAmount(subItem.getUnitPrice()* subItem.getQty());
					subMenuItem.setDiscountAmount(subItem.getDiscount());
					subMenuItem.setDiscountPct(0.0);
					subMenuItem.setMenuItemCode(subItem.getItemCode());
					subMenuItem.setMenuItemSeq(1);
					subMenuItem.setModifier(false);
					// The sub-item net equals its gross; the sub-item discount is not subtracted
					// here.
					subMenuItem.setNetAmount(subItem.getUnitPrice()* subItem.getQty());
					subMenuItem.setOptionalItem(true);
					subMenuItem.setSeq(1);
					subMenuItem.setShowBill(false);
					subMenuItem.setTaxAmount(0.0);
					subMenuItem.setUnitPrice(subItem.getUnitPrice());
					subMenuItem.setQuantity(subItem.getQty());

					if (subItem.getTaxItemsMap() != null
							&& subItem.getTaxItemsMap().size() > 0)
						subMenuItem.setTaxItems(new ArrayList<>(subItem
								.getTaxItemsMap().values()));

					posItems.add(subMenuItem);
				}
		}
			
		posSales.setLineItems(posItems);
		
		System.out.println("Line Item Setted");
		
		// Exceptions from here on, including a null paymentMode and JSON errors, are only printed.
		// The caller gets no signal.
		try {
			String tempParkCode = sales.getParkCode();
			sales.setReceiptNo(receiptNo);
			sales.setParkCode(receiptNo);
			sales.setForeignCurrency(sales.getParkCode());
			sales.setBusinessDate(getBusinessDate());
			sales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
			
			sales.setDateCreated(dateTimeFormat.format(new Date()));
			sales.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
			sales.setParkOrder(true);
			sales.setCancelled(false);
			sales.setDiscount(posSales.getDiscount());
			sales.setNetAmount(posSales.getNetAmount());
			System.out.println(posSales.getNetAmount() + " >>>>>>>>>");
			sales.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
			sales.setDiscount(Double.parseDouble(discValueTxt.getText().toString()));
			sales.setChange(Double.parseDouble(changeValueTxt.getText().toString()));
			sales.setUserPayAmount(Double.parseDouble(cashValueTxt.getText().toString()));
			
			sales.setStatusFlag("PENDING");
			sales.setStatusFlag("N");
			posSales.setFlag("N");
			posSales.setProfitCenter(sales.getProfitCenter());
			System.out.println("Sales inserted....."+posSales.getProfitCenter()+"   "+sales.getProfitCenter());
			// The payload is serialized before setCity(tableName) below, so the logged JSON still
			// carries the city copied from the Sale.
			String posSalesJson = mapper.writeValueAsString(posSales);
			System.out.println("payload   "+ posSalesJson);
			
			System.err.println("Insert 2  "+tableName);
			posSales.setCity(tableName);
			
			System.err.println("parkCode  paym  "+tempParkCode);
			
			// The Sale passed to the dialog is never a parked order and has an empty park code.
			// The earlier park code survives only in tempParkCode.
			sales.setParkOrder(false);
			sales.setParkCode("");
			
			System.err.println("Insert 2  "+sales.getDiningTables());
			sales.setCity(tableName);
			
			// Matching ignores case. Any other mode fills the objects but opens no dialog.
			if (paymentMode.equalsIgnoreCase("trupay")) {
				try {
					// Dialogs are created on first use and reused on later payments.
					if(trupayDialog == null) trupayDialog = new TrupayDialog(context);
					trupayDialog.showTrupayDialog(this, posSales, sales);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(paymentMode.equalsIgnoreCase("rennetix")) {
				try {
					if(rennetixDialog == null) rennetixDialog = new RennetixDialog(context);
					rennetixDialog.showRennetixDialog(this, sales, posSales);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * On failure the spinner keeps its previous adapter and the error is only printed.
	 */
	private void loadCurrencyCodes() {
		try {

			List<String> currencyList = LoadContext.getCurrencyDao().findAllCurrency();

			ArrayAdapter<String> currencyAdapter = new ArrayAdapter<String>(this,
					 android.R.layout.simple_spinner_item , currencyList);

			currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			currencyCodeSpinner.setAdapter(currencyAdapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Zeroes the displayed totals and the discount, voucher and customer state. fillMaps is
	 * cleared on the next onEvent.
	 */
	public void resetData() {
		DeviceUtil.getInstance().getBaseCurrency();
		
		amountValueTxt.setText("0.00");
		deliveryValueTxt.setText("0.00");
		discValueTxt.setText("0.00");
		toPayValueTxt.setText("0.00");
		cashValueTxt.setText("0.00");
		cardValueTxt.setText("0.00");
		voucValueTxt.setText("0.00");
		tenderedValueTxt.setText("0.00");
		changeValueTxt.setText("0.00");
		
		paymentDetailsList.clear();
		
		disPct = 0;
		disCategory = null;
		
		voucherCode = null;
		voucherAmount = 0;
		
		customer = null;
		customerId = 0l;
	}

    /**
     * Loads a sale into the screen: picks the receipt number, rebuilds the item text columns and
     * totals, and computes tax. event.getSaleItems() must not be null.
     */
    public void onEvent(Sale event) {
		System.err.println("FROM onEvent");
		sales = event;
		sales.setParkCode(event.getParkCode());
		
		// The customer line is written only when a customer code is present; otherwise pay_time
		// keeps its earlier text.
		if(event.getCustomerCode() != null && event.getCustomerCode().isEmpty() == false) pay_time.setText(event.getCustomerCode()+" - "+event.getCustomer());
		
		Date currentDate = new Date();
		List<SaleItems> soList = new ArrayList<SaleItems>();
		soList.addAll(event.getSaleItems());
			
		// A parked order keeps its park code as the receipt number, so resuming it does not create
		// a new number.
		if (event != null && event.getParkCode() != null && !event.getParkCode().isEmpty() && event.isParkOrder()) {
			receiptNo = event.getParkCode();
		} else if(DeviceUtil.getInstance().isProfitcenterkeys()) {
			// A profit center missing from the key map gives null and falls through to the
			// terminal-code branch.
			String key = (String) DeviceUtil.getInstance().getProfitCentersKeyMap().get(event.getProfitCenter());
			System.err.println("KEY***************  "+key+"  here   "+DeviceUtil.getInstance().isTerminalcodeinbill());
			if (key != null && !key.isEmpty()) {

				// When isTerminalcodeinbill is false, the terminal code goes between the key and
				// the date.
				if(!DeviceUtil.getInstance().isTerminalcodeinbill()){
					receiptNo = key+ DeviceUtil.getInstance().getTerminal() + DeviceUtil.getInstance().getOrderFormat().format(currentDate);
				}else{
					receiptNo = key+ DeviceUtil.getInstance().getOrderFormat().format(currentDate);	
				}
				
			} else {
				key = DeviceUtil.getInstance().getTerminal();
				receiptNo = key+ DeviceUtil.getInstance().getOrderFormat().format(currentDate);
			}
		} else {
			receiptNo = DeviceUtil.getInstance().getTerminal()+ DeviceUtil.getInstance().getOrderFormat().format(currentDate);
		}
		// fillMaps holds one map per event. list below is appended to, not cleared.
		fillMaps.clear();
		StringBuilder qty = new StringBuilder();
		StringBuilder itemname = new StringBuilder();
		StringBuilder price = new StringBuilder();
		double netAmount = 0;
		double sDiscount = 0;
		
		double netPrice = 0;
		
		for (SaleItems so : soList) {
			qty.append(so.getQty());
			qty.append("\n");
			itemname.append(so.getItemName());
			itemname.append("\n");
			price.append(String.format("%.2f", so.getAmount()));
			price.append("\n");
			if (so.getSubItems() != null)
				for (SaleSubItems modifierItem : so.getSubItems()) {
					// Modifier rows get an empty quantity cell so the three columns stay
					// line-aligned.
					qty.append("");
					qty.append("\n");
					
					itemname.append("(");
					itemname.append(modifierItem.getQty());
					itemname.append(")");
					itemname.append(applyWhiteSpace(2));
					itemname.append(modifierItem.getItemName());
					itemname.append("\n");
					
					price.append(String.format("%.2f", modifierItem.getAmount()));
					price.append("\n");
					
					netPrice = netPrice + modifierItem.getAmount();
					sDiscount = sDiscount + modifierItem.getDiscount();
				}
			
			netPrice = netPrice + so.getAmount();
			sDiscount = sDiscount + so.getDiscount();
			
			list.add( new PaymentListDataProvider(so.getQty(),so.getItemName(),so.getUnitPrice(),so.getDiscount(),so.getAmount(),so.getUom()));
		}
		
		// Item amounts are taken as already discounted, so adding the discounts back gives the
		// gross. For example, net 90 plus discount 10 shows 100 as the amount.
		netAmount = netPrice + sDiscount;
		amountValueTxt.setText(String.format("%.2f", netAmount));
		discValueTxt.setText(String.format("%.2f", sDiscount));
		
		// The manual discount button is disabled whenever item-level discounts already exist.
		if (sDiscount > 0) {
			bDiscount.setEnabled(false);
		} else {
			bDiscount.setEnabled(true);
		}
		
		double taxA = 0;
		System.err.println(event.getProfitCenter() + "*******************************"+ DeviceUtil.getInstance().isAllowTax());
		if (DeviceUtil.getInstance().isAllowTax()) {
			// Tax is computed on the discounted total and rounded. It stays 0 when tax is not
			// allowed.
			taxA = roundOff(taxCalculator1(event.getProfitCenter(), netPrice, 0d));
		}
		
		System.err.println("     **** taxCalculator1-->  taxA--> "+taxA);
		
		deliveryValueTxt.setText(String.format("%.2f", taxA));
		// For example, 90.00 + 4.50 tax shows 94.50 to pay.
		toPayValueTxt.setText(String.format("%.2f", netPrice + taxA));

		// A LinkedHashMap keeps the keys in insertion order.
		HashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("orderNo", "Order No : " + receiptNo);
		pay_receipt_no.setText(receiptNo);
		map.put("profitCenter", event.getProfitCenter());
		pay_profitCenter.setText(event.getProfitCenter());
		map.put("table", "");
		map.put("service", "");
		map.put("date", "Date : "+ DeviceUtil.getInstance().getDateFormat().format(currentDate));
		pay_date.setText(DeviceUtil.getInstance().getDateFormat().format(currentDate)+" "+DeviceUtil.getInstance().getTimeFormat().format(currentDate));
		map.put("time", "Time : " + DeviceUtil.getInstance().getTimeFormat().format(currentDate));
		map.put("qty", qty.toString());
		map.put("itemName", itemname.toString());
		map.put("price", price.toString());
		System.out.println("ItemWisePrice>>>>>>"+price.toString());
		fillMaps.add(map);

		paymentListAdapter.notifyDataSetChanged();
    }

	/**
	 * Set by onEvent and read by createTruPaysale.
	 */
	String receiptNo;

    /**
     * Builds a receipt number from the profit-center key, the optional terminal code and the order
     * date format. It does not look at the park code.
     */
    private String generateReceiptNo(Sale event, Date currentDate) {
    	String generatedReceiptNo;
		if(DeviceUtil.getInstance().isProfitcenterkeys()) {
			String key = (String) DeviceUtil.getInstance().getProfitCentersKeyMap().get(event.getProfitCenter());
			System.err.println("KEY***************  "+key+"  here   "+DeviceUtil.getInstance().isTerminalcodeinbill());
			if (key != null && !key.isEmpty()) {

				// In this method the terminal code is included when isTerminalcodeinbill is true.
				if(DeviceUtil.getInstance().isTerminalcodeinbill()){
					generatedReceiptNo = key+ DeviceUtil.getInstance().getTerminal() + DeviceUtil.getInstance().getOrderFormat().format(currentDate);
					System.err.println("KEY***************  "+key+" 11  "+generatedReceiptNo);
				}else{
					generatedReceiptNo = key+ DeviceUtil.getInstance().getOrderFormat().format(currentDate);
					System.err.println("KEY***************  "+key+" 22  "+generatedReceiptNo);
				}
				
			} else {
				generatedReceiptNo = DeviceUtil.getInstance().getTerminal()+ DeviceUtil.getInstance().getOrderFormat().format(currentDate);
				System.err.println("KEY***************  "+key+" 33  "+generatedReceiptNo);
			}
		} else {
			generatedReceiptNo = DeviceUtil.getInstance().getTerminal()+ DeviceUtil.getInstance().getOrderFormat().format(currentDate);
			System.err.println("KEY***************   44  "+generatedReceiptNo);
		}
		return generatedReceiptNo;
	}

	/**
	 * Applies the voucher to the current amount to pay. Each call subtracts again from what is
	 * displayed.
	 */
	public void setVoucherDetails(String voucherCode, double voucherAmount) {
		this.voucherCode = voucherCode;
		this.voucherAmount = voucherAmount;
		
		double tendered = Double.parseDouble(tenderedValueTxt.getText().toString());
		double toPay = Double.parseDouble(toPayValueTxt.getText().toString());
		
		voucValueTxt.setText(String.format("%.2f", voucherAmount));
		toPay -= voucherAmount;
		toPayValueTxt.setText(String.format("%.2f", toPay));

		// Change is clamped at zero. For example, to pay 100 with voucher 30 leaves 70; tendered
		// 50 shows 0.00 change, not -20.
		double change = tendered - toPay;
		if (change < 0) change = 0;
		changeValueTxt.setText(String.format("%.2f", change));
	}
}
