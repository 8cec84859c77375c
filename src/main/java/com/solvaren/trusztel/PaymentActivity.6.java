package com.solvaren.trusztel;
import android.widget.TextView;
import android.widget.Toast;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.solvaren.trusztel.domain.Customer;
import com.solvaren.trusztel.domain.DiningTable;
import com.solvaren.trusztel.domain.PaymentListDataProvider;
import com.solvaren.trusztel.domain.PosSaleTax;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.domain.SaleSubItems;
import com.solvaren.trusztel.domain.TaxByMenuCategory;
import com.solvaren.trusztel.domain.TaxItem;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.DeviceUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PaymentActivity extends BaseActivity {

    /**
     * These working lists are fields, reused and overwritten on each park.
     */
    List<SaleItems> printedSaleItems = new ArrayList<>();
    List<SaleItems> deletedSaleItems = new ArrayList<>();
    List<SaleItems> tempSaleItems = new ArrayList<>();

    List<PosSaleTax> pos_taxs = new ArrayList<>();
    Multimap<String, TaxByMenuCategory> taxMultiMap_1 = ArrayListMultimap.create();

    private TextView amountValueTxt;
    private Sale sales;
    private TextView toPayValueTxt;
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The default locale is used only for formatting the park code's numeric stamp.
     */
    SimpleDateFormat parkFormat = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());

    Customer customer = null;
    List<PaymentListDataProvider> list = new ArrayList<>();

    private void getAllTaxMenuCategories() {
        // Clearing first keeps repeated loads from duplicating entries. An exception later leaves
        // the map partly filled.
        taxMultiMap_1.clear();
        try {
            List<TaxByMenuCategory> allTaxByMenuCategories = LoadContext.getTaxByMenuCategoryDao().getAlltaxByMenuCategories();
            System.err.println("****&&&& sdsdsdsds size " + allTaxByMenuCategories.size());
            if (allTaxByMenuCategories != null) {
                for (final TaxByMenuCategory taxByMenuCategory : allTaxByMenuCategories) {
                    // A category can map to several taxes, so a multimap keeps every entry under
                    // the same key.
                    taxMultiMap_1.put(taxByMenuCategory.getMenuCategory(), taxByMenuCategory);
                    System.err.println("****&&&& sdsdsdsds " + taxByMenuCategory.getMenuCategory());
                    System.err.println("****&&&& sdsdsdsds ad  " + taxByMenuCategory.getTaxGroup());

                }
            }
            System.err.println("****&&&&  " + taxMultiMap_1.keySet().size());
            System.err.println("****&&&&  " + taxMultiMap_1.keySet().toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Strips the summed inclusive tax rates from the total.
    private double getTaxableAmount(double total, Collection<TaxByMenuCategory> taxes) {
        double totalPercentage = 0;

        for (TaxByMenuCategory taxByMenuCategory : taxes) {
            totalPercentage += taxByMenuCategory.getTaxRate();
        }

        // This removes inclusive tax, for example total 118 with rates summing to 18 gives 118 ×
        // 100 / 118 = 100. With no taxes the total is returned unchanged.
        double taxableAmount = total * (100 / (100 + totalPercentage));

        return taxableAmount;
    }

    private void InsertLineItemTax(SaleSubItems item, int id, double current, long taxableGroup, double taxableAmount, double taxRate) {
        if (item.getTaxItemsMap() == null) {
            item.setTaxItemsMap(new HashMap<>());
        }

        TaxItem taxItem = new TaxItem();

        taxItem.setTaxableGroupId(taxableGroup);
        taxItem.setTaxId(id);
        taxItem.setTaxAmount(current);
        taxItem.setTaxableAmount(taxableAmount);
        taxItem.setTaxRate(taxRate);
        // A repeated tax id only adds to the stored tax amount. The taxable amount, rate and group
        // of the first entry are kept.
        if (item.getTaxItemsMap().containsKey(taxItem.getTaxId())) {
            TaxItem taxItem1 = item.getTaxItemsMap().get(taxItem.getTaxId());

            taxItem1.setTaxAmount(taxItem1.getTaxAmount() + taxItem.getTaxAmount());
            item.getTaxItemsMap().put(taxItem1.getTaxId(), taxItem1);
        } else item.getTaxItemsMap().put(taxItem.getTaxId(), taxItem);
    }
    private void InsertLineItemTax(SaleItems item, int id, double current, long taxableGroup, double taxableAmount, double taxRate) {
        if (item.getTaxItemsMap() == null) {
            item.setTaxItemsMap(new HashMap<>());
        }

        TaxItem taxItem = new TaxItem();

        taxItem.setTaxableGroupId(taxableGroup);
        taxItem.setTaxId(id);
        taxItem.setTaxAmount(current);
        taxItem.setTaxableAmount(taxableAmount);
        taxItem.setTaxRate(taxRate);
        taxItem.setTaxInclusive(item.getTaxInclusive());
        // As in the SaleSubItems overload, a repeated tax id accumulates the tax amount only. This
        // overload also copies the item's inclusive flag.
        if (item.getTaxItemsMap().containsKey(taxItem.getTaxId())) {
            TaxItem taxItem1 = item.getTaxItemsMap().get(taxItem.getTaxId());

            taxItem1.setTaxAmount(taxItem1.getTaxAmount() + taxItem.getTaxAmount());
            item.getTaxItemsMap().put(taxItem1.getTaxId(), taxItem1);

            System.err.println("%%%%%  in if");
        } else {
            item.getTaxItemsMap().put(taxItem.getTaxId(), taxItem);

            System.err.println("%%%%%  in else");
        }
    }


    private List<TaxItem> getTaxItems(String category) {

        List<TaxItem> taxItems = new ArrayList<>();

        try {
            List<TaxByMenuCategory> taxByMenuCategories = LoadContext.getTaxByMenuCategoryDao().taxByMenuCategories(category);

            if (taxByMenuCategories != null) {
                for (TaxByMenuCategory taxByMenuCategory : taxByMenuCategories) {
                    TaxItem taxItem = new TaxItem();
                    taxItem.setTaxId(taxByMenuCategory.getTaxId());
                    // The tax amount field here holds the category's tax rate, not a computed
                    // amount.
                    taxItem.setTaxAmount(taxByMenuCategory.getTaxRate());
                    taxItems.add(taxItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a lookup failure or a null result this returns an empty list, not null.
        return taxItems;
    }

    public void parkSalesWithReceipt() {
        boolean isUpdate = false;
        if (sales != null) {
            System.err.println("SALES PARKED  " + sales.getParkCode());
            String parkCode=null;
            // A non-empty park code means this sale was parked before, so it is updated rather
            // than inserted.
            if (sales.getParkCode() != null && !sales.getParkCode().isEmpty()) {
                parkCode = sales.getParkCode();
                isUpdate = true;
            } else {
                if(DeviceUtil.getInstance().isProfitcenterkeys()) {
                    String key = DeviceUtil.getInstance().getProfitCentersKeyMap().get(sales.getProfitCenter());

                    System.err.println("KEY***************  " + key+"  here");
                    if (key != null && !key.isEmpty()){
                        if(DeviceUtil.getInstance().isTerminalcodeinbill()) {
                                // The park code is the profit center key, then the terminal code
                                // when enabled, then a 12-digit yyMMddHHmmss stamp. Codes repeat
                                // if created twice in one second.
                                parkCode = key + DeviceUtil.getInstance().getTerminal() + parkFormat.format(new Date());
                        }else{
                            parkCode = key + parkFormat.format(new Date());
                        }
                    }
                    else
                        parkCode = DeviceUtil.getInstance().getTerminal() + parkFormat.format(new Date());
                }else
                    parkCode = DeviceUtil.getInstance().getTerminal() + parkFormat.format(new Date());

                System.err.println("Creating Park code");
            }
            sales.setPosSaleTaxes(pos_taxs);
            sales.setParkCode(parkCode);
            sales.setReceiptNo("");
            sales.setNetAmount(0.0);
            sales.setBusinessDate(getBusinessDate());
            sales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
            sales.setDateCreated(dateTimeFormat.format(new Date()));
            // Non-numeric amount text throws here, outside the try, so nothing is saved or
            // printed.
            sales.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
            sales.setParkOrder(true);
            sales.setCancelled(false);

            try {
                if (!isUpdate) {
                    sales.setStatusFlag("PENDING");
                    LoadContext.getSaleDao().insert(sales);
                } else {
                    System.err.println("NOt Update " + isUpdate);
                    // If no stored sale has this park code, nothing is saved, but the receipt
                    // below still prints.
                    Sale sales1 = LoadContext.getSaleDao().getSaleByParkCode(sales.getParkCode());
                    if (sales1 != null) {

                        sales1.setStatusFlag("PENDING");
                        sales1.getSaleItems().clear();
                        sales1.setDateCreated(dateTimeFormat.format(new Date()));
                        sales1.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
                        sales1.getSaleItems().addAll(sales.getSaleItems());

                        LoadContext.getSaleDao().update(sales1);
                    }
                }

                // The receipt is printed from the in-memory sale, not from the stored copy.
                printReceipt(sales,true);
                System.err.println(sales.getSaleItems().size() + "   Print from 3");
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else
            System.err.println("SALES ARE NULL");

    }

    public void parkSales() {
        boolean isUpdate = false;
        if (sales != null) {
            System.err.println("SALES PARKED  " + sales.getParkCode());
            System.err.println("PARK CLICK " + sales.getParkCode() + " " + sales.getReceiptNo() + " " + sales.getDiningTables());
            String parkCode;
            if (sales.getParkCode() != null && !sales.getParkCode().isEmpty()) {
                parkCode = sales.getParkCode();
                isUpdate = true;
            } else {
                // Unlike parkSalesWithReceipt, this code never uses a profit center key.
                parkCode = DeviceUtil.getInstance().getTerminal() + parkFormat.format(new Date());
                System.err.println("Creating Park code");
            }
            sales.setPosSaleTaxes(pos_taxs);
            sales.setParkCode(parkCode);
            sales.setReceiptNo("");
            sales.setNetAmount(0.0);
            sales.setBusinessDate(getBusinessDate());
            sales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
            sales.setDateCreated(dateTimeFormat.format(new Date()));
            sales.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
            sales.setParkOrder(true);
            sales.setCancelled(false);

            for (SaleItems saleItems : sales.getSaleItems()) {
                System.out.println(saleItems.getUom() + "   <><><>><><<<><<>>>>" + saleItems.getUnitPrice() + "    " + saleItems.getItemName());
            }
            try {
                if (!isUpdate) {

                    sales.setStatusFlag("PENDING");
                    LoadContext.getSaleDao().insert(sales);
                    Toast.makeText(getApplicationContext(), "Park success", Toast.LENGTH_SHORT).show();
                } else {
                    System.err.println("NOt Update " + isUpdate);
                    Sale sales1 = LoadContext.getSaleDao().getSaleByParkCode(sales.getParkCode());
                    if (sales1 != null) {

                        sales1.setStatusFlag("PENDING");
                        // The stored items are copied before the stored sale's list is cleared, so
                        // the old order can still be compared with the new one.
                        tempSaleItems.clear();
                        tempSaleItems.addAll(sales1.getSaleItems());
                        sales1.getSaleItems().clear();
                        sales1.setDateCreated(dateTimeFormat.format(new Date()));
                        sales1.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
                        sales1.getSaleItems().addAll(sales.getSaleItems());
                        LoadContext.getSaleDao().update(sales1);

                        System.err.println("tempSaleItems " + tempSaleItems.size());

                        printedSaleItems.clear();
                        printedSaleItems.addAll(sales.getSaleItems());

                        // This runs while printedSaleItems still holds every current item, before
                        // the loop below trims it to new or changed items.
                        deletedSaleItems = getDeletedSaleItems(printedSaleItems, tempSaleItems);

                        // Keep only new or changed items for the KOT; changed items carry the difference.
                        for (SaleItems printedSaleItem : sales.getSaleItems()) {
                            // Each new item is compared against every stored item. When code,
                            // amount and quantity all match, the item is dropped from the KOT.
                            // When code matches and both amount and quantity differ, it stays with
                            // the difference. When only one of the two differs, it stays
                            // unchanged.
                            for (SaleItems tempSaleItem : tempSaleItems) {
                                if (tempSaleItem.getItemCode().equalsIgnoreCase(printedSaleItem.getItemCode()) &&
                                        tempSaleItem.getAmount() == printedSaleItem.getAmount() && tempSaleItem.getQty() == printedSaleItem.getQty()) {
                                    printedSaleItems.remove(printedSaleItem);

                                } else if (tempSaleItem.getItemCode().equalsIgnoreCase(printedSaleItem.getItemCode()) &&
                                        tempSaleItem.getAmount() != printedSaleItem.getAmount() && tempSaleItem.getQty() != printedSaleItem.getQty()) {
                                    if (printedSaleItem.getQty() - tempSaleItem.getQty() < 0) {
                                        // The KOT quantity becomes new minus old. For example,
                                        // stored 2 and parked 5 gives 3. A reduction gives a
                                        // negative quantity. These objects are also in the sale's
                                        // own item list, so that list changes too.
                                        printedSaleItem.setQty(printedSaleItem.getQty() - tempSaleItem.getQty());

                                    } else {
                                        printedSaleItem.setQty(printedSaleItem.getQty() - tempSaleItem.getQty());

                                    }


                                    // The amount is reduced by the stored amount only when that
                                    // does not go below zero. A lower new amount is kept as it is.
                                    if ((printedSaleItem.getAmount() - tempSaleItem.getAmount()) < 0) {
                                        printedSaleItem.setAmount(printedSaleItem.getAmount());
                                    } else {
                                        printedSaleItem.setAmount(printedSaleItem.getAmount() - tempSaleItem.getAmount());
                                    }
                                    printedSaleItems.remove(printedSaleItem);
                                    // Removing and re-adding moves a changed item to the end of
                                    // the KOT list.
                                    printedSaleItems.add(printedSaleItem);
                                }
                            }
                        }

                        System.err.println("update 3  " + deletedSaleItems.size());
                        System.err.println("update 3  " + printedSaleItems.size());
                        Toast.makeText(getApplicationContext(), "Park Update success", Toast.LENGTH_SHORT).show();
                    }

                    // Only on update does the sale's item list become the KOT subset. The stored
                    // sale already received the full list above.
                    sales.getSaleItems().clear();
                    sales.setSaleItems(printedSaleItems);
                }
                System.err.println("Print from 1");
                // Categories are looked up by item code for the void slip. If a code has no menu
                // item, the exception skips the KOT, the void and finishActivity.
                for (SaleItems saleItem : deletedSaleItems) {
                    saleItem.setCategory(LoadContext.getMenuItemDao().getMenuItemByCode(saleItem.getItemCode()).getCategory());
                }

                for (SaleItems saleItem : deletedSaleItems) {
                    System.err.println("Print cg " + saleItem.getCategory());
                }
                // The KOT is printed before the void, because the void step replaces the sale's
                // items with the deleted ones.
                printKot(sales, true, false);
                if (deletedSaleItems.size() > 0) {
                    sales.getSaleItems().clear();
                    System.err.println("Print deletedSaleItems " + deletedSaleItems.size());
                    sales.setSaleItems(deletedSaleItems);

                    printVoid(sales, true, true);
                }
                System.err.println("Print from 3");
                // The activity closes only when saving and printing finish without an exception.
                finishActivity();
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else
            System.err.println("SALES ARE NULL");

    }

    public void print(Sale sales,boolean isParkReceipt,boolean isKot) {

        System.err.println("Customer-->  " + sales.getCustomerCode());
        if (sales.getCustomerCode() != null && !sales.getCustomerCode().isEmpty()) {

            try {
                    // A customer lookup failure is only logged. Printing continues without the
                    // customer details.
                    Customer customer = LoadContext.getCustomerDao().getCustomer(sales.getCustomerCode());
                    sales.setAddress(customer.getAddress());
                    sales.setMobileNo(customer.getPhoneNumber());
                    sales.setCustomer(customer.getName());
                    sales.setCity(customer.getCity());

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            System.err.println("Customer--> is EMPTY ");
        }

        try {
            if (isParkReceipt) {
                // A park receipt shows the park code as its receipt number.
                sales.setReceiptNo(sales.getParkCode());
            }

            // Parking always sets the net amount to 0, so parked sales take the to-pay text here.
            if (sales.getNetAmount() == 0)
                sales.setNetAmount(Double.parseDouble(toPayValueTxt.getText().toString()));

            StringBuilder tables = new StringBuilder();
            if (sales.getDiningTables() != null && sales.getDiningTables().size() != 0) {
                tables.append("");
                for (DiningTable diningTable : sales.getDiningTables()) {
                    // A name is skipped only when it equals all the text built so far, and names
                    // are joined with no separator. For example, T1, T1 gives "T1", but T1, T2, T1
                    // gives "T1T2T1".
                    if (diningTable.getTableName().equalsIgnoreCase(tables.toString())) continue;
                    tables.append(diningTable.getTableName());
                }
            }

            // check if Printer is Enable or not
            if (DeviceUtil.getInstance().isEnablePrinter()) {
                 // Newland devices print through the tab printer
                if (DeviceUtil.getInstance().getDeviceName().contains("Newland"))
                    DeviceUtil.getTabPrinter().printNewlandSale(sales, this);
                else
                    DeviceUtil.getPosPrinter().printSaleOrder(sales);
                // This logs the POS printer class even when the Newland path printed.
                System.err.println("Default Receipt delivery print    " + DeviceUtil.getPosPrinter().getClass());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
