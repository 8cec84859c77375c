package com.solvaren.trusztel;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;
import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.domain.Customer;
import com.solvaren.trusztel.domain.MappingGroupIDs;
import com.solvaren.trusztel.domain.PaymentListDataProvider;
import com.solvaren.trusztel.domain.PrinterMapping;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.peripherals.hardwareImpl.TcpKotPrinterRunnable;
import com.solvaren.trusztel.peripherals.hardwareImpl.TcpKotPrinterService;
import com.solvaren.trusztel.peripherals.hardwareImpl.UsbKotPrinterService;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.DeviceUtil;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Screen that prints kitchen order tickets, customer receipts and void tickets for a sale, and
 * settles the payment.
 */
public class PaymentActivity extends BaseActivity
{
    /**
     * Printer mapping serial number, then mapping group id, then the items for that group. Kept as
     * a field and cleared at the start of each KOT or void print, so one call's groups never
     * reprint on the next. Insertion order decides both the print order of printers and the ticket
     * order within a printer.
     */
    LinkedHashMap<Long, LinkedHashMap<Long, List<SaleItems>>> printerHashMap;

    Customer customer = null;

    private Context context;

    private TextView toPayValueTxt;

    List<PaymentListDataProvider> list = new ArrayList<PaymentListDataProvider>();

