/*
 * Persists sales with their child rows and answers the queries and day reports built on the
 * possales table. insert writes the sale, then cascades to payments, line items and sale taxes
 * through the other DAOs in LoadContext. findAllUnsentSales reassembles those pieces for each sale
 * it reads. The two day reports run grouped raw SQL and convert string columns with
 * Double.parseDouble. Both show a toast and return null when the date has no rows.
 */
package com.solvaren.trusztel.service;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.domain.CashierWiseDaySale;
import com.solvaren.trusztel.domain.DaySale;
import com.solvaren.trusztel.domain.DaySaleItem;
import com.solvaren.trusztel.domain.DaySaleTax;
import com.solvaren.trusztel.domain.PaymentDetails;
import com.solvaren.trusztel.domain.PosItems;
import com.solvaren.trusztel.domain.PosSaleTax;
import com.solvaren.trusztel.domain.PosSales;
import com.solvaren.trusztel.domain.ProductPrice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class PosSalesDaoImpl implements PosSalesDao {

    /**
     * The sale is created before any child so each child can point back to it through setPosSales.
     * The returned id is read from the sale after create and after every child is written.
     */
    @Override
    public long insert(PosSales possales) throws Exception {
        LoadContext.getHelper().getPosSalesDao().create(possales);

        // Each child collection is optional, and a null or empty list is skipped. Payments go
        // first, then line items, whose own insert also writes their tax items, then sale-level
        // taxes.
        if (possales.getPaymentDetails() != null && possales.getPaymentDetails().size() > 0) {
            for (PaymentDetails payment : possales.getPaymentDetails()) {
                payment.setPosSales(possales);
                LoadContext.getPaymentDetailsDao().insert(payment);
            }
        }

        if (possales.getLineItems() != null && possales.getLineItems().size() > 0) {
            for (PosItems item : possales.getLineItems()) {
                item.setPosSales(possales);
                LoadContext.getPosItemsDao().insert(item);
            }
        }
        if (possales.getTaxItems() != null && possales.getTaxItems().size() > 0) {
            for (PosSaleTax saletax : possales.getTaxItems()) {
                saletax.setPosSales(possales);
                LoadContext.getPosSaleTaxDao().insert(saletax);
            }

        }
        System.out.println("SALES INSERTED........." + possales.getId());
        return possales.getId();
    }

    @Override
    public void update(PosSales possales) throws Exception {
        LoadContext.getHelper().getPosSalesDao().update(possales);

    }

    @Override
    public void delete(PosSales possales) throws Exception {
        LoadContext.getHelper().getPosSalesDao().delete(possales);
    }

    /**
     * Returns the first cancelled sale with this receipt number in query order, or null when none
     * match; the loop only ever reaches one element.
     */
    @Override
    public PosSales getCancelledSalesByReceiptNo(String receiptNo)
            throws Exception {
        List<PosSales> posSales = LoadContext.getHelper().getPosSalesDao()
                .queryBuilder().where().eq("receiptNo", receiptNo).and().eq("isCanceled", true).query();
        if (posSales != null) {
            for (PosSales posSales2 : posSales) {
                return posSales2;
            }
        }
        return null;
    }

    /**
     * Same first-match rule as above, but only among sales whose isCanceled is false.
     */
    @Override
    public PosSales getSalesByReceiptNo(String receiptNo) throws Exception {
        List<PosSales> posSales = LoadContext.getHelper().getPosSalesDao()
                .queryBuilder().where().eq("receiptNo", receiptNo).and().eq("isCanceled", false).query();
        if (posSales != null) {
            for (PosSales posSales2 : posSales) {
                return posSales2;
            }
        }
        return null;
    }

    /**
     * Selects sales with flag "N" and fills each one with its line items, its payments in id order
     * and its sale taxes. This costs three further queries per sale.
     */
    @Override
    public List<PosSales> findAllUnsentSales() throws Exception {
        List<PosSales> posSales = new ArrayList<PosSales>();
        posSales = LoadContext.getHelper().getPosSalesDao().queryBuilder()
                .where().eq("flag", "N").query();
        for (PosSales sales : posSales) {
            List<PosItems> pos = LoadContext.getPosItemsDao().getPosItemsBySaleId(sales.getId());
            sales.setLineItems(pos);
            List<PaymentDetails> pay = LoadContext.getPaymentDetailsDao().PaymentDetailsBySale(sales);
            sales.setPaymentDetails(pay);
            // getPosSaleTaxBySaleId sets the taxes on this same object and returns it, so the list
            // entry already carries them after the assignment.
            sales = LoadContext.getPosSaleTaxDao().getPosSaleTaxBySaleId(sales);
        }
        return posSales;
    }

    @Override
    public List<PosSales> findAllSales() throws Exception {
        return LoadContext.getHelper().getPosSalesDao().queryForAll();
    }

    /**
     * Only non-cancelled sales match, and businessDate is compared as an exact string, so the
     * caller must pass it in the stored format.
     */
    @Override
    public List<PosSales> findAllSalesByBusinessDate(String businessDate)
            throws Exception {
        List<PosSales> posSales = new ArrayList<PosSales>();
        posSales = LoadContext.getHelper().getPosSalesDao().queryBuilder()
                .where().eq("businessDate", businessDate).and().eq("isCanceled", false).query();

        return posSales;
    }

    @Override
    public List<PosSales> findAllParkedSalesByBusinessDate(String businessModel) {
        return new ArrayList<>();
    }

    /**
     * A null receipt number yields an empty list without running a query; otherwise only sales
     * that are not cancelled and have flag "Y" are returned.
     */
    @Override
    public List<PosSales> findSalesByReceiptNo(String receiptNo)
            throws Exception {
        List<PosSales> posSales = new ArrayList<PosSales>();
        if (receiptNo == null) {
            return posSales;
        }
        posSales = LoadContext.getHelper().getPosSalesDao().queryBuilder()
                .where().eq("receiptNo", receiptNo).and().eq("isCanceled", false).and().eq("flag", "Y").query();

        return posSales;
    }


    /**
     * All three conditions must hold, so a sale whose isDelivered is anything other than "N",
     * including null, is left out.
     */
    @Override
    public List<PosSales> findAllDeliverySales() throws Exception {
        List<PosSales> posSales = new ArrayList<PosSales>();
        posSales = LoadContext.getHelper().getPosSalesDao().queryBuilder()
                .where().eq("profitCenter", "DELIVERY").and().eq("isCanceled", false).and().eq("isDelivered", "N").query();
        return posSales;
    }

    /**
     * A sale drops out of this list once its handShake is true or it is cancelled.
     */
    @Override
    public List<PosSales> findAllUnPublishedParkSalesByBusinessDate(
            String businessDate) throws Exception {
        List<PosSales> posSales = new ArrayList<PosSales>();
        posSales = LoadContext.getHelper().getPosSalesDao().queryBuilder()
                .where().eq("businessDate", businessDate).and().eq("isCanceled", false)
                .and().eq("isParked", true).and().eq("handShake", false).query();
        return posSales;
    }

    public void test(String businessDate) throws Exception {
        String sql = "SELECT isCanceled FROM possales where businessDate =?";
        List<String[]> ret1 = LoadContext.getHelper().getPosSalesDao().queryRaw(sql, businessDate).getResults();
        for (String details[] : ret1) {
        }
    }

    /**
     * Builds one day summary. The SQL returns one row per payment mode for non-cancelled sales
     * outside the Staff Consumption profit center. The column order in the SELECT fixes the
     * indexes read below: 0 amount, 1 vouchers, 2 delivery, 3 discount, 4 tax, 5 net, 6 payment
     * mode, 7 change, 8 credit.
     */
    @Override
    public DaySale getSalesByBusinessDate(String businessDate) throws Exception {
        test(businessDate);
        DaySale sales = new DaySale();
        Multimap<String, String[]> multimap = ArrayListMultimap.create();
        Multimap<String, String[]> tempMultiMap = ArrayListMultimap.create();

        String sql = "SELECT sum(netAmount) as amount , sum(voucherAmount) as " +
                "voucherAmount ,sum(deliveryCharges) as deliveryCharges ,sum(discount) as discount ," +
                "sum(taxAmount) as taxAmount ,sum(netAmount) as netAmount ,paymentMode ," +
                "sum(changeGiven) as changeGiven ,sum(credit) as credit FROM possales where businessDate =?" +
                " and isCanceled = '0' and profitCenter!='Staff Consumption' group by paymentMode";
        List<String[]> results = LoadContext.getHelper().getPosSalesDao().queryRaw(sql, businessDate).getResults();
        // With no rows for the date, a toast is shown and null is returned, so callers must handle
        // null rather than an all-zero summary.
        if (results.size() == 0){
            PosToast.getObject().showInfoToast("There are no sales for " + businessDate);
            return null;
        }
        // group the per-payment-mode rows by payment mode (column 6)
        for (String[] str : results) {
            System.out.println("OUTPUT COLUMNS SIZE" + str.length);
            multimap.put(str[6], str);
        }

        List<DaySaleTax> taxs = new ArrayList<DaySaleTax>();
        Set<String> set = multimap.keySet();

        double voucherAmount = 0.0;
        double cashAmount = 0.0;
        double cardAmount = 0.0;
        double creditAmount = 0.0;
        double discount = 0.0;
        double deliveryCharges = 0.0;
        double taxAmount = 0.0;
        double netAmount = 0.0;
        double changeGiven = 0.0;
        // Because the SQL groups by paymentMode, each key normally holds a single row, but the
        // inner loop adds up however many rows a key has.
        for (String type : set) {
            Collection<String[]> rows = multimap.get(type);


            List<String[]> list = new ArrayList<String[]>();
            list.addAll(rows);
            for (int i = 0; i < list.size(); i++) {

                String str[] = list.get(i);

                // CASH and CARD each add column 0, the summed net amount, to their own tender.
                // CREDIT adds column 8, the summed credit. Any other mode counts only toward the
                // shared totals below. Example: CASH 120.0 and CARD 80.0 give cashTendered 120.0,
                // cardTendered 80.0 and netAmount 200.0.
                if (str[6].equals("CASH")) {
                    cashAmount = cashAmount + Double.parseDouble(str[0].toString());
                } else if (str[6].equals("CARD")) {
                    cardAmount = cardAmount + Double.parseDouble(str[0].toString());
                } else if (str[6].equals("CREDIT")) {
                    creditAmount = creditAmount + Double.parseDouble(str[8].toString());
                }
                voucherAmount = voucherAmount + Double.parseDouble(str[1].toString());
                deliveryCharges = deliveryCharges + Double.parseDouble(str[2].toString());
                discount = discount + Double.parseDouble(str[3].toString());
                taxAmount = taxAmount + Double.parseDouble(str[4].toString());
                netAmount = netAmount + Double.parseDouble(str[5].toString());
                changeGiven = changeGiven + Double.parseDouble(str[7].toString());
            }


        }
        sales.setCashTendered(cashAmount);
        sales.setCardTendered(cardAmount);
        sales.setCreditAmount(creditAmount);
        sales.setVouchers(voucherAmount);
        sales.setDiscount(discount);
        sales.setDeliveryCharges(deliveryCharges);
        sales.setTaxAmount(taxAmount);
        sales.setNetAmount(netAmount);
        // Service charges are always reported as zero. The tax breakdown passed below stays an
        // empty list, since nothing in this method adds to it.
        sales.setServiceCharges(0);
        sales.setFromDate(businessDate);

        // Item lines come from a separate grouped query over the same date and filters.
        List<DaySaleItem> itemList = setReceiptItems(businessDate);
        sales.setDaySaleItems(itemList);
        sales.setDaySaleTaxes(taxs);
        sales.setChangeGiven(changeGiven);
        return sales;
    }

    /**
     * Produces one report row per profit center, card type and cashier for non-cancelled, non
     * Staff Consumption sales on the date. Column order is 0 cashier, 1 card type, 2 profit
     * center, 3 gross, 4 tax, 5 discount, 6 net.
     */
    @Override
    public List<CashierWiseDaySale> getSalesByCashier(String businessDate) throws Exception {
        test(businessDate);
        List<CashierWiseDaySale> dto = new ArrayList<>();

        String sql = "SELECT " +
                "cashierCode as cashierCode," +
                "cardtype as paymentMode," +
                "profitcenter as profitcenter," +
                "sum(amount) as amount," +
                "sum(taxAmount)as tax," +
                "sum(discount)as discount," +
                "sum(netAmount)as net_amount from " +
                "possales s where s.isCanceled=0 and s.profitCenter != 'Staff Consumption' and " +
                " businessDate=? " +
                "and s.isCanceled=0 group by profitCenter,cardtype,cashierCode;";
        List<String[]> results = LoadContext.getHelper().getPosSalesDao().queryRaw(sql, businessDate).getResults();
        System.err.println("^&*((*&^%  " + results.toString());
        // An empty result shows a toast and returns null instead of an empty list.
        if (results.size() == 0) {
            PosToast.getObject().showInfoToast("There are no sales for " + businessDate);
            return null;
        }
        for (String[] str : results) {

            CashierWiseDaySale saleReport = new CashierWiseDaySale();

            saleReport.setCashierCode(str[0]);
            saleReport.setPaymentMode(str[1]);
            saleReport.setProfitCenter(str[2]);
            saleReport.setGrossAmount(Double.parseDouble(str[3]));
            saleReport.setTaxAmount(Double.parseDouble(str[4]));
            saleReport.setDiscountAmount(Double.parseDouble(str[5]));
            saleReport.setNetAmount(Double.parseDouble(str[6]));
            saleReport.setDeliveryCharge(0.0);

            dto.add(saleReport);
        }
        return dto;
    }

    /**
     * Lists the day's sold menu items: positems are joined to their sale and to menuitem by item
     * code, with the same date, cancel and profit-center filters. Rows are grouped by item name,
     * category, uom and unit price, so one item sold at two prices gives two rows, each with its
     * own quantity and amount.
     */
    private List<DaySaleItem> setReceiptItems(String businessDate) throws Exception {

        String sql = "SELECT mi.category as name , mi.primaryItemName as itemName, " +
                "sum(si.quantity) as qty ,sum(si.netAmount) as amount , si.uom as uom , " +
                "si.unitPrice as unit , mi.primaryItemCode as itemCode FROM positems si, possales " +
                "s , menuitem mi   where si.sale_id=s.id  and " +
                "si.menuItemCode=mi.primaryItemCode and s.isCanceled = '0' and " +
                "s.profitCenter != 'Staff Consumption' " +
                "and s.businessDate = ?" +
                "  group by mi.primaryItemName,mi.category,si.uom,si.unitPrice";
        List<String[]> results = LoadContext.getHelper().getPosSalesDao().queryRaw(sql, businessDate).getResults();
        List<DaySaleItem> items = new ArrayList<>();
        System.out.println(results.size());
        for (int i = 0; i < results.size(); i++) {
            DaySaleItem item = new DaySaleItem();
            String str[] = results.get(i);
            System.out.println(str[0] + " " + str[1] + "    " + str[2] + "     " + str[3] + "   " + str.length);
            for (String details : str) {
                System.out.println(details == null ? "" : details);
            }
            item.setCategory(str[0].toString());
            item.setItemName(str[1].toString());
            item.setQty(Double.parseDouble(str[2].toString()));
            item.setNetAmount(Double.parseDouble(String.valueOf(str[3])));

            // take the unit of measure from the price entry matching the sold unit price
            List<ProductPrice> productPrices = LoadContext.getProductPriceDao().getAllProductPricesByItemCode(str[6].toString());
            if (productPrices != null) {
                for (ProductPrice price : productPrices) {
                    // The match uses exact double equality against column 5 and does not stop at a
                    // hit, so when several prices share the value, the last one's uom wins.
                    // Example: prices Small 2.5 and Large 4.0 with unit "4.0" give Large.
                    if (price.getValue() == Double.parseDouble(str[5].toString())) {
                        item.setUom(price.getUom());
                    }
                }
            }

            // When no price matched, or the matched uom was empty, the item falls back to "Each".
            item.setUom(item.getUom() != null && !item.getUom().isEmpty() ? item.getUom() : "Each");
            items.add(item);
        }
        return items;
    }

    @Override
    public void updateSubscriberStatus(String value) {

    }

    @Override
    public long getLastTicketId() {
        return 0;
    }
}
