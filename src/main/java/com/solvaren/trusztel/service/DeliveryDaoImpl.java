/*
 * Stores deliveries through the delivery DAO from LoadContext.getHelper(). The two sync queries
 * filter on "Y"/"N" string flags, so a delivery moves from the first list to the second as its
 * flags change. The receipt lookup returns the first match or null.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Delivery;

import java.util.ArrayList;
import java.util.List;

public class DeliveryDaoImpl implements DeliveryDao
{

	@Override
	public void insert(Delivery delivery) throws Exception
	{
		LoadContext.getHelper().getDeliveryDao().create(delivery);
	}

	@Override
	public void update(Delivery delivery) throws Exception
	{
		LoadContext.getHelper().getDeliveryDao().update(delivery);
	}

	@Override
	public void delete(Delivery delivery) throws Exception
	{
		LoadContext.getHelper().getDeliveryDao().delete(delivery);
	}

	@Override
	public List<Delivery> getUnsyncAssaigns() throws Exception
	{
		List<Delivery> delivs = new ArrayList<Delivery>();
		// Picks deliveries with assaigned set to "Y" whose assaign_sync is still "N".
		delivs = LoadContext.getHelper().getDeliveryDao().queryBuilder().where().eq("assaigned", "Y").and().eq("assaign_sync", "N")
		.query();
		return delivs;
	}

	@Override
	public List<Delivery> getUnsyncCloseDeliveries() throws Exception
	{

		List<Delivery> delivs = new ArrayList<Delivery>();
		// Requires all four flags: assaigned "Y", assaign_sync "Y", closed "Y" and close_sync "N".
		// A closed delivery whose assignment is not yet synced is left out here, while
		// getUnsyncAssaigns still returns it. The assignment therefore appears for syncing before
		// the closing does.
		delivs = LoadContext.getHelper().getDeliveryDao().queryBuilder().where().eq("assaigned", "Y").and().eq("assaign_sync", "Y").and()
		.eq("closed", "Y").and().eq("close_sync", "N").query();
		return delivs;
	}
		
	@Override
	public Delivery getDeliveryByReceiptNo(String receiptNo) throws Exception
	{
		List<Delivery> delivs = new ArrayList<Delivery>();
		// Matches receiptNo exactly. The first row found is returned, and no match gives null.
		delivs = LoadContext.getHelper().getDeliveryDao().queryBuilder().where().eq("receiptNo", receiptNo).query();
		for (Delivery del : delivs) {
			return del;
		}
		return null;
	}
	

}
