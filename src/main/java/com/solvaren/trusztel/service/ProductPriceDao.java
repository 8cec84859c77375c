/*
 * Declares storage for product prices: single-row insert, update and delete, a bulk delete, and
 * listings of all prices, of prices for one menu item, or of prices for one item code.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.ProductPrice;

import java.util.List;

public interface ProductPriceDao {
		
	public void insert(ProductPrice productPrice) throws Exception;
	
	public void update(ProductPrice productPrice) throws Exception;
	
	public void delete(ProductPrice productPrice) throws Exception;
	
	public void deleteAll() throws Exception;
	
	public List<ProductPrice> getAllProductPriceByMenuItem(MenuItem menuItem) throws Exception;
	
	public List<ProductPrice> getAllProductPrices() throws Exception;
	
	public List<ProductPrice> getAllProductPricesByItemCode(String itemCode) throws Exception;

}
