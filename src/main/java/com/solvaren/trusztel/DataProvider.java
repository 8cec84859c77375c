/*
 * Builds a sorted summary of the current business date's sales for display: getInfo maps one key
 * string per sale to that sale's item lines from getItems. getBusinessDate decides which day's
 * sales to load, counting hours before the device's critical hour as the previous day. The sales
 * list is a static field shared across calls.
 */
package com.solvaren.trusztel;

import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.DateFormater;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

public class DataProvider {
    static List<Sale> sales;
    public static TreeMap<String,LinkedList<String>> getInfo(){
        TreeMap<String,LinkedList<String>> info = new TreeMap<String,LinkedList<String>>();

        try{
         sales=  LoadContext.getSaleDao().findSalesByBusinessDate(getBusinessDate());
        }catch(Exception e){
            e.printStackTrace();
        }

        String all;

        for(Sale sale:sales){
            if(sale.getReceiptNo()!=null){

                String discount = sale.getDiscount() == 0 ? "" : sale.getDiscount() + "";
                // A blank or empty receipt number falls back to the park code; with no card type,
                // a park order shows "parked" as the payment.
                String type = sale.getReceiptNo() != null && !sale.getReceiptNo().isEmpty() ? sale.getReceiptNo() : sale.getParkCode();
                String payment = sale.getCardType() != null && !sale.getCardType().isEmpty() ? sale.getCardType() : sale.isParkOrder() ? "parked" : "";
                // The key is type, payment and "total + tax", and a non-zero discount is appended
                // directly after the tax with no separator.
                all = type + "," + payment + "," + sale.getTotalAmount() + " + " + sale.getTaxAmount() + discount;
                // The TreeMap orders sales by this key string, and a later sale with an identical
                // key replaces the earlier entry.
                info.put(all, getItems(sale));
            }else{
                // A sale without a receipt number is keyed by park code with a PARKED marker and
                // the total only.
                all = sale.getParkCode()+",  PARKED ,"+sale.getTotalAmount();
                info.put(all,getItems(sale));
            }
        }
        return info;
    }

    public static LinkedList<String> getItems(Sale sale){
        LinkedList<String> list = new LinkedList<>();
        LinkedList<SaleItems> saleItems = new LinkedList<>(sale.getSaleItems());
        for(SaleItems item:saleItems){
            // One line per item: name, quantity with its unit in brackets, and amount, e.g. "Tea,2
            // (cup) ,40".
            list.add(item.getItemName()+","+ item.getQty()+" ("+item.getUom()+") ,"+item.getAmount());
        }
        return list;
    }

    private static String getBusinessDate() {
        int criticalHour = DeviceUtil.getInstance().getCriticalHour();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // With a critical hour of 4, a call at 02:30 loads the previous day's sales, while one at
        // 05:00 loads today's.
        if (hour < criticalHour) {
            calendar.set(Calendar.HOUR, 0);
            calendar.add(Calendar.DATE, -1);
        }
        return DateFormater.dateFormat_US.format(calendar.getTime());
    }
}
