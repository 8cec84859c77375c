/*
 * Contract for storing deliveries and finding them by receipt number or by assignment and closing
 * sync state.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Delivery;

import java.util.List;

public interface DeliveryDao
{
	void insert(Delivery delivery) throws Exception;
	
	void update(Delivery delivery) throws Exception;

	void delete(Delivery delivery) throws Exception;

	List<Delivery> getUnsyncAssaigns() throws Exception;

	List<Delivery> getUnsyncCloseDeliveries() throws Exception;
	
	Delivery getDeliveryByReceiptNo(String receiptNo) throws Exception;
}
