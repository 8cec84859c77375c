/*
 * Maps annotated Java fields of a concrete message onto the numbered ISO 8583 fields of one
 * ISOMsg, which is built by the shared ISOChinaUmsPackager. pack copies each field marked REQUEST
 * or BOTH into the ISOMsg through setValue, recalculates the bitmap and serialises the message.
 * unpack parses the bytes into the ISOMsg first, then reads each field marked RESPONSE or BOTH
 * back through getValue and writes it into the object by reflection. Only fields declared on the
 * direct superclass of the runtime class are scanned, so annotated fields must sit one level above
 * the class that is instantiated.
 */
package com.message.packager.baseUtils;

import com.newland.iso.core.ISOMsg;
import com.newland.iso.message.FieldNotFound;
import com.newland.iso.message.MessageException;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Set;

/**
 * 基类
 * 
 */
public abstract class AbstractISOMessage implements ISOMessage,
		ISORequest, ISOResponse {
	protected ISOMsg msg;

	protected AbstractISOMessage(String mti) {
		this.msg = ISOChinaUmsPackager.INSTANCE.createISOMsg();
		try {
			this.msg.setMTI(mti);
		} catch (MessageException e) {
			throw new RuntimeException("failed to packup mti!", e);
		}
	}

	public String getMTI() {
		try {
			return msg.getMTI();
		} catch (MessageException e) {
			return null;
		}
	}

	public Set<Integer> getFieldNumbers() {
		return msg.getFieldNumbers();
	}

	/**
	 * A null value is skipped, which leaves the field unset. A positive pad is used only for
	 * BigDecimal values; with the annotation default of -1 the overload without padding is called.
	 * Any array value is cast to byte[].
	 */
	protected void setValue(int fieldNum, Object value, int pad) {
		if (value == null)
			return;
		try {
			if (value instanceof BigDecimal) {
				if (pad > 0) {
					msg.setBigDecimal(fieldNum, (BigDecimal) value, pad);
				} else {
					msg.setBigDecimal(fieldNum, (BigDecimal) value);
				}
			} else if (value instanceof String) {
				msg.setString(fieldNum, (String) value);
			} else if (value instanceof Integer) {
				msg.setInt(fieldNum, (Integer) value);
			} else if (value instanceof Date) {
				msg.setDate(fieldNum, (Date) value);
			} else if (value instanceof Boolean) {
				msg.setBoolean(fieldNum, (Boolean) value);
			} else if (value instanceof Character) {
				msg.setChar(fieldNum, (Character) value);
			} else if (value.getClass().isArray()) {
				msg.setBytes(fieldNum, (byte[]) value);
			} else
				throw new RuntimeException("not supported type!"
						+ value.getClass().getName());
		} catch (MessageException e) {
			throw new RuntimeException("set value failed!", e);
		}
	}

	@SuppressWarnings("unchecked")
	protected <T> T getValue(int fieldNum, Class<T> clz) {
		try {
			if (clz.equals(BigDecimal.class)) {
				return (T) msg.getDecimal(fieldNum);
			} else if (clz.equals(String.class)) {
				return (T) msg.getString(fieldNum);
			} else if (clz.equals(Integer.class)) {
				return (T) new Integer(msg.getInt(fieldNum));
			} else if (clz.equals(Date.class)) {
				return (T) msg.getDate(fieldNum);
			} else if (clz.equals(Boolean.class)) {
				return (T) new Boolean(msg.getBoolean(fieldNum));
			} else if (clz.equals(Character.class)) {
				return (T) new Character(msg.getChar(fieldNum));
			} else if (clz.isArray()) {
				return (T) msg.getBytes(fieldNum);
			} else
				throw new RuntimeException("not supported type!" + clz.getName());
		} catch (FieldNotFound e) {
			return null;
		}
	}

	@Override
	public void unpack(byte[] data) {
		// Holds the Java field being read, so the wrapped exception names the field where
		// unpacking stopped.
		String currentFieldName = null ;
		try {
			ISOChinaUmsPackager.INSTANCE.unpack(msg, data, 0, data.length);
			// 解析报文字段
			for (Field field : this.getClass().getSuperclass()
					.getDeclaredFields()) {
				ISOField isofield = field.getAnnotation(ISOField.class);
				if (isofield != null) {
					int fieldNum = isofield.fieldNum();
					if (isofield.fieldType() == ISOFieldType.BOTH
							|| isofield.fieldType() == ISOFieldType.RESPONSE) {
						currentFieldName = field.getName();
						Object u = getValue(fieldNum, field.getType());
						BeanUtils.forceSetProperty(
								this,
								field.getName(), u);
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(
					"failed to unpack !"+currentFieldName, e);
		}
	}

	@Override
	public byte[] pack() {
		try {
			// 打包报文消息数据主体部分
			for (Field field : this.getClass().getSuperclass()
					.getDeclaredFields()) {
				ISOField isofield = field.getAnnotation(ISOField.class);
				if (isofield != null) {
					int fieldNum = isofield.fieldNum();
					if (isofield.fieldType() == ISOFieldType.BOTH
							|| isofield.fieldType() == ISOFieldType.REQUEST) {
						setValue(fieldNum, BeanUtils.forceGetProperty(this, field.getName()),
								isofield.padding());
					}
				}
			}
			// Recomputes the bitmap from the fields now set, so it must run after the loop.
			msg.recalcBitMap();
			return ISOChinaUmsPackager.INSTANCE.pack(msg);
		} catch (Exception e) {
			e.getStackTrace();
			throw new RuntimeException(
					"failed to packup !", e);
		}
	}

	@Override
	public ISOResponse createResponse(byte[] data) {
		// newResp supplies the concrete response type, and its unpack fills that object from data.
		ISOResponse resp = newResp();
		resp.unpack(data);
		return resp;
	}

	abstract protected ISOResponse newResp();

}
