/*
 * Contract for customer storage. It covers basic writes, single-customer lookups by id or phone
 * number (one of them limited to credit-enabled customers), and lists of all customers or those
 * not yet synced.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Customer;

import java.util.List;

public interface CustomerDao {
	void insert(Customer customer) throws Exception;

	void update(Customer customer) throws Exception;

	void delete(Customer customer) throws Exception;

	Customer getCustomerById(long customerId) throws Exception;

	Customer getCustomer(String phoneNumber) throws Exception;

	void deleteAllCustomers() throws Exception;

	Customer getCreditCustomer(String phoneNumber) throws Exception;

	List<Customer> getUnsyncedCustomers() throws Exception;

	List<Customer> getAllCustomers() throws Exception;
}
