/*
 * Stores and reads payment rows for sales by handing each call to the payment-details DAO from
 * LoadContext.getHelper(), which every method here goes through. Writes pass the object straight
 * on. Reads either fetch every row or filter by the owning sale.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.PaymentDetails;
import com.solvaren.trusztel.domain.PosSales;

import java.util.ArrayList;
import java.util.List;

public class PaymentDetailsDaoImpl implements PaymentDetailsDao {

    @Override
    public void insert(PaymentDetails paymentdetails) throws Exception {
        LoadContext.getHelper().getPaymentDetailsDao().create(paymentdetails);

    }

    @Override
    public void update(PaymentDetails paymentdetails) throws Exception {
        LoadContext.getHelper().getPaymentDetailsDao().update(paymentdetails);

    }

    @Override
    public void delete(PaymentDetails paymentdetails) throws Exception {
        LoadContext.getHelper().getPaymentDetailsDao().delete(paymentdetails);

    }

    @Override
    public List<PaymentDetails> findAllPaymentDetails() throws Exception {
        List<PaymentDetails> paymentdetails = new ArrayList<PaymentDetails>();
        paymentdetails = LoadContext.getHelper().getPaymentDetailsDao()
                .queryForAll();
        return paymentdetails;
    }

    /**
     * Loads every row and deletes them as one collection; the size check skips the delete call
     * when the table is already empty.
     */
    @Override
    public void deleteAll() throws Exception {
        List<PaymentDetails> paymentdetails = new ArrayList<PaymentDetails>();
        paymentdetails = LoadContext.getHelper().getPaymentDetailsDao()
                .queryForAll();
        if (paymentdetails.size() > 0) {
            LoadContext.getHelper().getPaymentDetailsDao()
                    .delete(paymentdetails);
        }
    }

    /**
     * Returns the payments whose sale_id equals the given sale's id, in ascending id order; sales
     * must not be null, because its id is read to build the filter.
     */
    @Override
    public List<PaymentDetails> PaymentDetailsBySale(PosSales sales)
            throws Exception {

        List<PaymentDetails> paymentdetails = new ArrayList<PaymentDetails>();
        paymentdetails = LoadContext.getHelper().getPaymentDetailsDao()
                .queryBuilder().orderBy("id", true).where()
                .eq("sale_id", sales.getId()).query();
        return paymentdetails;

    }

    /**
     * Scans all rows in memory rather than querying by key. The first row whose id equals the
     * argument is returned. A miss prints a message and yields null, so callers must check for
     * null.
     */
    @Override
    public PaymentDetails getPaymentDetailsById(long id) throws Exception {
        List<PaymentDetails> pricingTypes = new ArrayList<PaymentDetails>();
        pricingTypes = LoadContext.getHelper().getPaymentDetailsDao()
                .queryForAll();
        for (PaymentDetails pricingType : pricingTypes) {
            if (pricingType.getId() == id) {

                return pricingType;
            }
        }

        System.out.println("PaymentDetails NULL....");
        return null;
    }

}
