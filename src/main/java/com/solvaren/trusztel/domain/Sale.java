/*
 * Describes one point-of-sale transaction as an ORMLite-mapped row. It holds the customer and
 * contact details, the state flags, the payment and currency amounts, and the keys for tenant,
 * branch, terminal and cashier. Almost every field is a column, and ORMLite reads and writes the
 * fields directly. The two foreign collections load a sale's line items and its dining tables from
 * their own tables on demand. The list of sale taxes is kept only in memory. Nothing here computes
 * totals, tax or change; callers set each figure, and the getters hand back exactly what was
 * stored.
 */
package com.solvaren.trusztel.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * Java serialization writes every non-transient field, including the collections and the tax list,
 * so their runtime element types must also be serializable or writing a Sale throws
 * NotSerializableException.
 */
public class Sale  implements Serializable
{
    /**
     * ORMLite fills this in when the row is created, so a Sale that has not yet been inserted
     * reads 0.
     */
    @DatabaseField(generatedId = true)
    private long id;

    /**
     * Contact details are free text and nothing here checks their format or requires them.
     */
    @DatabaseField
    private String mobileNo;
    @DatabaseField
    private String address;
    @DatabaseField
    private String city;

    /**
     * Stored exactly as the caller sets it; no method here sums it from the line items.
     */
    @DatabaseField
    private double totalAmount;

    @DatabaseField
    private String receiptNo;
    /**
     * Primitive booleans, so a freshly built Sale starts not parked, not cancelled and not
     * settled.
     */
    @DatabaseField
    private boolean isParkOrder;
    @DatabaseField
    private boolean isCancelled;
    @DatabaseField
    private boolean isCashierSettled;
    @DatabaseField
    private String profitCenter;
    @DatabaseField
    private String customer;
    @DatabaseField
    private String membershipNumber;
    @DatabaseField
    private String membershipType;
    @DatabaseField
    private String parkCode;
    /**
     * Both dates are strings, so any database ordering or range query on them compares text and
     * depends on the format callers write.
     */
    @DatabaseField
    private String businessDate;
    @DatabaseField
    private String dateCreated;
    @DatabaseField
    private String cashierCode;
    @DatabaseField
    private String statusFlag;
    /**
     * Lazy collection: ORMLite fills it with the SaleItems rows whose sale_id column holds this
     * sale's id, and queries them when the collection is used; on a Sale built with new rather
     * than loaded through a DAO it stays null.
     */
    @ForeignCollectionField(eager = false)
    private Collection< SaleItems > saleItems;
    /**
     * Also lazy, and it works only if DiningTable declares a foreign field of type Sale that
     * ORMLite can match.
     */
    @ForeignCollectionField(eager = false)
    private Collection< DiningTable > diningTables;
    @DatabaseField
    private boolean handShake;
    /**
     * The payment figures (paid, change, discount, net, tax and voucher) are independent columns;
     * keeping them consistent with each other is the caller's job.
     */
    @DatabaseField
    private double userPayAmount;
    @DatabaseField
    private double change;
    @DatabaseField
    private double discount;
    @DatabaseField
    private double netAmount;
    /**
     * ORMLite names a column after its field by default, so this column is "TaxAmount" with a
     * capital T; renaming the field renames the column.
     */
    @DatabaseField
    private double TaxAmount;
    @DatabaseField
    private String voucherCode;
    @DatabaseField
    private double VoucherAmount;
    @DatabaseField
    private String cardNo;
    @DatabaseField
    private String cardType;
    /**
     * Rate, foreign amount and currency code are stored side by side; no conversion is done here.
     */
    @DatabaseField
    private double conversionRate;
    @DatabaseField
    private double fcyAmount;
    @DatabaseField
    private String foreignCurrency;
    /**
     * A string rather than a boolean, so its meaning depends on the values callers store.
     */
    @DatabaseField
    private String invoiced;
    @DatabaseField
    private double credit;
    @DatabaseField
    private String paymentMode;
    @DatabaseField
    private String comments;
    /**
     * Both longs default to 0 when unset.
     */
    @DatabaseField
    private long token;
    @DatabaseField
    private long customerId;
    @DatabaseField
    private String tenant;
    /**
     * The underscore in the name carries into both the column name and the
     * getBranch_code/setBranch_code accessors.
     */
    @DatabaseField
    private String branch_code;
    @DatabaseField
    private String discCategory;
    @DatabaseField
    private String terminalCode;
    @DatabaseField
    private double discPct;
    @DatabaseField
    private String customerCode;
    private List<PosSaleTax> posSaleTaxes;
    /**
     * Following the JavaBean boolean style, the "is" prefix is dropped from the accessor names, so
     * the bean property is cashierSettled.
     */
    public boolean isCashierSettled() {
        return isCashierSettled;
    }
    public void setCashierSettled(boolean cashierSettled) {
        isCashierSettled = cashierSettled;
    }
    public String getMembershipNumber() {
        return membershipNumber;
    }

