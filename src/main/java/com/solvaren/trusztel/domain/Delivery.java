/*
 * Holds one delivery row for ORMLite: a receipt number, the assigned person and four String state
 * fields, with plain accessors and no logic.
 */
package com.solvaren.trusztel.domain;

import com.j256.ormlite.field.DatabaseField;

public class Delivery
{

	/**
	 * ORMLite fills id on insert because generatedId is set, so a new Delivery keeps 0 here until
	 * it is created.
	 */
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private String receiptNo;
	@DatabaseField
	private String deliveryBoy;
	/**
	 * The sync and status fields are Strings rather than booleans, and nothing here limits which
	 * values they hold.
	 */
	@DatabaseField
	private String assaign_sync;
	@DatabaseField
	private String close_sync;
	@DatabaseField
	private String assaigned;
	@DatabaseField
	private String closed;
	public long getId()
	{
		return id;
	}
	public void setId(long id)
	{
		this.id = id;
	}
	public String getReceiptNo()
	{
		return receiptNo;
	}
	public void setReceiptNo(String receiptNo)
	{
		this.receiptNo = receiptNo;
	}
	public String getDeliveryBoy()
	{
		return deliveryBoy;
	}
	public void setDeliveryBoy(String deliveryBoy)
	{
		this.deliveryBoy = deliveryBoy;
	}
	public String getAssaign_sync()
	{
		return assaign_sync;
	}
	public void setAssaign_sync(String assaign_sync)
	{
		this.assaign_sync = assaign_sync;
	}
	public String getClose_sync()
	{
		return close_sync;
	}
	public void setClose_sync(String close_sync)
	{
		this.close_sync = close_sync;
	}
	public String getAssaigned()
	{
		return assaigned;
	}
	public void setAssaigned(String assaigned)
	{
		this.assaigned = assaigned;
	}
	public String getClosed()
	{
		return closed;
	}
	public void setClosed(String closed)
	{
		this.closed = closed;
	}

}
