/*
 * Six-byte header made of five digit strings (appTag, appMainVer, terminalState, operateRequest,
 * appSubVer). pack0 joins them into 12 digits and packs them two digits per byte. unpack0 reverses
 * this by decoding the 12 digits and slicing them at the same widths, in the same order. With the
 * defaults the joined digit string is 603200320254.
 */
package com.message.packager.baseUtils;

import com.newland.mtype.util.ISOUtils;

public class ChinapayHeader extends AbstractHeader{
	// appTag:60 ,appMainVer:32,终端状态:0,操作请求:0,子版本：320254
	
	private static final int LEN_APPTAG = 2;
	private static final int LEN_APPMAINVER = 2;
	private static final int LEN_TERMINALSTATE = 1;
	private static final int LEN_OPERATEREQUEST = 1;
	private static final int LEN_APPSUBVER = 6;
	
	private String appTag = "60";
	private String appMainVer = "32";
	private String terminalState = "0";
	private String operateRequest = "0";
	private String appSubVer = "320254";
	@Override
	protected byte[] pack0() {
		// Each part must have exactly its fixed width, because unpack0 splits the digit string
		// purely by position. For example, a three-digit appTag would push every later part one
		// digit to the right.
		if(appTag.length() != LEN_APPTAG ||
				appMainVer.length() != LEN_APPMAINVER ||
				terminalState.length() != LEN_TERMINALSTATE||
				operateRequest.length() != LEN_OPERATEREQUEST||
				appSubVer.length() != LEN_APPSUBVER)
			throw new IllegalArgumentException("error format!["+appTag+","+appMainVer+","+terminalState+","+operateRequest+","+appSubVer);
		return ISOUtils.str2bcd(appTag + appMainVer + terminalState + operateRequest +appSubVer, true);
	}

	@Override
	protected void unpack0(byte[] data) {
		// getLength() is 6 bytes, so 12 digits are decoded, and the slices below take 2, 2, 1, 1
		// and 6 of them in turn.
		String value = ISOUtils.bcd2str(data, 0, this.getLength() * 2, true);
		int st = 0;
		appTag = value.substring(st, st + LEN_APPTAG);
		st += LEN_APPTAG;
		appMainVer = value.substring(st, st + LEN_APPMAINVER);
		st += LEN_APPMAINVER;
		terminalState = value.substring(st, st + LEN_TERMINALSTATE);
		st += LEN_TERMINALSTATE;
		operateRequest = value.substring(st, st + LEN_OPERATEREQUEST);
		st += LEN_OPERATEREQUEST;
		appSubVer = value.substring(st, st + LEN_APPSUBVER);
	}

	public String getAppTag() {
		return appTag;
	}

	public String getAppMainVer() {
		return appMainVer;
	}

	public String getTerminalState() {
		return terminalState;
	}

	public String getOperateRequest() {
		return operateRequest;
	}

	public String getAppSubVer() {
		return appSubVer;
	}
	
	

	public void setAppTag(String appTag) {
		this.appTag = appTag;
	}

	public void setAppMainVer(String appMainVer) {
		this.appMainVer = appMainVer;
	}

	public void setTerminalState(String terminalState) {
		this.terminalState = terminalState;
	}

	public void setOperateRequest(String operateRequest) {
		this.operateRequest = operateRequest;
	}

	public void setAppSubVer(String appSubVer) {
		this.appSubVer = appSubVer;
	}

	@Override
	public int getLength() {
		// BCD编码，每字节两位数字
		return (LEN_APPTAG + LEN_APPMAINVER + LEN_TERMINALSTATE + LEN_OPERATEREQUEST + LEN_APPSUBVER) / 2;
	}

}
