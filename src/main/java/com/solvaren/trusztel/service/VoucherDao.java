/*
 * Contract for storing vouchers, looking one up by code and clearing them all.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Voucher;

public interface VoucherDao {
	
	public void insert(Voucher Voucher) throws Exception;

	public Voucher findVoucherByCode(String voucherCode) throws Exception;

	public void deleteAll() throws Exception;
}
