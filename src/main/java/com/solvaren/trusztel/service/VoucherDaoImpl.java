/*
 * Delegates voucher storage to the helper's voucher DAO from LoadContext. The code lookup matches
 * the promoCode column.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Voucher;

import java.util.ArrayList;
import java.util.List;

public class VoucherDaoImpl implements VoucherDao {

	@Override
	public void insert(Voucher Voucher) throws Exception {
		LoadContext.getHelper().getVoucherDao().create(Voucher);
	}

	@Override
	public Voucher findVoucherByCode(String voucherCode) throws Exception {
		List<Voucher> vouchers = new ArrayList<Voucher>();
		vouchers = LoadContext.getHelper().getVoucherDao().queryBuilder()
				.where().eq("promoCode", voucherCode).query();
		// Returns the first match, or null when no voucher has that code.
		if (vouchers.size() > 0) {
			return vouchers.get(0);
		}
		return null;
		
	}

	@Override
	public void deleteAll() throws Exception {
		List<Voucher> vouchers = new ArrayList<Voucher>();
		vouchers = LoadContext.getHelper().getVoucherDao().queryForAll();
		
		// The whole list goes to a single delete call, which is skipped when the list is empty.
		if (vouchers.size() > 0) {
			LoadContext.getHelper().getVoucherDao().delete(vouchers);
		}
	}
}
