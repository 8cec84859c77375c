/*
 * Holds one point-of-sale sale as a serializable bean. It carries header data such as customer,
 * cashier, dates and receipt number, the money figures of the bill and payment, and three lists
 * for sold items, dining tables and tax lines. Every accessor only reads or writes its own field,
 * with no checks or derived values, so callers must compute totals, discounts and change and keep
 * them consistent. toString renders a subset of the fields as brace-wrapped key:value text.
 */
package com.solvaren.trusztel.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field, so the elements of the three lists must
 * themselves be serializable for writeObject to succeed. No serialVersionUID is declared, so the
 * runtime derives one from the class shape, and adding or removing a field makes previously
 * serialized instances unreadable.
 */
public class FB_Sale implements Serializable
{
    /**
     * Numeric and boolean fields start at 0 or false, so an unset amount reads as 0.0 and cannot
     * be told apart from a real zero; String and List fields start as null.
     */
    private long id;
    private long token;
    /**
     * Because the field carries the is prefix, the accessors are isParkOrder and setParkOrder,
     * which gives a bean property named parkOrder; the same holds for isCancelled and isUpdated.
     */
    private boolean isParkOrder;
    private boolean isCancelled;
    private  String profitCenter;
     private String customer;
    private String mobileNo;
    private String address;
    private String city;
    private double totalAmount;
    private String receiptNo;
    private String parkCode;
    /**
     * Both dates are kept as text; nothing here parses or checks their format, so sorting or
     * comparing them depends on the format callers write.
     */
    private String businessDate;
    private String dateCreated;
    private String cashierCode;
    private String statusFlag;
    private String customerCode;
    private boolean handShake;
    /**
     * netAmount, discount, discPct and totalAmount are stored independently; no setter recomputes
     * the others, so changing discount leaves netAmount as it was until a caller sets it again.
     */
    private double netAmount;
    private double discount;
    private List<FB_SaleItems> saleItems;
    private List<FB_DiningTable> diningTables;
    private double userPayAmount;
    /**
     * change, userPayAmount and credit are also independent stored values; for example, setting
     * userPayAmount to 50.0 on a 42.0 bill does not set change to 8.0.
     */
    private double change;
    private String comments;
    private String paymentMode;
    private double credit;
    private String invoiced;
    private String discCategory;
    private double discPct;
    /**
     * The foreign-currency values are stored side by side, and fcyAmount is never derived from
     * conversionRate here.
     */
    private String foreignCurrency;
    private double fcyAmount;
    private double conversionRate;
    /**
     * The accessors keep the underscore, so the bean property is named branch_code.
     */
    private String branch_code;
    private String tenant;
    private String voucherCode;
    /**
     * The capitalised field name does not affect the bean property, which follows the accessors
     * getVoucherAmount and setVoucherAmount; TaxAmount works the same way.
     */
    private double VoucherAmount;
    private String cardNo;
    private String cardType;
    private boolean isUpdated;
    private double TaxAmount;
    private long customerId;
    private String terminalCode;
    private List<PosSaleTax> posSaleTaxes;

    public List<PosSaleTax> getPosSaleTaxes() {
        return posSaleTaxes;
    }

    public void setPosSaleTaxes(List<PosSaleTax> posSaleTaxes) {
        this.posSaleTaxes = posSaleTaxes;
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

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes items changes
     * this sale directly; the other list getters behave the same.
     */
    public List<FB_SaleItems> getSaleItems() {
        return saleItems;
    }

    public void setSaleItems(List<FB_SaleItems> saleItems) {
        this.saleItems = saleItems;
    }

    public List<FB_DiningTable> getDiningTables() {
        return diningTables;
    }

    public void setDiningTables(List<FB_DiningTable> diningTables) {
        this.diningTables = diningTables;
    }

    public double getUserPayAmount() {
        return userPayAmount;
    }

    public void setUserPayAmount(double userPayAmount) {
        this.userPayAmount = userPayAmount;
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

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }


    public String getBranch_code() {
        return branch_code;
    }

    public void setBranch_code(String branch_code) {
        this.branch_code = branch_code;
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

    public double getChange() {
        return change;
    }

    public void setChange(double change) {
        this.change = change;
    }

    public double getDiscount() {

        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public double getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(double netAmount) {
        this.netAmount = netAmount;
    }

    public boolean isHandShake() {
        return handShake;
    }

    public void setHandShake(boolean handShake) {
        this.handShake = handShake;
    }

    public String getStatusFlag() {
        return statusFlag;
    }

    public void setStatusFlag(String statusFlag) {
        this.statusFlag = statusFlag;
    }

    public String getProfitCenter() {
        return profitCenter;
    }

    public void setProfitCenter(String profitCenter) {
        this.profitCenter = profitCenter;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public boolean isParkOrder() {
        return isParkOrder;
    }

    public void setParkOrder(boolean parkOrder) {
        isParkOrder = parkOrder;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

    public String getBusinessDate() {
        return businessDate;
    }

    public void setBusinessDate(String businessDate) {
        this.businessDate = businessDate;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getCashierCode() {
        return cashierCode;
    }

    public void setCashierCode(String cashierCode) {
        this.cashierCode = cashierCode;
    }

    public String getParkCode() {
        return parkCode;
    }

    public void setParkCode(String parkCode) {
        this.parkCode = parkCode;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public long getToken() {
        return token;
    }

    public void setToken(long token) {
        this.token = token;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * String values go inside double quotes without escaping, so a null customer prints as
     * customer:"null". Only id, the park and cancel flags, the customer and address fields,
     * totalAmount, receiptNo, parkCode, the two dates, cashierCode and the two lists appear.
     * Discount, netAmount, token and payment data are left out, and the lists print through their
     * elements' own toString.
     */
    @Override
    public String toString() {
        return "{" +
                "id:" + id +
                ", isParkOrder:" + isParkOrder +
                ", isCancelled:" + isCancelled +
                ", profitCenter:\"" + profitCenter + '\"' +
                ", customer:\"" + customer + '\"' +
                ", mobileNo:\"" + mobileNo + '\"' +
                ", address:\"" + address + '\"' +
                ", city:\"" + city + '\"' +
                ", totalAmount:" + totalAmount +
                ", receiptNo:\"" + receiptNo + '\"' +
                ", parkCode:\"" + parkCode + '\"' +
                ", businessDate:\"" + businessDate + '\"' +
                ", dateCreated:\"" + dateCreated + '\"' +
                ", cashierCode:\"" + cashierCode + '\"' +

                ", saleItems:" + saleItems +
                ", diningTables:" + diningTables +
                '}';
    }
}
