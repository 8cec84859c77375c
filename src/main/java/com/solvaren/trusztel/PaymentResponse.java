package com.solvaren.trusztel;

/**
 * Reply of the Trupay collect request, read by TrupayDialog. Field names follow the server's keys.
 */
public class PaymentResponse {

	private String RESP_CODE;
	private String RESP_MSG;
	private String TXN_ID;

	public String getRESP_CODE() {
		return RESP_CODE;
	}

	public void setRESP_CODE(String value) {
		this.RESP_CODE = value;
	}

	public String getRESP_MSG() {
		return RESP_MSG;
	}

	public void setRESP_MSG(String value) {
		this.RESP_MSG = value;
	}

	public String getTXN_ID() {
		return TXN_ID;
	}

	public void setTXN_ID(String value) {
		this.TXN_ID = value;
	}
}
