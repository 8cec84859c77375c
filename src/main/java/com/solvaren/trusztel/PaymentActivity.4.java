package com.solvaren.trusztel;

import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.PaymentListDataProvider;
import com.solvaren.trusztel.domain.PosSaleTax;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.domain.SaleSubItems;
import com.solvaren.trusztel.domain.TaxCategory;
import com.solvaren.trusztel.domain.TaxItem;
import com.solvaren.trusztel.service.LoadContext;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Screen state for a payment: the current sale and the per-tax totals that applyItemLevelTax
 * appends to pos_taxs.
 */
public class PaymentActivity extends BaseActivity


{
    private Sale sales;
    /**
     * Grows on every applyItemLevelTax call and is never cleared in this class.
     */
    List<PosSaleTax> pos_taxs = new ArrayList<>();
    List<PaymentListDataProvider> list = new ArrayList<>();

    double itemPriceForTax = 0;

    /**
     * Applies item-level tax to a sale item (or its sub-items), records the taxes per tax id
     * and returns the line tax amount.
     */
    public double applyItemLevelTax(SaleItems salesItems, List<TaxCategory> taxByMenuCategories, Map<Integer, PosSaleTax> posSaletaxMap, double gobalDiscount) {
        // Sum of the per-category taxes; the single-item inclusive branch leaves it unchanged, so
        // those lines return 0.
        double amountLineItemTax = 0;
        //========================FOR TAX AT ITEM LEVEL=====================================================
        if (gobalDiscount != 0) {
            double priceTmp = salesItems.getUnitPrice() * salesItems.getQty();
            salesItems.setDiscountPct(gobalDiscount);
            salesItems.setDiscount(priceTmp * (gobalDiscount / 100));
        }
        try {
            // A line with sub-items is taxed through its sub-items only, each using its own
            // discount rather than the global one.
            if (salesItems.getSubItems() != null && salesItems.getSubItems().size() != 0) {
                for (SaleSubItems subOrderItem : salesItems.getSubItems()) {
                    MenuItem mtm = LoadContext.getMenuItemDao().getMenuItemByCode(subOrderItem.getItemCode());
                    // Sub-items with no menu entry or a zero or negative rate get no tax and are
                    // left unchanged.
                    if (mtm != null && mtm.getTaxPct1() > 0) {
                        if (!mtm.getTaxInclusive()) {
                            double rate21 = 0;

                            rate21 = mtm.getTaxPct1();

                            double priceTmp = subOrderItem.getUnitPrice() * subOrderItem.getQty();
                            // Turns the amount back into a percentage, so the next line gives back
                            // the same discount; a zero gross price gives NaN here.
                            double discountPctNontax = subOrderItem.getDiscount() * 100 / (subOrderItem.getUnitPrice() * subOrderItem.getQty());
                            double discountvalueNontax = discountPctNontax * priceTmp / 100;
                            double priceForTaxNontax2 = priceTmp - discountvalueNontax;

                            if (taxByMenuCategories != null && taxByMenuCategories.size() > 0) {
                                // The item's rate is split evenly across the categories, e.g. 10%
                                // over two categories is 5% each, and each category gets its own
                                // tax record.
                                for (TaxCategory datas : taxByMenuCategories) {
                                    double tax2 = 0;
                                    tax2 = rate21 / taxByMenuCategories.size();

                                    double taxAmount2 = (tax2 / 100) * priceForTaxNontax2;

                                    amountLineItemTax += taxAmount2;
                                    System.err.println(taxAmount2 + " checking exclusive subOrderItem " + mtm.getPrimaryItemName() +
                                            " checking exclusive subOrderItem " + priceForTaxNontax2);

                                    PosSaleTax posSaleTax1 = new PosSaleTax();
                                    posSaleTax1.setTaxableAmount(priceForTaxNontax2);
                                    posSaleTax1.setTaxAmount(taxAmount2);
                                    posSaleTax1.setTaxId(datas.getTaxId());
                                    posSaleTax1.setTaxName(datas.getTax_category());

                                    subOrderItem.setTaxableAmount(priceForTaxNontax2);
                                    subOrderItem.setNetAmount(priceForTaxNontax2);
                                    subOrderItem.setTaxInclusive(false);
                                    subOrderItem.setTaxPct1(rate21);

                                    InsertLineItemTax(subOrderItem, datas.getTaxId(), taxAmount2, 0, priceForTaxNontax2, tax2);
                                    // Totals per tax id: the new record is replaced by one holding
                                    // the sum of this tax and the earlier totals, so the map keeps
                                    // running totals across lines.
                                    if (posSaletaxMap.get(posSaleTax1.getTaxId()) != null) {

                                        posSaleTax1.setTaxAmount(posSaleTax1.getTaxAmount() + posSaletaxMap.get(posSaleTax1.getTaxId()).getTaxAmount());
                                        posSaleTax1.setTaxableAmount(posSaleTax1.getTaxableAmount() + posSaletaxMap.get(posSaleTax1.getTaxId()).getTaxableAmount());
                                        posSaletaxMap.put(posSaleTax1.getTaxId(), posSaleTax1);
                                    } else {
                                        posSaletaxMap.put(posSaleTax1.getTaxId(), posSaleTax1);
                                    }
                                }
                            }
                        } else {

                            double rate21 = 0;
                            rate21 = mtm.getTaxPct1();
                            double priceTmp = subOrderItem.getUnitPrice() * subOrderItem.getQty();
                            double discountPctInclusive = subOrderItem.getDiscount() * 100 / (subOrderItem.getUnitPrice() * subOrderItem.getQty());

                            if (taxByMenuCategories != null && taxByMenuCategories.size() > 0) {
                                for (TaxCategory datas : taxByMenuCategories) {
                                    double tax2 = 0;
                                    tax2 = rate21 / taxByMenuCategories.size();
                                    double priceTmp1 = subOrderItem.getUnitPrice() * subOrderItem.getQty();
                                    // Removes the tax already in the price, e.g. 110 at 10% gives
                                    // 100 before tax.
                                    priceTmp1 = priceTmp1 * (100 / (rate21 + 100));

                                    double discountvalueInclusive = priceTmp1 * discountPctInclusive / 100;
                                    double priceForTax = priceTmp1 - discountvalueInclusive;
                                    double taxAmount_INCLUSIVE = (tax2 / 100) * priceForTax;

                                    // Uses the full rate on the net price before discount, not the
                                    // per-category share.
                                    subOrderItem.setInclusiveTaxAmount((rate21 / 100) * priceTmp1);

                                    // Unlike the single-item inclusive branch, sub-item inclusive
                                    // tax does count toward the returned line tax.
                                    amountLineItemTax += taxAmount_INCLUSIVE;
                                    subOrderItem.setTaxableAmount(priceForTax);
                                    subOrderItem.setNetAmount(priceForTax);
                                    subOrderItem.setTaxInclusive(true);
                                    subOrderItem.setTaxPct1(rate21);

                                    System.err.println(taxAmount_INCLUSIVE + " checking inclusive subOrderItem " + mtm.getPrimaryItemName() +
                                            " checking inclusive subOrderItem " + priceForTax);

                                    PosSaleTax posSaleTax = new PosSaleTax();
                                    posSaleTax.setTaxableAmount(priceForTax);
                                    posSaleTax.setTaxAmount(taxAmount_INCLUSIVE);
                                    posSaleTax.setTaxId(datas.getTaxId());
                                    posSaleTax.setTaxName(datas.getTax_category());

                                    subOrderItem.setTaxableAmount(priceForTax);

                                    InsertLineItemTax(subOrderItem, datas.getTaxId(), taxAmount_INCLUSIVE, 0, priceForTax, tax2);
                                    if (posSaletaxMap.get(posSaleTax.getTaxId()) != null) {

                                        posSaleTax.setTaxAmount(posSaleTax.getTaxAmount() + posSaletaxMap.get(posSaleTax.getTaxId()).getTaxAmount());
                                        posSaleTax.setTaxableAmount(posSaleTax.getTaxableAmount() + posSaletaxMap.get(posSaleTax.getTaxId()).getTaxableAmount());
                                        posSaletaxMap.put(posSaleTax.getTaxId(), posSaleTax);
                                    } else {
                                        posSaletaxMap.put(posSaleTax.getTaxId(), posSaleTax);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {

                MenuItem mtm = LoadContext.getMenuItemDao().getMenuItemByCode(salesItems.getItemCode());
                // Also false when the item has a rate but no categories; then only the zero-rate
                // case below updates the line.
                if (mtm != null && mtm.getTaxPct1() != 0 && taxByMenuCategories != null && taxByMenuCategories.size() > 0) {
                    // An item whose primary name is "VK", in any case, is always taxed as
                    // exclusive, and the loaded menu item is changed to match.
                    if (mtm.getPrimaryItemName().equalsIgnoreCase("VK")) {
                        amountLineItemTax = 0;
                        mtm.setTaxInclusive(false);
                    }

                    double rate2 = 0;
                    System.err.println(taxByMenuCategories.size() + " taxByMenuCategories size");
                    if (!mtm.getTaxInclusive()) {
                        rate2 = mtm.getTaxPct1();
                        double priceTmp = salesItems.getUnitPrice() * salesItems.getQty();
                        // The stored discount percentage is derived from the discount amount, e.g.
                        // discount 20 on 200 gives 10.
                        salesItems.setDiscountPct(salesItems.getDiscount() * 100 / (salesItems.getUnitPrice() * salesItems.getQty()));
                        double discountvalue = salesItems.getDiscountPct() * priceTmp / 100;

                        double priceForTax = priceTmp - discountvalue;
                        salesItems.setTaxableAmount(priceForTax);
                        if (taxByMenuCategories != null && taxByMenuCategories.size() > 0) {
                            for (TaxCategory datas : taxByMenuCategories) {
                                double tax2 = 0;
                                tax2 = rate2 / taxByMenuCategories.size();
                                double taxAmount2 = (tax2 / 100) * priceForTax;

                                amountLineItemTax += taxAmount2;
                                System.err.println(taxAmount2 + " checking exclusive OrderItem " + mtm.getPrimaryItemName() +
                                        " checking exclusive OrderItem " + priceForTax);

                                PosSaleTax posSaleTax1 = new PosSaleTax();
                                posSaleTax1.setTaxableAmount(priceForTax);
                                posSaleTax1.setTaxAmount(taxAmount2);
                                posSaleTax1.setTaxName(datas.getTax_category());
                                posSaleTax1.setTaxId(datas.getTaxId());

                                salesItems.setTaxableAmount(priceForTax);
                                salesItems.setNetAmount(priceForTax);
                                salesItems.setTaxInclusive(false);
                                salesItems.setTaxPct1(rate2);
                                salesItems.setInclusiveTaxAmount(0);

                                InsertLineItemTax(salesItems, datas.getTaxId(), taxAmount2, 0, priceForTax, tax2);

                                if (posSaletaxMap.get(posSaleTax1.getTaxId()) != null) {

                                    posSaleTax1.setTaxAmount(posSaleTax1.getTaxAmount() + posSaletaxMap.get(posSaleTax1.getTaxId()).getTaxAmount());
                                    posSaleTax1.setTaxableAmount(posSaleTax1.getTaxableAmount() + posSaletaxMap.get(posSaleTax1.getTaxId()).getTaxableAmount());
                                    posSaletaxMap.put(posSaleTax1.getTaxId(), posSaleTax1);
                                } else {
                                    posSaletaxMap.put(posSaleTax1.getTaxId(), posSaleTax1);
                                }
                            }
                        }
                    } else {
                        rate2 = mtm.getTaxPct1();
                        // inclusive tax is part of the price and is not added to the line tax
                        if (taxByMenuCategories != null && taxByMenuCategories.size() > 0) {
                            for (TaxCategory datas : taxByMenuCategories) {
                                double tax2 = 0;
                                tax2 = rate2 / taxByMenuCategories.size();

                                double priceTmp1 = salesItems.getUnitPrice() * salesItems.getQty();

                                // Taxes are worked out on the price without tax, e.g. 115 at 15%
                                // becomes 100, and the discount percentage is then taken off that.
                                priceTmp1 = priceTmp1 * (100 / (rate2 + 100));
                                salesItems.setDiscountPct(salesItems.getDiscount() * 100 / (salesItems.getUnitPrice() * salesItems.getQty()));
                                salesItems.setInclusiveTaxAmount(itemPriceForTax * (tax2 / 100));
                                double discountvalueInclusive = salesItems.getDiscountPct() * priceTmp1 / 100;
                                double priceForTax = priceTmp1 - discountvalueInclusive;
                                double taxAmount_INCLUSIVE = (tax2 / 100) * priceForTax;
                                salesItems.setTaxableAmount(priceForTax);
                                salesItems.setNetAmount(priceForTax);
                                salesItems.setTaxInclusive(true);
                                salesItems.setTaxPct1(rate2);
                                // Overwrites the value set a few lines above, so each category
                                // leaves its own share as the stored inclusive amount.
                                salesItems.setInclusiveTaxAmount(taxAmount_INCLUSIVE);

                                System.err.println(taxAmount_INCLUSIVE + " checking inclusive OrderItem " + mtm.getPrimaryItemName() +
                                        " checking inclusive OrderItem " + priceForTax);

                                PosSaleTax posSaleTax = new PosSaleTax();
                                posSaleTax.setTaxableAmount(priceForTax);
                                posSaleTax.setTaxAmount(taxAmount_INCLUSIVE);
                                // Only inclusive single-item records carry the per-category rate
                                // in their name, e.g. "VAT ( 5.0% )".
                                posSaleTax.setTaxName(datas.getTax_category() + " ( " + tax2 + "% )");
                                posSaleTax.setTaxId(datas.getTaxId());

                                InsertLineItemTax(salesItems, datas.getTaxId(), taxAmount_INCLUSIVE, 0, priceForTax, tax2);
                                if (posSaletaxMap.get(posSaleTax.getTaxId()) != null) {

                                    posSaleTax.setTaxAmount(posSaleTax.getTaxAmount() + posSaletaxMap.get(posSaleTax.getTaxId()).getTaxAmount());
                                    posSaleTax.setTaxableAmount(posSaleTax.getTaxableAmount() + posSaletaxMap.get(posSaleTax.getTaxId()).getTaxableAmount());
                                    posSaletaxMap.put(posSaleTax.getTaxId(), posSaleTax);
                                } else {
                                    posSaletaxMap.put(posSaleTax.getTaxId(), posSaleTax);
                                }
                            }
                        }
                    }
                } else {
                    // untaxed item: taxable amount is the discounted price
                    if (mtm.getTaxPct1() == 0) {
                        salesItems.setTaxableAmount((salesItems.getUnitPrice() * salesItems.getQty()) - salesItems.getDiscount());
                        salesItems.setAmount((salesItems.getUnitPrice() * salesItems.getQty()) - salesItems.getDiscount());
                        salesItems.setDiscount(salesItems.getDiscount());
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Copies every entry now in the map, including ones from earlier calls that shared the
        // same map.
        for (Integer data : posSaletaxMap.keySet()) {

            pos_taxs.add(posSaletaxMap.get(data));
        }

        // Requires sales to be set; this loop and the next only log.
        for (SaleItems s : sales.getSaleItems()) {
            if (s.getTaxItemsMap() != null && s.getTaxItemsMap().values() != null) {
                for (TaxItem t : s.getTaxItemsMap().values()) {

                    System.err.println(s.getItemName() + "  (*&^%$#@$%^&*(");
                    System.err.println(t.getTaxName() + "  getTaxName");
                    System.err.println(t.getTaxRate() + "  getTaxRate");
                    System.err.println(t.getTaxableAmount() + "  getTaxableAmount");
                    System.err.println(t.getTaxAmount() + "  getTaxAmount");
                    System.err.println(s.getDiscount() + "  getDiscount");
                    System.err.println(s.getDiscountPct() + "  getDiscountPct");
                    System.err.println(s.getDiscountCategory() + "  getDiscountCategory");
                    System.err.println(s.getAmount() + "  getPrice");

                    System.err.println("_________________________________________________");

                }

            }
        }
        // The global discount was only needed for the tax figures above, so the amount is cleared
        // again; the percentage set earlier stays.
        if (gobalDiscount != 0) {
            salesItems.setDiscount(0.0d);
        }
        for (SaleItems s : sales.getSaleItems()) {
            System.err.println(s.getItemName() + " hari  " + s.getAmount() + "   hari " + s.getTaxableAmount() + "    hari   " + s.getDiscount() + "  " +
                    s.getDiscountCategory() + "  " + s.getDiscountPct());
        }

        double taxAmount = new Double(amountLineItemTax);
        // A zero gross price makes the discount percentage NaN, which spreads into the tax; such
        // results are returned as 0.
        if (new Double(taxAmount).isNaN() || new Double(taxAmount).isInfinite()) {
            taxAmount = 0d;
        }
        return taxAmount;
    }

}
