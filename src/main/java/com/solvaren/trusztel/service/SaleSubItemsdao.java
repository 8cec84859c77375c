/*
 * Declares persistence for sale sub-items: single-row insert, update and delete, plus lookup and
 * bulk deletion of the sub-items belonging to one sale item.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.domain.SaleSubItems;

import java.util.List;

public interface SaleSubItemsdao {
	
	public void insert(SaleSubItems subItems) throws Exception;
    
	public void update(SaleSubItems subItems) throws Exception;
	
	public void delete(SaleSubItems subItems) throws Exception;
    
    public List<SaleSubItems> getSaleSubItemsBySaleItem(SaleItems items) throws Exception;
    
    public void deleteSubItemsByItemsId(SaleItems items) throws Exception;

}
