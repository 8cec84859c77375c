/*
 * Carries a parked or checked-out order as a plain, unannotated object. It has header fields for
 * customer, payment, discount and tax, plus a list of MenuItems lines. getPosPark is the only
 * method with logic: it reads a Sale and its SaleItems and copies the header values. It then
 * builds one MenuItems per sale item, with its modifiers and sub-items, and derives a table
 * reference from the sale's dining tables. The tabCheckOut flag decides whether lines are marked
 * parked with the park code or checked out with the receipt number.
 */
package com.solvaren.trusztel.domain;

import com.solvaren.trusztel.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class PosPark {

	private long id;
	private String parkCode;
	private String customerCode;
	private String cashier;
	private String businessDate;
	private String branchCode;
	private String terminalCode;
	private String profitCenter;
	private double amount;
	private String createdDate;
	private String mobile;
	private String customer;
	private String city;
	private String address;
	private String notes;

	/**
	 * getPosPark sets tabReprint and tabCheckout to "Y" or "N" from the same flag, so after that
	 * call they always match.
	 */
	private String tabReprint;
	private String tabCheckout;
	private double discAmount;
	private double discPct;
	private String discCategory;
	private double netAmount;
	private double userPayAmount;
	private double changeGiven;
	private double TaxAmount;
	private String voucherCode;
	private double VoucherAmount;
	private String cardNo;
	private String cardType;
	private double conversionRate;
	private double fcyAmount;
	private String foreignCurrency;
	private String invoiced;

	private double credit;
	private String paymentMode;
	private String comments;

	/**
	 * getPosPark fills this with the sale's cashier code.
	 */
	private String waiter;
	private String tableRef;
	private long customerId;


    private List<MenuItems> menuItems;

	/**
	 * getPosPark always leaves this null; the table is carried as text in tableRef instead.
	 */
	private Set<TablePosition> tables;
	private List<ItemModifier> saleCustomizations;

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public List<ItemModifier> getSaleCustomizations() {
		return saleCustomizations;
	}

	public void setSaleCustomizations(List<ItemModifier> saleCustomizations) {
		this.saleCustomizations = saleCustomizations;
	}

	public String getTerminalCode() {
		return terminalCode;
	}

	public void setTerminalCode(String terminalCode) {
		this.terminalCode = terminalCode;
	}

	public double getDiscPct() {
		return discPct;
	}

	public void setDiscPct(double discPct) {
		this.discPct = discPct;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public String getDiscCategory() {
		return discCategory;
	}

	public void setDiscCategory(String discCategory) {
		this.discCategory = discCategory;
	}

	public double getTaxAmount() {
		return TaxAmount;
	}

	public void setTaxAmount(double taxAmount) {
		TaxAmount = taxAmount;
	}

	public String getVoucherCode() {
		return voucherCode;
	}

	public void setVoucherCode(String voucherCode) {
		this.voucherCode = voucherCode;
	}

	public double getVoucherAmount() {
		return VoucherAmount;
	}

	public void setVoucherAmount(double voucherAmount) {
		VoucherAmount = voucherAmount;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public double getConversionRate() {
		return conversionRate;
	}

	public void setConversionRate(double conversionRate) {
		this.conversionRate = conversionRate;
	}

	public double getFcyAmount() {
		return fcyAmount;
	}

	public void setFcyAmount(double fcyAmount) {
		this.fcyAmount = fcyAmount;
	}

	public String getForeignCurrency() {
		return foreignCurrency;
	}

	public void setForeignCurrency(String foreignCurrency) {
		this.foreignCurrency = foreignCurrency;
	}

	public String getInvoiced() {
		return invoiced;
	}

	public void setInvoiced(String invoiced) {
		this.invoiced = invoiced;
	}

	public double getCredit() {
		return credit;
	}

	public void setCredit(double credit) {
		this.credit = credit;
	}

	public String getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public String getBusinessDate() {
		return businessDate;
	}

	public void setBusinessDate(String businessDate) {
		this.businessDate = businessDate;
	}

	public String getBranchCode() {
		return branchCode;
	}

	public void setBranchCode(String branchCode) {
		this.branchCode = branchCode;
	}

	public String getTabReprint() {
		return tabReprint;
	}

	public void setTabReprint(String tabReprint) {
		this.tabReprint = tabReprint;
	}

	public String getTabCheckout() {
		return tabCheckout;
	}

	public void setTabCheckout(String tabCheckout) {
		this.tabCheckout = tabCheckout;
	}

	public double getDiscAmount() {
		return discAmount;
	}

	public void setDiscAmount(double discAmount) {
		this.discAmount = discAmount;
	}

	public double getNetAmount() {
		return netAmount;
	}

	public void setNetAmount(double netAmount) {
		this.netAmount = netAmount;
	}

	public double getUserPayAmount() {
		return userPayAmount;
	}

	public void setUserPayAmount(double userPayAmount) {
		this.userPayAmount = userPayAmount;
	}

	public double getChangeGiven() {
		return changeGiven;
	}

	public void setChangeGiven(double changeGiven) {
		this.changeGiven = changeGiven;
	}

	public String getWaiter() {
		return waiter;
	}

	public void setWaiter(String waiter) {
		this.waiter = waiter;
	}

	public String getTableRef() {
		return tableRef;
	}

	public void setTableRef(String tableRef) {
		this.tableRef = tableRef;
	}

	public Set<TablePosition> getTables() {
		return tables;
	}

	public void setTables(Set<TablePosition> tables) {
		this.tables = tables;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getParkCode() {
		return parkCode;
	}

	public void setParkCode(String parkCode) {
		this.parkCode = parkCode;
	}

    public List<MenuItems> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(List<MenuItems> menuItems) {
        this.menuItems = menuItems;
    }

    public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public String getCashier() {
		return cashier;
	}

	public void setCashier(String cashier) {
		this.cashier = cashier;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getProfitCenter() {
		return profitCenter;
	}

	public void setProfitCenter(String profitCenter) {
		this.profitCenter = profitCenter;
	}

	/**
	 * Returns a new PosPark built from sale; the fields of the instance this is called on are
	 * neither read nor changed. The branch code comes from the DeviceUtil singleton rather than
	 * from the sale. The sale item collection is iterated directly, so it must not be null.
	 */
	public PosPark getPosPark(Sale sale, boolean tabCheckOut) {
		PosPark posPark = new PosPark();
		posPark.setAddress(sale.getAddress());
		posPark.setAmount(sale.getTotalAmount());
		posPark.setCashier(sale.getCashierCode());
		posPark.setCity(sale.getCity());
		posPark.setCreatedDate(sale.getDateCreated());
		posPark.setCustomer(sale.getCustomer());
		posPark.setMobile(sale.getMobileNo());
		posPark.setParkCode(sale.getParkCode());
		posPark.setProfitCenter(sale.getProfitCenter());

		// One flag drives both markers: true gives "Y" for both checkout and reprint, and false
		// gives "N" for both.
		posPark.setTabCheckout(tabCheckOut?"Y":"N");
		posPark.setTabReprint(tabCheckOut?"Y":"N");
		posPark.setNetAmount(sale.getNetAmount());
		posPark.setDiscAmount(sale.getDiscount());
		posPark.setUserPayAmount(sale.getUserPayAmount());
		posPark.setChangeGiven(sale.getChange());
		posPark.setBranchCode(DeviceUtil.getInstance().getBranchCode());
		posPark.setBusinessDate(sale.getBusinessDate());
		posPark.setTaxAmount(sale.getTaxAmount());
		posPark.setVoucherCode(sale.getVoucherCode());
		posPark.setVoucherAmount(sale.getVoucherAmount());
		posPark.setCardNo(sale.getCardNo());
		posPark.setCardType(sale.getCardType());
		posPark.setConversionRate(sale.getConversionRate());
		posPark.setFcyAmount(sale.getFcyAmount());
		posPark.setForeignCurrency(sale.getForeignCurrency());
		posPark.setInvoiced(sale.getInvoiced());
		posPark.setCredit(sale.getCredit());
		posPark.setPaymentMode(sale.getPaymentMode()) ;

		posPark.setComments(sale.getComments());
		posPark.setCustomerId(sale.getCustomerId());
		posPark.setDiscCategory(sale.getDiscCategory());
		posPark.setTerminalCode(sale.getTerminalCode());
		posPark.setNetAmount(sale.getNetAmount());

        List<MenuItems> menuItemsList = new ArrayList<>();
        // Builds one MenuItems per sale item, in the collection's iteration order. Header values
        // such as address, customer and business date are repeated on every line.
        for(SaleItems saleItem : sale.getSaleItems()){
			MenuItems menuItems = new MenuItems();
			menuItems.setAddress(sale.getAddress());
			menuItems.setAltName("");
			menuItems.setBusinessDate(sale.getBusinessDate());
			menuItems.setCashier(sale.getCashierCode());
			// category receives the item code, the same value later stored as primaryItemCode.
			menuItems.setCategory(saleItem.getItemCode());
			menuItems.setCity(sale.getCity());
			menuItems.setCustomer(sale.getCustomer());
			menuItems.setDateCreated(sale.getDateCreated());
			// Discount and service charge are fixed at 0 on every line. The line's price comes
			// from the sale item's amount, and unitPrice is copied separately.
			menuItems.setDiscount(0);
			menuItems.setMobile(sale.getMobileNo());
			menuItems.setNotes("");
			menuItems.setParentCategory("");
			menuItems.setFromUnit(saleItem.getUom());
			// A checked-out line is marked not parked and carries the receipt number. A parked
			// line carries the park code as parkId. The later receiptNo assignment gives the same
			// result: the receipt number on checkout and "" when parked.
			if(tabCheckOut){
				menuItems.setPark(false);
				menuItems.setReceiptNo(sale.getReceiptNo());
			}else{
				menuItems.setPark(true);
				menuItems.setParkId(sale.getParkCode());
			}
			menuItems.setPrice(saleItem.getAmount());
			menuItems.setPrimaryItemCode(saleItem.getItemCode());
			menuItems.setPrimaryItemName(saleItem.getItemName());
			menuItems.setProfitCenter(sale.getProfitCenter());
			menuItems.setQuantity(saleItem.getQty());
			menuItems.setReceiptNo(tabCheckOut ? sale.getReceiptNo() : "");
			menuItems.setServiceCharge(0);
			// This replaces the empty notes set earlier with the sale item's own notes.
			menuItems.setNotes(saleItem.getNotes());

			Collection<ItemModifier> itemModifiers = saleItem.getCustomizations();

            // Each customization is rebuilt as a new ItemModifier that holds only its modifier
            // value. A null or empty customization collection yields an empty list, never null.
            Collection<ItemModifier> modifiers = new ArrayList<>();
			if(itemModifiers!=null && itemModifiers.size() > 0){

				for(ItemModifier modifier : itemModifiers){
                    ItemModifier itemModifier = new ItemModifier();
					itemModifier.setModifier(modifier.getModifier());
					modifiers.add(itemModifier);
				}
			}
			menuItems.setModifiers(modifiers);

			menuItems.setTableRef("");
			menuItems.setToken(0);
			menuItems.setUnitPrice(saleItem.getUnitPrice());
			menuItems.setWaiter("");
			// Each sub-item maps its unit price to addOnPrice and is tagged with the parent line's
			// primary item code. A null sub-item collection yields an empty list.
			List<SubItems> subItemsList = new ArrayList<>();
			if(saleItem.getSubItems()!=null){
				for(SaleSubItems subItem : saleItem.getSubItems()){
					SubItems items = new SubItems();
					items.setAddOnPrice(subItem.getUnitPrice());
					items.setDiscount(subItem.getDiscount());
					items.setItemCode(subItem.getItemCode());
					items.setItemName(subItem.getItemName());
					items.setQuantity(subItem.getQty());
					items.setType(subItem.getType());
					items.setMenuItemCode(menuItems.getPrimaryItemCode());
					subItemsList.add(items);
				}
			}
			menuItems.setSubItems(subItemsList);
            menuItemsList.add(menuItems);
		}

		posPark.setWaiter(sale.getCashierCode());
		// tableRef is built from the table name with all whitespace removed, so "Table 4" becomes
		// "Table4". An exception here, such as a null table name, leaves tableRef as "". A sale
		// with no dining tables also gets "".
		if(sale.getDiningTables() != null && sale.getDiningTables().size() > 0){
			// The tables are copied into a list so the first one can be taken by index. For a set,
			// which table counts as first follows that set's iteration order.
			List<DiningTable> st = new ArrayList<>();
			st.addAll(sale.getDiningTables());
			if(st.size() > 0){
				try{
					if(st.get(0).getFloorName()!=null){
						st.get(0).getFloorName().replaceAll("\\s","");
					}
					posPark.setTableRef(st.get(0).getTableName().replaceAll("\\s",""));
				}catch (Exception e){
					posPark.setTableRef("");
					e.printStackTrace();
				}
			}
		}else{
			posPark.setTableRef("");
		}

		// The tables set is left null, so the table is exposed only through tableRef.
		posPark.setTables(null);
		posPark.setMenuItems(menuItemsList);
		return posPark;
	}

}
