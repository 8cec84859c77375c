/*
 * Maps customer operations onto the customer DAO from LoadContext.getHelper(), letting every
 * exception through. Single-customer lookups run a filtered query and return its first row, or
 * null when nothing matches, so callers must check for null. List methods hand back the query
 * result directly.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.Customer;

import java.util.ArrayList;
import java.util.List;

public class CustomerDaoImpl implements CustomerDao {

	@Override
	public void insert(Customer category) throws Exception {
		LoadContext.getHelper().getCustomerDao().create(category);
	}

	@Override
	public void update(Customer category) throws Exception {
		LoadContext.getHelper().getCustomerDao().update(category);
	}

	@Override
	public void delete(Customer category) throws Exception {
		LoadContext.getHelper().getCustomerDao().delete(category);
	}

	@Override
	public Customer getCustomerById(long customerId) throws Exception {
		List<Customer> cust = new ArrayList<Customer>();
		// Filters on the id column. The loop returns on its first iteration, so an empty result
		// falls through to null.
		cust = LoadContext.getHelper().getCustomerDao().queryBuilder().where().eq("id", customerId).query();
		for (Customer customer : cust) {
			return customer;
		}
		return null;
	}

	@Override
	public Customer getCustomer(String phoneNumber) throws Exception {
		List<Customer> cust = new ArrayList<Customer>();
		// Phone numbers are compared exactly. If two customers share a number, only the first row
		// returned is used.
		cust = LoadContext.getHelper().getCustomerDao().queryBuilder().where().eq("phoneNumber", phoneNumber).query();
		for (Customer customer : cust) {
			return customer;
		}
		return null;
	}

	@Override
	public void deleteAllCustomers() throws Exception {
		List<Customer> deleteEntities = new ArrayList<Customer>();
		// Fetches all customers, then deletes them in one list call. The size check avoids the
		// delete when there are none.
		List<Customer> entityList = LoadContext.getHelper().getCustomerDao().queryForAll();
		if (entityList.size() > 0) {

			LoadContext.getHelper().getCustomerDao().delete(entityList);
		}
	}

	@Override
	public Customer getCreditCustomer(String phoneNumber) throws Exception {
		List<Customer> cust = new ArrayList<Customer>();
		// Works like getCustomer but also requires enableCredit to be true. A customer found by
		// phone number whose credit is not enabled therefore yields null here.
		cust = LoadContext.getHelper().getCustomerDao().queryBuilder().where().eq("phoneNumber", phoneNumber).and().eq("enableCredit", true).query();
		for (Customer customer : cust) {
			return customer;
		}
		return null;
	}

	@Override
	public List<Customer> getUnsyncedCustomers() throws Exception {
		List<Customer> customers = new ArrayList<Customer>();
		// Selects rows whose flag column equals "N", which is the set this method reports as
		// unsynced.
		customers = LoadContext.getHelper().getCustomerDao().queryBuilder().where().eq("flag", "N").query();
		return customers;
	}

	@Override
	public List<Customer> getAllCustomers() throws Exception {
		return LoadContext.getHelper().getCustomerDao().queryForAll();
	}

}
