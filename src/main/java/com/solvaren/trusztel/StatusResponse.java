/*
 * Holds one transaction status reply as twenty string fields, each with a plain getter and setter.
 * No parsing, validation or conversion happens here. Amounts, times and codes stay as the raw text
 * they were set to. An instance is mutable and its fields start null until set.
 */
package com.solvaren.trusztel;

/**
 * Accessor names mirror the field names exactly, for example getTXN_ID for TXN_ID, so rename both
 * together.
 */
public class StatusResponse {

	private String MERCH_ORDER_ID;
	private String TXN_TIME;
	private String RESP_CODE;
	private String RESP_MSG;
	private String TXN_ID;
	private String BANK_REF_NUMBER;
	private String RESP_STATUS;
	private String TERMINAL_ID;
	private String TXN_STATUS;
	/**
	 * Stored as given; nothing here computes or checks this value against the other fields.
	 */
	private String SECURE_HASH;
	/**
	 * Kept as text, so callers must parse it themselves before doing arithmetic.
	 */
	private String TXN_AMOUNT;
	private String CUST_VPA;
	private String CUST_EMAIL;
	private String CUST_NAME;
	private String REQUEST_ID;
	
	/**
	 * Five generic slots whose meaning is not assigned anywhere in this class.
	 */
	private String PARAM1;
	private String PARAM2;
	private String PARAM3;
	private String PARAM4;
	private String PARAM5;

	
	public String getMERCH_ORDER_ID() {
		return MERCH_ORDER_ID;
	}

	public void setMERCH_ORDER_ID(String value) {
		this.MERCH_ORDER_ID = value;
	}

	public String getTXN_TIME() {
		return TXN_TIME;
	}

	public void setTXN_TIME(String value) {
		this.TXN_TIME = value;
	}

	public String getRESP_CODE() {
		return RESP_CODE;
	}

	public void setRESP_CODE(String value) {
		this.RESP_CODE = value;
	}

	public String getTXN_ID() {
		return TXN_ID;
	}

	public void setTXN_ID(String value) {
		this.TXN_ID = value;
	}

	public String getBANK_REF_NUMBER() {
		return BANK_REF_NUMBER;
	}

	public void setBANK_REF_NUMBER(String value) {
		this.BANK_REF_NUMBER = value;
	}

	public String getRESP_STATUS() {
		return RESP_STATUS;
	}

	public void setRESP_STATUS(String value) {
		this.RESP_STATUS = value;
	}

	public String getREQUEST_ID() {
		return REQUEST_ID;
	}

	public void setREQUEST_ID(String value) {
		this.REQUEST_ID = value;
	}

	public String getTERMINAL_ID() {
		return TERMINAL_ID;
	}

	public void setTERMINAL_ID(String value) {
		this.TERMINAL_ID = value;
	}

	public String getTXN_STATUS() {
		return TXN_STATUS;
	}

	public void setTXN_STATUS(String value) {
		this.TXN_STATUS = value;
	}

	public String getSECURE_HASH() {
		return SECURE_HASH;
	}

	public void setSECURE_HASH(String value) {
		this.SECURE_HASH = value;
	}

	public String getTXN_AMOUNT() {
		return TXN_AMOUNT;
	}

	public void setTXN_AMOUNT(String value) {
		this.TXN_AMOUNT = value;
	}

	public String getCUST_VPA() {
		return CUST_VPA;
	}

	public void setCUST_VPA(String value) {
		this.CUST_VPA = value;
	}

	public String getRESP_MSG() {
		return RESP_MSG;
	}

	public void setRESP_MSG(String value) {
		this.RESP_MSG = value;
	}

	public String getCUST_EMAIL() {
		return CUST_EMAIL;
	}

	public void setCUST_EMAIL(String value) {
		this.CUST_EMAIL = value;
	}

	public String getCUST_NAME() {
		return CUST_NAME;
	}

	public void setCUST_NAME(String value) {
		this.CUST_NAME = value;
	}

	public String getPARAM1() {
		return PARAM1;
	}

	public void setPARAM1(String value) {
		this.PARAM1 = value;
	}

	public String getPARAM2() {
		return PARAM2;
	}

	public void setPARAM2(String value) {
		this.PARAM2 = value;
	}

	public String getPARAM3() {
		return PARAM3;
	}

	public void setPARAM3(String value) {
		this.PARAM3 = value;
	}

	public String getPARAM4() {
		return PARAM4;
	}

	public void setPARAM4(String value) {
		this.PARAM4 = value;
	}

	public String getPARAM5() {
		return PARAM5;
	}

	public void setPARAM5(String value) {
		this.PARAM5 = value;
	}

}
