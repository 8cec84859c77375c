/*
 * Read access to a message's MTI and the numbers of the fields present.
 */
package com.message.packager.baseUtils;

import java.util.Set;

public interface ISOMessage{
	public String getMTI();
	public Set<Integer> getFieldNumbers();
}
