/*
 * Abstract message base that only passes its MTI to AbstractISOMessage.
 */
package com.message.packager.baseUtils;

/**
 * ChinaPay报文基类
 * 
 */
public abstract class AbstractChinapayMessage extends AbstractISOMessage {
	
	protected AbstractChinapayMessage(String mti) {
		super(mti);
	}
	
}
