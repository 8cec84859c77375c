/*
 * Stores and reads product prices through the helper's product-price DAO, keeping no state of its
 * own. Each lookup filters on one column and returns the query's list unchanged.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.ProductPrice;

import java.util.ArrayList;
import java.util.List;

public class ProductPriceDaoImpl implements ProductPriceDao{

	@Override
	public void insert(ProductPrice productPrice) throws Exception {
		
		LoadContext.getHelper().getProductPriceDao().create(productPrice);
	}

	@Override
	public void update(ProductPrice productPrice) throws Exception {
		
		LoadContext.getHelper().getProductPriceDao().update(productPrice);
	}

	@Override
	public void delete(ProductPrice productPrice) throws Exception {
		
		LoadContext.getHelper().getProductPriceDao().delete(productPrice);
	}

	@Override
	public void deleteAll() throws Exception {
		// One full query runs, then each price is deleted by its own call, so n prices cost n
		// delete calls; a null result deletes nothing.
		List<ProductPrice> productPriceList = LoadContext.getHelper().getProductPriceDao().queryForAll();
		if(productPriceList != null)
		{
			for(ProductPrice productPrice : productPriceList)
			{
				LoadContext.getHelper().getProductPriceDao().delete(productPrice);
			}
		}
		
	}

	@Override
	public List<ProductPrice> getAllProductPriceByMenuItem(MenuItem menuItem)
			throws Exception {
		List<ProductPrice> productPriceList = new ArrayList<ProductPrice>();
		
		// menuItem must not be null, since its id is read before the query runs; prices are
		// matched on the menu_item_id column.
		productPriceList = LoadContext.getHelper().getProductPriceDao().queryBuilder().where().eq("menu_item_id", menuItem.getId()).query();
		
		return productPriceList;
	}

	@Override
	public List<ProductPrice> getAllProductPrices() throws Exception {
		List<ProductPrice> productPriceList = new ArrayList<ProductPrice>();
		
		productPriceList = LoadContext.getHelper().getProductPriceDao().queryForAll();
		
		return productPriceList;
	}

	@Override
	public List<ProductPrice> getAllProductPricesByItemCode(String itemCode) throws Exception {
		List<ProductPrice> productPriceList = new ArrayList<ProductPrice>();
		
		// Matches the itemCode column exactly; several prices may share one code, and all of them
		// are returned.
		productPriceList = LoadContext.getHelper().getProductPriceDao().queryBuilder().where().eq("itemCode", itemCode).query();
		
		return productPriceList;
	}

	
}
