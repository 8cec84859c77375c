/*
 * Declares storage and reporting for sales: basic writes, lookups by receipt number, business date
 * or status, and day summaries grouped by payment mode or by cashier.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.CashierWiseDaySale;
import com.solvaren.trusztel.domain.DaySale;
import com.solvaren.trusztel.domain.PosSales;

import java.util.List;

public interface PosSalesDao {
    /**
     * Unlike the other writes, insert returns a long; the implementation returns the stored sale's
     * id after also saving its payments, line items and taxes.
     */
    public long insert(PosSales possales) throws Exception;

    public void update(PosSales possales) throws Exception;

    public void delete(PosSales possales) throws Exception;

    public List<PosSales> findAllSales() throws Exception;

    public List<PosSales> findAllSalesByBusinessDate(String businessDate) throws Exception;

    public List<PosSales> findAllUnsentSales() throws Exception;

    public List<PosSales> findAllDeliverySales() throws Exception;

    public List<PosSales> findAllParkedSalesByBusinessDate(String businessDate) throws Exception;

    public DaySale getSalesByBusinessDate(String businessDate) throws Exception;

    /**
     * The implementation returns only a sale not marked cancelled; getCancelledSalesByReceiptNo
     * looks up the cancelled one.
     */
    public PosSales getSalesByReceiptNo(String receiptNo) throws Exception;

    public PosSales getCancelledSalesByReceiptNo(String receiptNo) throws Exception;

    public List<PosSales> findSalesByReceiptNo(String receiptNo) throws Exception;

    public List<PosSales> findAllUnPublishedParkSalesByBusinessDate(String businessDate) throws Exception;

    public long getLastTicketId() throws Exception;

    public void updateSubscriberStatus(String value) throws Exception;

    public List<CashierWiseDaySale> getSalesByCashier(String businessDate) throws Exception;
}
