/*
 * Five-byte header made of one raw id byte followed by a two-byte destination and a two-byte
 * source. The destination and source are held as hex strings and converted with ISOUtils when
 * packing and unpacking. swapDirection exchanges the source and destination.
 */
package com.message.packager.baseUtils;

import com.newland.mtype.util.ISOUtils;

public class TPDUHeader extends AbstractHeader {
	protected static final int LEN_TPDUID = 1;
	protected static final int LEN_TPDUDST = 2;
	protected static final int LEN_TPDUSRC = 2;

	private static final long serialVersionUID = 1L;

	private byte tpduId;
	private String dst;
	private String src;

	public byte getTpduId() {
		return tpduId;
	}

	public void setTpduId(byte tpduId) {
		this.tpduId = tpduId;
	}

	public void setDestination(String destination) {
		this.dst = destination;
	}

	public String getDestination() {
		return dst;
	}

	public void setSource(String source) {
		this.src = source;
	}

	public String getSource() {
		return src;
	}

	public void swapDirection() {
		String temp = src;
		src = dst;
		dst = temp;
	}

	@Override
	public byte[] pack0() {
		// Each of dst and src must decode to at least two bytes, and only the first two of them
		// are copied.
		byte[] b = new byte[5];
		b[0] = tpduId;
		System.arraycopy(ISOUtils.hex2byte(dst), 0, b, 1, 2);
		System.arraycopy(ISOUtils.hex2byte(src), 0, b, 3, 2);
		return b;
	}

	private String getDstFromHeader(byte[] b) {
		// AbstractHeader.unpack always passes exactly five bytes here, so the check holds on that
		// path; a shorter array gives null.
		if (b.length >= 5) {
			return ISOUtils.hexString(b, 1, 2);
		} else
			return null;
	}

	private String getSrcFromHeader(byte[] b) {
		if (b.length >= 5) {
			return ISOUtils.hexString(b, 3, 2);
		} else
			return null;
	}

	@Override
	protected void unpack0(byte[] data) {
		this.tpduId = data[0];
		this.dst = getDstFromHeader(data);
		this.src = getSrcFromHeader(data);
	}

	@Override
	public int getLength() {
		return LEN_TPDUID+LEN_TPDUDST+LEN_TPDUSRC;
	}	
}
