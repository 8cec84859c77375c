/*
 * Contract for storing payment detail records, clearing them, and fetching them all, by sale, or
 * by id.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.PaymentDetails;
import com.solvaren.trusztel.domain.PosSales;

import java.util.List;

public interface PaymentDetailsDao {

	void insert(PaymentDetails paymentDetails) throws Exception;

	void update(PaymentDetails paymentDetails) throws Exception;
	
	void delete(PaymentDetails paymentDetails) throws Exception;
	
	void deleteAll() throws Exception;
	
	List<PaymentDetails> findAllPaymentDetails() throws Exception;

	/**
	 * Returns the payment details linked to the given sale.
	 */
	List<PaymentDetails> PaymentDetailsBySale(PosSales posSales) throws Exception;

	/**
	 * Fetches a single payment detail by its numeric id.
	 */
	PaymentDetails getPaymentDetailsById(long id) throws Exception;
}
