/*
 * Holds one point-of-sale transaction as an ORMLite-mapped row. Each @DatabaseField becomes a
 * column, while line items, payment details and tax items live in other tables and are reached
 * through lazy foreign collections. The getters and setters pass values through with no checks.
 * Totals such as amount, discount, taxAmount and netAmount are whatever callers store and are
 * never recomputed here. clone() builds a detached copy through the setters and copies the three
 * child collections into new lists, and toString() prints a chosen subset of fields.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Cloneable is declared, but clone() below never calls super.clone(). The copy is assembled field
 * by field, so the marker interface is not what makes cloning work.
 */
public class PosSales implements Cloneable {

    /**
     * ORMLite fills this generated key when the row is created, so it stays 0 on an instance that
     * has not been inserted yet.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String assetCode;
    @JsonIgnore
    @ForeignCollectionField(eager = false)
    private Collection<PosSaleTax> taxItems;
    @DatabaseField
    private String customerName;
    /**
     * The paid amounts are doubles, so sums follow binary floating point: 0.1 + 0.2 yields
     * 0.30000000000000004. Equality checks against amount or netAmount have to allow for that.
     */
    @DatabaseField
    private double cashPaid;
    @DatabaseField
    private double cardPaid;
    @DatabaseField
    private double chequePaid;
    @DatabaseField
    private boolean invoiced;
    @DatabaseField
    private String customerCode;
    @DatabaseField
    private double credit;
    @DatabaseField
    private String parkCode;
    /**
     * ORMLite names the column after the field, isParked. The accessors
     * isParked()/setParked(boolean) make Jackson see the property as parked.
     */
    @DatabaseField
    private boolean isParked;
    @DatabaseField
    private String mobile;
    @DatabaseField
    private String address;
    @DatabaseField
    private String city;
    @DatabaseField
    private double voucherAmount;
    @DatabaseField
    private String voucherCode;
    @DatabaseField
    private double discountPct;
    @DatabaseField
    private boolean pendingPaymentFlag;
    @DatabaseField
    private String foreignCurrency;
    @DatabaseField
    private String cancelCategory;
    @DatabaseField
    private String cardType;
    @DatabaseField
    private String deliveryBy;
    /**
     * conversionRate and fcyAmount are stored independently and nothing here derives one from the
     * other or from amount, so callers keep them consistent.
     */
    @DatabaseField
    private double conversionRate;
    @DatabaseField
    private double fcyAmount;
    @DatabaseField
    private double userPayAmount;
    @DatabaseField
    private double changeGiven;
    @DatabaseField
    private double tips;
    @DatabaseField
    private double deliveryCharges;
    @DatabaseField
    private String parkId;
    @DatabaseField
    private String discountCategory;
    /**
     * isDeliveryBoyAssaigned and isDelivered are Strings, not booleans, so they can hold null or
     * any text. Which values count as yes is not decided in this class.
     */
    @DatabaseField
    private String isDeliveryBoyAssaigned;
    @DatabaseField
    private String deliveryBoy;
    @DatabaseField
    private String isDelivered;
    /**
     * isSelected and isCanceled use the Boolean wrapper, unlike invoiced or isParked, so they are
     * null until set. Unboxing that null in a boolean context throws NullPointerException.
     */
    @DatabaseField
    private Boolean isSelected;
    @DatabaseField
    private Boolean isCanceled;
    @DatabaseField
    private long token;
    @DatabaseField
    private String branchCode;
    /**
     * businessDate and dateCreated are kept as plain text with no parsing or format enforced here.
     */
    @DatabaseField
    private String businessDate;
    @DatabaseField
    private String cardNumber;
    @DatabaseField
    private String cashierCode;
    @DatabaseField
    private String comments;
    /**
     * customer is a numeric value stored separately from the text customerCode, and nothing in
     * this class ties the two together.
     */
    @DatabaseField
    private long customer;
    @DatabaseField
    private String dateCreated;
    @DatabaseField
    private String membershipNumber;
    @DatabaseField
    private String membershipType;
    @DatabaseField
    private double netAmount;
    @DatabaseField
    private String paymentMode;
    @DatabaseField
    private String profitCenter;
    @DatabaseField
    private String receiptNo;
    @DatabaseField
    private String shiftCode;
    @DatabaseField
    private String status;
    @DatabaseField
    private double taxAmount;
    @DatabaseField
    private String terminalCode;
    @DatabaseField
    private int guests;
    @DatabaseField
    private double amount;
    @DatabaseField
    private double discount;
    @DatabaseField
    private String flag;
    /**
     * The child collections start as null on an instance built with new and are only filled by a
     * setter or by ORMLite when it reads the row.
     */
    @ForeignCollectionField(eager=false)
    private Collection<PosItems> lineItems;
    @ForeignCollectionField(eager=false)
    private Collection<PaymentDetails> paymentDetails;

    /**
     * ORMLite and Jackson need this no-argument constructor to create instances reflectively
     * before filling fields. It leaves every field at its Java default: 0, false or null.
     */
    public PosSales(){ }

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public String getAssetCode() {
        return assetCode;
    }

