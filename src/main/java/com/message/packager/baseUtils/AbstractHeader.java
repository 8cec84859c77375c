/*
 * Template for fixed-length message headers: pack delegates to the subclass's pack0, and unpack
 * copies exactly getLength() bytes starting at the offset into a new array before handing it to
 * unpack0, so subclasses always receive a slice of their own length. The helpers convert 14-digit
 * yyyyMMddHHmmss timestamps, map bytes and strings through ISO-8859-1, and left-pad or unpad with
 * spaces. Each helper rethrows a checked failure as RuntimeException.
 */
package com.message.packager.baseUtils;

import com.newland.iso.core.LeftPadder;
import com.newland.iso.core.Padder;
import com.newland.iso.message.MessageException;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class AbstractHeader implements Header {
	private static final char C_PAD =' ';
	private static final Padder padder = new LeftPadder(C_PAD);

	@Override
	public byte[] pack() {
		return pack0();
	}

	@Override
	public int unpack(byte[] b, int off) {
		// Returns -1 instead of throwing when fewer than getLength() bytes remain after off, so
		// callers must check for it. On success the result is the number of bytes consumed.
		if (b.length < off + getLength())
			return -1;
		byte[] data = new byte[getLength()];
		System.arraycopy(b, off, data, 0, getLength());
		unpack0(data);
		return getLength();
	}

	protected Date toDateTime(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			return sdf.parse(date);
		} catch (ParseException e) {
			throw new RuntimeException("format date failed!" + date + "," + e.getMessage(), e);
		}
	}

	protected String toString(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(date);
	}

	protected String toStringByAscii(byte[] data, int off, int len) {
		try {
			return new String(data, off, len, "ISO8859-1");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	protected byte[] toascii(String str) {
		try {
			return str.getBytes("iso8859-1");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	protected String padStr(String str, int width) {
		try {
			return padder.pad(str, width);
		} catch (MessageException e) {
			throw new RuntimeException("pad header failed!" + e.getMessage(), e);
		}
	}

	protected String unpadStr(String str) throws MessageException{
		try {
			return padder.unpad(str);
		} catch (MessageException e) {
			throw new RuntimeException("unpad header failed!" + e.getMessage(), e);
		}
	}
	abstract protected byte[] pack0();

	abstract protected void unpack0(byte[] src);
}
