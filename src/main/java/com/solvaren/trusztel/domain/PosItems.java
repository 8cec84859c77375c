/*
 * Models one line of a POS sale as an ORMLite row, linked to its sale through the sale_id column
 * and owning a lazily loaded collection of tax entries. Money values pass through a shared
 * two-decimal formatter. amount is rounded when it is set, while the discount, tax, net and
 * taxable amounts are rounded each time they are read, so their fields can hold more precision
 * than the getters return. Tax fields that may be missing are given defaults by their getters.
 * clone builds a fresh item from the plain fields.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public class PosItems implements Cloneable {

	@DatabaseField(generatedId = true)
	private long id;

	@DatabaseField(foreign = true, columnName = "sale_id")
	private PosSales posSales;

	/**
	 * eager = false makes ORMLite load the tax entries lazily, only when the collection is
	 * accessed.
	 */
	@ForeignCollectionField(eager = false)
	private Collection<TaxItem> taxItems;

	@DatabaseField
	private String uom;

	/**
	 * The pattern "0.00" with Locale.ROOT always writes a dot as the decimal separator, so
	 * Double.valueOf can parse the text back. For example, 10.456 formats as "10.46" and comes
	 * back as 10.46. This field is not a database column.
	 */
	DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));

	@JsonIgnore
	@DatabaseField
	private Double taxPct1;
	public Double getTaxPct1() {
		try {
			// A null, NaN or infinite percentage reads as 0, and the catch also returns 0 on any
			// failure.
			return (taxPct1==null || taxPct1.isNaN()||taxPct1.isInfinite())?0D:taxPct1;

		}catch (Exception e){
			return 0D;
		}
   	}

	public void setTaxPct1(Double taxPct1) {
		this.taxPct1 = taxPct1;
	}

	@JsonIgnore
	@DatabaseField
	private Double taxableAmount;

	public double getTaxableAmount() {
		// A null or NaN value reads as 0. Otherwise the stored value is rounded to two decimals
		// through df, so 7.5 becomes "7.50" and then 7.5 again.
		return ( taxableAmount==null || taxableAmount.isNaN())?0D:Double.valueOf(df.format(taxableAmount));
	}

	public void setTaxableAmount(Double taxableAmount) {
		this.taxableAmount = taxableAmount;
	}

	@JsonIgnore
	@DatabaseField private Boolean taxInclusive;

	public Boolean getTaxInclusive() {
		// When the flag is missing, the line counts as tax-inclusive.
		return taxInclusive==null?true:taxInclusive;
	}

	public void setTaxInclusive(Boolean taxInclusive) {
		this.taxInclusive = taxInclusive;
	}

	@DatabaseField
	private double amount;

	@DatabaseField
	private double discountAmount;

	@DatabaseField
	private double discountPct;

	@DatabaseField
	private String menuItemCode;

	@DatabaseField
	private int menuItemSeq;

	@DatabaseField
	private boolean modifier;

	@DatabaseField
	private double netAmount;

	@DatabaseField
	private boolean optionalItem;

	@DatabaseField
	private double quantity;

	@DatabaseField
	private int seq;

	@DatabaseField
	private boolean showBill;

	@DatabaseField
	private double taxAmount;

	@DatabaseField
	private double unitPrice;

	@DatabaseField
	private Long pricingType;

	public long getId() {
		return id;
	}

	public void setId(final long id) {
		this.id = id;
	}

	public String getUom() {
		return uom;
	}

	public void setUom(final String uom) {
		this.uom = uom;
	}

	public Collection<TaxItem> getTaxItems() {
		return taxItems;
	}

	public void setTaxItems(final Collection<TaxItem> taxItems) {
		this.taxItems = taxItems;
	}

	public PosSales getPosSales() {
		return posSales;
	}

	public void setPosSales(final PosSales posSales) {
		this.posSales = posSales;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(final double amount) {
		// Unlike the other amounts, amount is rounded when it is set, so the stored column already
		// has at most two decimals.
		this.amount = Double.valueOf(df.format(amount));
	}

	public double getDiscountAmount() {
		// The value is rounded to two decimals on every read, as in getTaxAmount and getNetAmount,
		// while the field itself keeps whatever precision was set.
		return Double.valueOf(df.format(discountAmount));
	}

	public void setDiscountAmount(final double discountAmount) {
		this.discountAmount = discountAmount;
	}

	public double getDiscountPct() {
		return discountPct;
	}

	public void setDiscountPct(final double discountPct) {
		this.discountPct = discountPct;
	}

	public boolean isModifier() {
		return modifier;
	}

	public void setModifier(final boolean isModifier) {
		this.modifier = isModifier;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(final double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public double getTaxAmount() {
		return Double.valueOf(df.format(taxAmount));
	}

	public void setTaxAmount(final double taxAmount) {
		this.taxAmount = taxAmount;
	}

	public boolean isShowBill() {
		return showBill;
	}

	public void setShowBill(final boolean showBill) {
		this.showBill = showBill;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(final int seq) {
		this.seq = seq;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(final double quantity) {
		this.quantity = quantity;
	}

	public boolean isOptionalItem() {
		return optionalItem;
	}

	public void setOptionalItem(final boolean optionalItem) {
		this.optionalItem = optionalItem;
	}

	public double getNetAmount() {
		return Double.valueOf(df.format(netAmount));

	}

	public void setNetAmount(final double netAmount) {
		this.netAmount = netAmount;
	}

	public String getMenuItemCode() {
		return menuItemCode;
	}

	public void setMenuItemCode(String menuItemCode) {
		this.menuItemCode = menuItemCode;
	}

	public int getMenuItemSeq() {
		return menuItemSeq;
	}

	public void setMenuItemSeq(int menuItemSeq) {
		this.menuItemSeq = menuItemSeq;
	}
	public Long getPricingType() {
		return pricingType;
	}

	public void setPricingType(Long pricingType) {
		this.pricingType = pricingType;
	}

	@Override
	public Object clone() {

		// Builds a new instance instead of calling super.clone, so the copy gets its own df.
		// posSales, taxPct1, taxableAmount and taxInclusive are not copied. The copy therefore has
		// no parent sale and reads 0, 0 and true from those three getters.
		PosItems obj = new PosItems();

		obj.amount = amount;
		obj.discountAmount = discountAmount;
		obj.discountPct = discountPct;
		// The row id is copied as well, so the clone refers to the same id until it is changed.
		obj.id = id;
		obj.menuItemCode = menuItemCode;
		obj.menuItemSeq = menuItemSeq;
		obj.modifier = modifier;
		obj.netAmount = netAmount;
		obj.optionalItem = optionalItem;
		obj.quantity = quantity;
		obj.seq = seq;
		obj.showBill = showBill;
		obj.taxAmount = taxAmount;
		obj.unitPrice = unitPrice;
		obj.pricingType=pricingType;
		obj.uom = uom;
		if (taxItems != null) {
			// The tax entries go into a new ArrayList, so adding or removing entries on the copy
			// leaves the original collection unchanged, though both collections hold the same
			// TaxItem objects. A null collection stays null on the copy.
			Collection<TaxItem> tax = new ArrayList<TaxItem>();
			tax.addAll(taxItems);

			obj.taxItems = tax;
		}
		return obj;
	}

}