    public void setAssetCode(String assetCode) {
        this.assetCode = assetCode;
    }

    /**
     * The stored collection itself is returned, not a copy. For a sale read through ORMLite,
     * iterating it queries the database each time.
     */
    public Collection<PosSaleTax> getTaxItems() {
        return taxItems;
    }

    public void setTaxItems(Collection<PosSaleTax> taxItems) {
        this.taxItems = taxItems;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public double getCashPaid() {
        return cashPaid;
    }

    public void setCashPaid(double cashPaid) {
        this.cashPaid = cashPaid;
    }

    public double getCardPaid() {
        return cardPaid;
    }

    public void setCardPaid(double cardPaid) {
        this.cardPaid = cardPaid;
    }

    public double getChequePaid() {
        return chequePaid;
    }

    public void setChequePaid(double chequePaid) {
        this.chequePaid = chequePaid;
    }

    public boolean isInvoiced() {
        return invoiced;
    }

    public void setInvoiced(boolean invoiced) {
        this.invoiced = invoiced;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public String getParkCode() {
        return parkCode;
    }

    public void setParkCode(String parkCode) {
        this.parkCode = parkCode;
    }

    public boolean isParked() {
        return isParked;
    }

    public void setParked(boolean parked) {
        isParked = parked;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public double getVoucherAmount() {
        return voucherAmount;
    }

    public void setVoucherAmount(double voucherAmount) {
        this.voucherAmount = voucherAmount;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public double getDiscountPct() {
        return discountPct;
    }

    public void setDiscountPct(double discountPct) {
        this.discountPct = discountPct;
    }

    public boolean isPendingPaymentFlag() {
        return pendingPaymentFlag;
    }

    public void setPendingPaymentFlag(boolean pendingPaymentFlag) {
        this.pendingPaymentFlag = pendingPaymentFlag;
    }

    public String getForeignCurrency() {
        return foreignCurrency;
    }

    public void setForeignCurrency(String foreignCurrency) {
        this.foreignCurrency = foreignCurrency;
    }

    public String getCancelCategory() {
        return cancelCategory;
    }

    public void setCancelCategory(String cancelCategory) {
        this.cancelCategory = cancelCategory;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getDeliveryBy() {
        return deliveryBy;
    }

    public void setDeliveryBy(String deliveryBy) {
        this.deliveryBy = deliveryBy;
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

    public double getTips() {
        return tips;
    }

    public void setTips(double tips) {
        this.tips = tips;
    }

    public double getDeliveryCharges() {
        return deliveryCharges;
    }

    public void setDeliveryCharges(double deliveryCharges) {
        this.deliveryCharges = deliveryCharges;
    }

    public String getParkId() {
        return parkId;
    }

    public void setParkId(String parkId) {
        this.parkId = parkId;
    }

    public String getDiscountCategory() {
        return discountCategory;
    }

    public void setDiscountCategory(String discountCategory) {
        this.discountCategory = discountCategory;
    }

    public String getIsDeliveryBoyAssaigned() {
        return isDeliveryBoyAssaigned;
    }

    public void setIsDeliveryBoyAssaigned(String isDeliveryBoyAssaigned) {
        this.isDeliveryBoyAssaigned = isDeliveryBoyAssaigned;
    }

    public String getDeliveryBoy() {
        return deliveryBoy;
    }

    public void setDeliveryBoy(String deliveryBoy) {
        this.deliveryBoy = deliveryBoy;
    }

    /**
     * The Boolean accessors return the wrapper unchanged, so callers receive null when the value
     * was never set.
     */
    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean selected) {
        isSelected = selected;
    }

    public String getIsDelivered() {
        return isDelivered;
    }

    public void setIsDelivered(String isDelivered) {
        this.isDelivered = isDelivered;
    }

    public Boolean getIsCanceled() {
        return isCanceled;
    }

    public void setIsCanceled(Boolean canceled) {
        isCanceled = canceled;
    }

    public long getToken() {
        return token;
    }

    public void setToken(long token) {
        this.token = token;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getBusinessDate() {
        return businessDate;
    }

    public void setBusinessDate(String businessDate) {
        this.businessDate = businessDate;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCashierCode() {
        return cashierCode;
    }

    public void setCashierCode(String cashierCode) {
        this.cashierCode = cashierCode;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public long getCustomer() {
        return customer;
    }

    public void setCustomer(long customer) {
        this.customer = customer;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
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

    public double getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(double netAmount) {
        this.netAmount = netAmount;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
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

    public String getShiftCode() {
        return shiftCode;
    }

    public void setShiftCode(String shiftCode) {
        this.shiftCode = shiftCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public int getGuests() {
        return guests;
    }

    public void setGuests(int guests) {
        this.guests = guests;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public Collection<PosItems> getLineItems() {
        return lineItems;
    }

    public void setLineItems(Collection<PosItems> lineItems) {
        this.lineItems = lineItems;
    }

    public Collection<PaymentDetails> getPaymentDetails() {
        return paymentDetails;
    }

    public void setPaymentDetails(Collection<PaymentDetails> paymentDetails) {
        this.paymentDetails = paymentDetails;
    }

    /**
     * The copy is built with new and setters rather than Object.clone(), so no
     * CloneNotSupportedException can occur. Callers must cast the Object result back to PosSales.
     * Strings and Boolean values are shared references, which immutability makes harmless.
     */
    @Override
    public Object clone() {

        PosSales clonedSale =  new PosSales();

        clonedSale.setAmount(this.amount);
        clonedSale.setBranchCode(this.branchCode);
        clonedSale.setBusinessDate(this.businessDate);
        clonedSale.setCancelCategory(this.cancelCategory);
        clonedSale.setCardNumber(this.cardNumber);
        clonedSale.setCardType(this.cardType);
        clonedSale.setCashierCode(this.cashierCode);
        clonedSale.setChangeGiven(this.changeGiven);
        clonedSale.setComments(this.comments);
        clonedSale.setConversionRate(this.conversionRate);
        clonedSale.setCustomer(this.customer);
        clonedSale.setDateCreated(this.dateCreated);
        clonedSale.setDeliveryBoy(this.deliveryBoy);
        clonedSale.setDeliveryBy(this.deliveryBy);
        clonedSale.setDeliveryCharges(this.deliveryCharges);
        clonedSale.setDiscount(this.discount);
        clonedSale.setDiscountCategory(this.discountCategory);
        clonedSale.setDiscountPct(this.discountPct);
        clonedSale.setFcyAmount(this.fcyAmount);
        clonedSale.setFlag(this.flag);
        clonedSale.setForeignCurrency(this.foreignCurrency);
        clonedSale.setGuests(this.guests);
        // The id is copied too, so the clone carries the same primary key as its source, and an
        // ORMLite update of the clone targets the source's row.
        clonedSale.setId(this.id);
        clonedSale.setIsCanceled(this.isCanceled);
        clonedSale.setIsDelivered(this.isDelivered);
        clonedSale.setIsDeliveryBoyAssaigned(this.isDeliveryBoyAssaigned);
        clonedSale.setIsSelected(this.isSelected);
        clonedSale.setMembershipNumber(this.membershipNumber);
        clonedSale.setMembershipType(this.membershipType);
        clonedSale.setNetAmount(this.netAmount);
        clonedSale.setParkId(this.parkId);
        clonedSale.setPaymentMode(this.paymentMode);
        clonedSale.setPendingPaymentFlag(this.pendingPaymentFlag);
        clonedSale.setProfitCenter(this.profitCenter);
        clonedSale.setReceiptNo(this.receiptNo);
        clonedSale.setShiftCode(this.shiftCode);
        clonedSale.setStatus(this.status);
        clonedSale.setTaxAmount(this.taxAmount);
        clonedSale.setTerminalCode(this.terminalCode);
        clonedSale.setTips(this.tips);
        clonedSale.setToken(this.token);
        clonedSale.setUserPayAmount(this.userPayAmount);
        clonedSale.setVoucherAmount(this.voucherAmount);
        clonedSale.setVoucherCode(this.voucherCode);

        // Each child collection is copied into a fresh ArrayList, so adding or removing entries on
        // the clone leaves the source's collection unchanged. The elements themselves are shared,
        // so editing a PosItems reached through the clone also changes it for the source. For a
        // lazy ORMLite collection, addAll iterates it and so loads all rows at this point. A null
        // collection stays null on the clone.
        if(this.lineItems != null) {
            Collection<PosItems> items = new ArrayList<PosItems>();
            items.addAll(this.lineItems);

            clonedSale.setLineItems(items);
        }

        // Payments are copied the same way as line items: a new list with shared PaymentDetails
        // elements, and null left as null.
        if(this.paymentDetails != null) {
            Collection<PaymentDetails> payments = new ArrayList<PaymentDetails>();
            payments.addAll(this.paymentDetails);

            clonedSale.setPaymentDetails(payments);
        }

        // The tax rows are copied into the clone even though JSON output omits them, so code
        // working on the clone in memory still sees them.
        if(this.taxItems != null) {
            Collection<PosSaleTax> taxes = new ArrayList<PosSaleTax>();
            taxes.addAll(this.taxItems);

            clonedSale.setTaxItems(taxes);
        }


        return clonedSale;
    }

    /**
     * The printout covers only some fields. A null String still prints inside its quotes, for
     * example receiptNo='null'. Collections print through their own toString, and a null
     * collection prints as null.
     */
    @Override
    public String toString() {
        return "PosSales{" +
                "id=" + id +
                ", netAmount=" + netAmount +
                ", paymentMode='" + paymentMode + '\'' +
                ", profitCenter='" + profitCenter + '\'' +
                ", receiptNo='" + receiptNo + '\'' +
                ", status='" + status + '\'' +
                ", lineItems=" + lineItems +
                ", paymentDetails=" + paymentDetails +
                ", taxItems=" + taxItems +
                ", amount=" + amount +
                ", discount=" + discount +
                ", isParked=" + isParked +
                '}';
    }
}