    /**
     * Fills in customer details, then sends the sale either split across mapped kitchen printers
     * or whole to the single KOT printer.
     */
    public void printKot(Sale sale, boolean isParked, boolean showPrice)
    {
        System.err.println("Customer--> " + " "  + sale.getCustomerCode());
        // A failed customer lookup is only logged, so the ticket still prints with whatever
        // customer fields the sale already held.
        if (sale.getCustomerCode() != null && !sale.getCustomerCode().isEmpty()) {
            try {
                Customer customer = LoadContext.getCustomerDao().getCustomer(sale.getCustomerCode());
                sale.setAddress(customer.getAddress());
                sale.setMobileNo(customer.getPhoneNumber());
                sale.setCustomer(customer.getName());
                sale.setCity(customer.getCity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            System.err.println("Customer--> is EMPTY ");
        }
        try {

                // This overwrites the caller's receipt number with the park code, and the change
                // stays on the sale after this call.
                if (isParked) {
                    sale.setReceiptNo(sale.getParkCode());
                }

                // A zero net amount is taken from the on-screen amount due. Text that is not a
                // number throws, which skips every print below and shows the message as an error
                // toast.
                if (sale.getNetAmount() == 0) {
                    sale.setNetAmount(Double.parseDouble(toPayValueTxt.getText().toString()));
                }

                // With mapping on, only mapped printers are used. If no mappings exist or the sale
                // has no items, nothing prints and there is no fallback to the default KOT
                // printer.
                if (DeviceUtil.getInstance().isAllowKotMapping()) {

                    List<PrinterMapping> kotList = LoadContext.getMappingService().findAllMappings();
                    if (printerHashMap != null)
                        printerHashMap.clear();
                    if (kotList != null && kotList.size() > 0 && sale.getSaleItems() != null && sale.getSaleItems().size() > 0) {
                        // group the items by mapped printer, then by mapping group
                        ArrayList<SaleItems> clone = new ArrayList<SaleItems>(sale.getSaleItems());
                        for (SaleItems item : clone) {
                            for (PrinterMapping printerMapping : kotList) {

                                for (MappingGroupIDs mappingGroupIDs : printerMapping.getMappingGroupIDs()) {

                                    // The category match ignores case. An item whose category
                                    // matches no mapping group is not printed anywhere.
                                    if (mappingGroupIDs.getCategory().toString().equalsIgnoreCase(item.getCategory())) {
                                        if (printerHashMap.containsKey(printerMapping.getSno())) {
                                            LinkedHashMap<Long, List<SaleItems>> lhm = printerHashMap.get(printerMapping.getSno());
                                            if (lhm.containsKey(mappingGroupIDs.getGroupId())) {
                                                lhm.get(mappingGroupIDs.getGroupId()).add(item);
                                            } else {
                                                LinkedHashMap<Long, List<SaleItems>> lhm1 = printerHashMap.get(printerMapping.getSno());
                                                List<SaleItems> list = new ArrayList<SaleItems>();
                                                list.add(item);
                                                lhm1.put(mappingGroupIDs.getGroupId(), list);
                                            }
                                        } else {
                                            LinkedHashMap<Long, List<SaleItems>> lhm = new LinkedHashMap<Long, List<SaleItems>>();
                                            List<SaleItems> list = new ArrayList<SaleItems>();
                                            list.add(item);
                                            lhm.put(mappingGroupIDs.getGroupId(), list);
                                            printerHashMap.put(printerMapping.getSno(), lhm);
                                        }
                                        // Only the first matching group of this mapping takes the
                                        // item. The loop over mappings goes on, so one item can
                                        // still go to several printers.
                                        break;
                                    }
                                    System.err.println(" not found");
                                    System.err.println(mappingGroupIDs.getCategory().toString());
                                    System.err.println(item.getCategory());
                                }

                            }
                        }

                        if (printerHashMap != null && printerHashMap.size() > 0) {
                            for (Long l : printerHashMap.keySet()) {
                                // The mapping is fetched again by serial number. If it is gone,
                                // that printer is skipped.
                                PrinterMapping printerMapping = LoadContext.getMappingService().getPrinterMappingBySNo(l);
                                if (printerMapping == null)
                                    continue;
                                // The type match is case sensitive. Types other than "USB" and
                                // "TCP" print nothing.
                                switch (printerMapping.getPrinterType()) {

                                    case "USB":
                                        Toast.makeText(context, " USB PRINT ", Toast.LENGTH_SHORT).show();
                                        System.err.println("IN USB PRINT TYPE");
                                        UsbKotPrinterService usbKotPrinterService = new UsbKotPrinterService();
                                        // For USB the printer code must be an integer. If it is
                                        // not, the throw also stops all printers still left in the
                                        // map.
                                        usbKotPrinterService.init(context, Integer.parseInt(printerMapping.getPrinterCode()), "");
                                        // Each mapping group becomes its own Sale that carries
                                        // only the header fields. For example, items A and B in
                                        // group 1 and C in group 2 on one printer give two
                                        // tickets, [A,B] and [C].
                                        List<Sale> list = new ArrayList<Sale>();
                                        for (Long l1 : printerHashMap.get(l).keySet()) {
                                            Sale sale1 = new Sale();
                                            sale1.setProfitCenter(sale.getProfitCenter());
                                            sale1.setToken(sale.getToken());
                                            sale1.setReceiptNo(sale.getReceiptNo());
                                            sale1.setCashierCode(sale.getCashierCode());
                                            sale1.setBusinessDate(sale.getBusinessDate());
                                            sale1.setDateCreated(sale.getDateCreated());
                                            sale1.setDiningTables(sale.getDiningTables());
                                            sale1.setForeignCurrency(sale.getForeignCurrency());
                                            sale1.setSaleItems(printerHashMap.get(l).get(l1));
                                            list.add(sale1);
                                            System.err.println("IN USB PRINT FOR EACH");
                                        }
                                        // Every group for this printer goes out in one call,
                                        // printed as many times as the mapping's print count.
                                        DeviceUtil.getPosPrinter().printKotOrderList(list, printerMapping.getNoOfPrints());
                                        break;

                                    case "TCP":
                                        // The list was declared in the USB case, which shares the
                                        // switch scope, so this case must assign it before use.
                                        list = new ArrayList<Sale>();
                                        for (Long l1 : printerHashMap.get(l).keySet()) {
                                            Sale sale1 = new Sale();
                                            sale1.setProfitCenter(sale.getProfitCenter());
                                            sale1.setToken(sale.getToken());
                                            sale1.setReceiptNo(sale.getReceiptNo());
                                            sale1.setCashierCode(sale.getCashierCode());
                                            sale1.setBusinessDate(sale.getBusinessDate());
                                            sale1.setDateCreated(sale.getDateCreated());
                                            sale1.setDiningTables(sale.getDiningTables());
                                            sale1.setForeignCurrency(sale.getForeignCurrency());
                                            sale1.setSaleItems(printerHashMap.get(l).get(l1));
                                            list.add(sale1);
                                        }
                                        System.err.println("print from mapping");
                                        // The printer code is used as the host, on port 9100. The
                                        // runnable also gets the full original sale and the
                                        // showPrice flag along with the per-group list.
                                        DeviceUtil.getPool().execute(new TcpKotPrinterRunnable(printerMapping.getPrinterCode(), 9100, list, printerMapping.getNoOfPrints(), context, sale, showPrice));
                                        System.err.println("print from mapping");
                                        break;
                                }
                            }
                        }
                    }
                } else if (DeviceUtil.getInstance().isPrefAllowKOtPrint())
                {
                    // Both branches make the same call, so the whole sale goes out unsplit with
                    // the device-wide KOT copy count either way.
                    if(DeviceUtil.getKotPrinter().getClass().getSimpleName().equalsIgnoreCase(TcpKotPrinterService.class.getSimpleName())) {
                        System.err.println("Print from pd");
                        DeviceUtil.getKotPrinter().printKotOrder(sale, DeviceUtil.getInstance().getNoOfKotPrints());
                    } else {
                        System.err.println("Print from pd else");
                        DeviceUtil.getKotPrinter().printKotOrder(sale, DeviceUtil.getInstance().getNoOfKotPrints());
                    }
                }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure ends the remaining printing and shows only the exception message.
            PosToast.getObject().showErrorToast(e.getMessage());
        }
    }


    /**
     * Prints the customer receipt after the same customer, parked and amount preparation as the
     * KOT.
     */
    public void printReceipt(Sale sale, boolean isParked)
    {

        if (sale.getCustomerCode() != null && !sale.getCustomerCode().isEmpty()) {
            try {
                Customer customer = LoadContext.getCustomerDao().getCustomer(sale.getCustomerCode());
                sale.setAddress(customer.getAddress());
                sale.setMobileNo(customer.getPhoneNumber());
                sale.setCustomer(customer.getName());
                sale.setCity(customer.getCity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
                if (isParked) {
                    sale.setReceiptNo(sale.getParkCode());
                }

                // A non-numeric amount on screen throws here, and the receipt is not printed.
                if (sale.getNetAmount() == 0) {
                    sale.setNetAmount(Double.parseDouble(toPayValueTxt.getText().toString()));
                }

                if (DeviceUtil.getInstance().isEnablePrinter()) {
                    // The device name check is case sensitive and only needs the name to contain
                    // "Newland".
                    if (DeviceUtil.getInstance().getDeviceName().contains("Newland")) {
                        DeviceUtil.getTabPrinter().printNewlandSale(sale, this);
                    } else {
                        DeviceUtil.getPosPrinter().printSaleOrder(sale);
                    }
                    System.err.println("Default Receipt ");
                }
        } catch (Exception e) {
            e.printStackTrace();
            PosToast.getObject().showErrorToast(e.getMessage());
        }

    }

    /**
     * Prints void tickets the same way as the KOT. There is no customer lookup, no park code swap
     * and no amount fill-in here.
     */
    public void printVoid(Sale sale, boolean isParked, boolean showPrice)
    {
        try {
            if (DeviceUtil.getInstance().isAllowKotMapping()) {

                List<PrinterMapping> kotList = LoadContext.getMappingService().findAllMappings();

                if (printerHashMap != null)
                    printerHashMap.clear();
                // Unlike printKot, this loop walks the sale's own item list and not a copy.
                if (kotList != null && kotList.size() > 0 && sale.getSaleItems() != null && sale.getSaleItems().size() > 0) {

                    // group the items by mapped printer, then by mapping group
                    for (SaleItems item : sale.getSaleItems()) {
                        for (PrinterMapping printerMapping : kotList) {

                            for (MappingGroupIDs mappingGroupIDs : printerMapping.getMappingGroupIDs()) {

                                if (mappingGroupIDs.getCategory().toString().equalsIgnoreCase(item.getCategory())) {
                                    if (printerHashMap.containsKey(printerMapping.getSno())) {
                                        LinkedHashMap<Long, List<SaleItems>> lhm = printerHashMap.get(printerMapping.getSno());
                                        if (lhm.containsKey(mappingGroupIDs.getGroupId())) {
                                            lhm.get(mappingGroupIDs.getGroupId()).add(item);
                                        } else {
                                            LinkedHashMap<Long, List<SaleItems>> lhm1 = printerHashMap.get(printerMapping.getSno());
                                            List<SaleItems> list = new ArrayList<SaleItems>();
                                            list.add(item);
                                            lhm1.put(mappingGroupIDs.getGroupId(), list);
                                        }
                                    } else {
                                        LinkedHashMap<Long, List<SaleItems>> lhm = new LinkedHashMap<Long, List<SaleItems>>();
                                        List<SaleItems> list = new ArrayList<SaleItems>();
                                        list.add(item);
                                        lhm.put(mappingGroupIDs.getGroupId(), list);
                                        printerHashMap.put(printerMapping.getSno(), lhm);
                                    }
                                    break;
                                }
                                System.err.println(" not found");
                                System.err.println(mappingGroupIDs.getCategory().toString());
                                System.err.println(item.getCategory());
                            }

                        }
                    }

                    if (printerHashMap != null && printerHashMap.size() > 0) {
                        for (Long l : printerHashMap.keySet()) {
                            PrinterMapping printerMapping = LoadContext.getMappingService().getPrinterMappingBySNo(l);
                            if (printerMapping == null)
                                continue;
                            switch (printerMapping.getPrinterType()) {

                                case "USB":
                                    UsbKotPrinterService usbKotPrinterService = new UsbKotPrinterService();
                                    usbKotPrinterService.init(context, Integer.parseInt(printerMapping.getPrinterCode()), "");
                                    List<Sale> list = new ArrayList<Sale>();
                                    for (Long l1 : printerHashMap.get(l).keySet()) {
                                        Sale sale1 = new Sale();
                                        sale1.setProfitCenter(sale.getProfitCenter());
                                        sale1.setToken(sale.getToken());
                                        sale1.setReceiptNo(sale.getReceiptNo());
                                        sale1.setCashierCode(sale.getCashierCode());
                                        sale1.setBusinessDate(sale.getBusinessDate());
                                        sale1.setDateCreated(sale.getDateCreated());
                                        sale1.setDiningTables(sale.getDiningTables());
                                        sale1.setSaleItems(printerHashMap.get(l).get(l1));
                                        list.add(sale1);
                                    }
                                    DeviceUtil.getPosPrinter().printKotOrderList(list, printerMapping.getNoOfPrints());


                                    // The full receipt prints once for every USB printer in the
                                    // map, so two USB kitchen printers give two receipts. TCP
                                    // printers never trigger it.
                                    if (DeviceUtil.getInstance().isEnablePrinter()) {
                                        if (DeviceUtil.getInstance().getDeviceName().contains("Newland")) {
                                            DeviceUtil.getTabPrinter().printNewlandSale(sale, this);
                                        } else {
                                            DeviceUtil.getPosPrinter().printSaleOrder(sale);
                                        }
                                        System.err.println("Default Receipt ");
                                    }

                                    break;

                                case "TCP":
                                    list = new ArrayList<Sale>();
                                    for (Long l1 : printerHashMap.get(l).keySet()) {
                                        Sale sale1 = new Sale();
                                        sale1.setProfitCenter(sale.getProfitCenter());
                                        sale1.setToken(sale.getToken());
                                        sale1.setReceiptNo(sale.getReceiptNo());
                                        sale1.setCashierCode(sale.getCashierCode());
                                        sale1.setBusinessDate(sale.getBusinessDate());
                                        sale1.setDateCreated(sale.getDateCreated());
                                        sale1.setDiningTables(sale.getDiningTables());
                                        sale1.setSaleItems(printerHashMap.get(l).get(l1));
                                        list.add(sale1);
                                    }
                                    System.err.println("print from mapping");
                                    // The TCP groups here do not copy the foreign currency into
                                    // each per-group Sale.
                                    DeviceUtil.getPool().execute(new TcpKotPrinterRunnable(printerMapping.getPrinterCode(), 9100, list, printerMapping.getNoOfPrints(),context,sale, showPrice));
                                    System.err.println("print from mapping");
                                    break;
                            }
                        }
                    }
                }
            } else if (DeviceUtil.getInstance().isPrefAllowKOtPrint()) {

                if(DeviceUtil.getKotPrinter().getClass().getSimpleName().equalsIgnoreCase(TcpKotPrinterService.class.getSimpleName())) {
                    System.err.println("Print from pd");
                    DeviceUtil.getKotPrinter().printKotOrder(sale, DeviceUtil.getInstance().getNoOfKotPrints());
                } else {
                    System.err.println("Print from pd else");
                    DeviceUtil.getKotPrinter().printKotOrder(sale, DeviceUtil.getInstance().getNoOfKotPrints());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            PosToast.getObject().showErrorToast(e.getMessage());
        }

    }

    /**
     * Payswiff never shows the print options dialog and never finishes the screen here. All other
     * flags are compared ignoring case.
     */
    public void settleTransaction(String transactionAmount, String transFlag, String cardNo)
    {
        if (DeviceUtil.getInstance().isShowPrintOptionDialog() && !transFlag.equalsIgnoreCase("payswiff")) {
            showPrintOptionsDialog("Select Print Options..", transactionAmount, transFlag, cardNo);
        } else {
            // With the dialog off, the transaction always runs with the "PRINTER" option.
            doTransaction(transactionAmount, transFlag, cardNo, "PRINTER");
            if(!transFlag.equalsIgnoreCase("PAYSWIFF")){
                finishActivity();
            }
        }
    }

}
