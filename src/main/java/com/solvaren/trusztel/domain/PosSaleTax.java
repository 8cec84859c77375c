/*
 * Stores one tax total for a sale as an ORMLite row with a generated id, linked to the sale
 * through the sale_id foreign column. Each row holds a tax id, a tax amount, and an optional
 * taxable group and taxable amount.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DatabaseField;

public class PosSaleTax {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private int taxId;

	/**
	 * This field is persisted to the database but left out of Jackson JSON output.
	 */
	@JsonIgnore
	@DatabaseField
	private String taxName;

	@DatabaseField
	private double taxAmount;

	@DatabaseField
	private Long taxableGroupId;

	/**
	 * Because it is boxed, the taxable amount may be null, and unlike the group id its getter
	 * returns it unchanged.
	 */
	@DatabaseField
	private Double taxableAmount;

	//Sale ID
	@DatabaseField(foreign = true, columnName = "sale_id")
	private PosSales posSales;


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTaxId() {
		return taxId;
	}

	public void setTaxId(int taxId) {
		this.taxId = taxId;
	}

	public double getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(double taxAmount) {
		this.taxAmount = taxAmount;
	}

	public Long getTaxableGroupId() {
		// A missing group id reads as -1, so this getter never returns null.
		return (taxableGroupId==null)?-1L:taxableGroupId;
	}

	public void setTaxableGroupId(final Long taxableGroupId) {
		this.taxableGroupId = taxableGroupId;
	}

	public PosSales getPosSales() {
		return posSales;
	}

	public void setPosSales(PosSales posSales) {
		this.posSales = posSales;
	}

	public Double getTaxableAmount() {
		return taxableAmount;
	}

	public void setTaxableAmount(Double taxableAmount) {
		this.taxableAmount = taxableAmount;
	}

	public String getTaxName() {
		return taxName;
	}

	public void setTaxName(String taxName) {
		this.taxName = taxName;
	}
}
