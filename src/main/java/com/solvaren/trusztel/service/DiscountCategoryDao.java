/*
 * Contract for storing discount categories, clearing them all, and listing every stored category.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.DiscountCategory;

import java.util.List;

public interface DiscountCategoryDao {

	 void insert(DiscountCategory discountCategory) throws Exception;
	 
	 void update(DiscountCategory discountCategory) throws Exception;
	 	
	 void delet(DiscountCategory discountCategory) throws Exception;
	 
	 void deleteAllDiscountCategory() throws Exception;
	 
	 List<DiscountCategory> findAllDiscountCategories() throws Exception;

	
	 
}