    public void setMembershipNumber(String membershipNumber) {
        this.membershipNumber = membershipNumber;
    }

    public String getMembershipType() {
        return membershipType;
    }

    public void setMembershipType(String membershipType) {
        this.membershipType = membershipType;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this Sale.
     */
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

    /**
     * Reads the capitalised TaxAmount field, hiding the odd field name behind a normal getter
     * name.
     */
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

    /**
     * Like getTaxAmount, it maps a normal property name onto the capitalised VoucherAmount field.
     */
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

    /**
     * Returns the live ORMLite collection, or null for an unloaded Sale; iterating it on a loaded
     * sale goes back to the database.
     */
    public Collection< DiningTable > getDiningTables() {
        return diningTables;
    }

    public void setDiningTables(Collection< DiningTable > diningTables) {
        this.diningTables = diningTables;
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

    /**
     * For bean tools the property is parkOrder, because the field's "is" prefix becomes the
     * accessor prefix.
     */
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

    /**
     * ORMLite update and delete find the row by this id, so setting it by hand points those calls
     * at a different row.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Collection< SaleItems > getSaleItems() {
        return saleItems;
    }

    public void setSaleItems(Collection< SaleItems > saleItems) {
        this.saleItems = saleItems;
    }
    /**
     * Prints every field, including posSaleTaxes and both collections, and shows cardNo and
     * mobileNo as stored, so any log that prints a Sale carries them.
     */
    @Override
    public String toString() {
        return "Sale{" +
                "id=" + id +
                ", isParkOrder=" + isParkOrder +
                ", isCancelled=" + isCancelled +
                ", isCashierSettled=" + isCashierSettled +
                ", profitCenter='" + profitCenter + '\'' +
                ", customer='" + customer + '\'' +
                ", mobileNo='" + mobileNo + '\'' +
                ", address='" + address + '\'' +
                ", city='" + city + '\'' +
                ", totalAmount=" + totalAmount +
                ", receiptNo='" + receiptNo + '\'' +
                ", parkCode='" + parkCode + '\'' +
                ", businessDate='" + businessDate + '\'' +
                ", dateCreated='" + dateCreated + '\'' +
                ", cashierCode='" + cashierCode + '\'' +
                ", statusFlag='" + statusFlag + '\'' +
                ", saleItems=" + saleItems +
                ", diningTables=" + diningTables +
                ", handShake=" + handShake +
                ", userPayAmount=" + userPayAmount +
                ", change=" + change +
                ", discount=" + discount +
                ", netAmount=" + netAmount +
                ", TaxAmount=" + TaxAmount +
                ", voucherCode='" + voucherCode + '\'' +
                ", VoucherAmount=" + VoucherAmount +
                ", cardNo='" + cardNo + '\'' +
                ", cardType='" + cardType + '\'' +
                ", conversionRate=" + conversionRate +
                ", fcyAmount=" + fcyAmount +
                ", foreignCurrency='" + foreignCurrency + '\'' +
                ", invoiced='" + invoiced + '\'' +
                ", credit=" + credit +
                ", paymentMode='" + paymentMode + '\'' +
                ", comments='" + comments + '\'' +
                ", token=" + token +
                ", customerId=" + customerId +
                ", tenant='" + tenant + '\'' +
                ", branch_code='" + branch_code + '\'' +
                ", discCategory='" + discCategory + '\'' +
                ", terminalCode='" + terminalCode + '\'' +
                ", discPct=" + discPct +
                ", customerCode='" + customerCode + '\'' +
                ", posSaleTaxes=" + posSaleTaxes +
                '}';
    }
}
