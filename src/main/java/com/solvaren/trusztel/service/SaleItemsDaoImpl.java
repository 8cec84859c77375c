/*
 * Writes sale items through the ORMLite helper and cascades to their customizations and sub-items,
 * which point back to their item, so the item row is written before its children. Reads attach the
 * stored sub-items to each loaded item.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.ItemModifier;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.domain.SaleSubItems;

import java.util.ArrayList;
import java.util.List;

public class SaleItemsDaoImpl implements SaleItemsDao {

	/**
	 * Customizations are inserted only when their list is non-null and non-empty, and sub-items
	 * only when their list is non-null; each sub-item takes the item's category before insert.
	 */
	@Override
	public void insert(SaleItems items) throws Exception {
		LoadContext.getHelper().getSaleItemsDao().create(items);
		if (items.getCustomizations() != null) {
			if (items.getCustomizations().size() > 0) {
				for (ItemModifier customization : items.getCustomizations()) {
					customization.setSaleItems(items);
					LoadContext.getSaleCustomizationDao().insert(customization);
					System.out.println("Inserted..");
				}
			}
		}
		if (items.getSubItems() != null) {
			for (SaleSubItems subItems : items.getSubItems()) {
				subItems.setSaleItems(items);
				subItems.setCategory(items.getCategory());
				LoadContext.getSaleSubItemsdao().insert(subItems);
			}
		}
	}

	/**
	 * Child lists are replaced by delete-then-insert. A non-empty customization list replaces the
	 * stored customizations, while an empty one leaves them in place. Any non-null sub-item list,
	 * even an empty one, clears the stored sub-items first.
	 */
	@Override
	public void update(SaleItems items) throws Exception {
		LoadContext.getHelper().getSaleItemsDao().update(items);
		if (items.getCustomizations() != null) {
			if (items.getCustomizations().size() > 0) {
				LoadContext.getSaleCustomizationDao().deleteCustomizationsBySaleItemsId(items);
				for (ItemModifier customization : items.getCustomizations()) {
					customization.setSaleItems(items);
					LoadContext.getSaleCustomizationDao().insert(customization);
				}
			}
		}
		if (items.getSubItems() != null) {
			LoadContext.getSaleSubItemsdao().deleteSubItemsByItemsId(items);
			for (SaleSubItems subItems : items.getSubItems()) {
				subItems.setSaleItems(items);
				subItems.setCategory(items.getCategory());
				LoadContext.getSaleSubItemsdao().insert(subItems);
			}
		}
	}

	@Override
	public void delete(SaleItems items) throws Exception {
		LoadContext.getHelper().getSaleItemsDao().delete(items);
	}

	/**
	 * Queries items by sale_id and sets sub-items only when at least one exists, so an item with
	 * none keeps the list it was loaded with.
	 */
	@Override
	public List<SaleItems> getSaleItemsBySale(Sale sale) throws Exception {
		List<SaleItems> items = new ArrayList<SaleItems>();

		items = LoadContext.getHelper().getSaleItemsDao().queryBuilder().where().eq("sale_id", sale.getId()).query();
		if (items != null) {
			for (SaleItems item : items) {
				List<SaleSubItems> saleSubItems = LoadContext.getSaleSubItemsdao()
						.getSaleSubItemsBySaleItem(item);
				if (saleSubItems != null && saleSubItems.size() > 0) {
					item.setSubItems(saleSubItems);
				}
			}
		}
		return items;

	}

	/**
	 * Deletes all of the sale's item rows in one batch call; customization and sub-item rows are
	 * not removed here.
	 */
	@Override
	public void deleteItemsBySaleId(Sale sale) throws Exception {
		List<SaleItems> saleItem = new ArrayList<SaleItems>();
		saleItem = LoadContext.getHelper().getSaleItemsDao().queryBuilder().where().eq("sale_id", sale.getId())
				.query();

		LoadContext.getHelper().getSaleItemsDao().delete(saleItem);

	}

}
