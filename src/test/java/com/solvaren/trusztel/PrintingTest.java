package com.solvaren.trusztel;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.raltevan.sdk.n910.N910Util;
import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.domain.MappingGroupIDs;
import com.solvaren.trusztel.domain.PaymentDetails;
import com.solvaren.trusztel.domain.PosItems;
import com.solvaren.trusztel.domain.PosSaleTax;
import com.solvaren.trusztel.domain.PosSales;
import com.solvaren.trusztel.domain.PrinterMapping;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.domain.Tax;
import com.solvaren.trusztel.domain.TaxCategory;
import com.solvaren.trusztel.domain.TaxItem;
import com.solvaren.trusztel.peripherals.hardwareImpl.BewoGoldPosPrinterService;
import com.solvaren.trusztel.peripherals.hardwareImpl.BewoMachPosPrinterService;
import com.solvaren.trusztel.peripherals.hardwareImpl.PrinterJBInterface;
import com.solvaren.trusztel.peripherals.hardwareImpl.PrinterUtil;
import com.solvaren.trusztel.peripherals.hardwareImpl.SerialKotPrinterService;
import com.solvaren.trusztel.peripherals.hardwareImpl.SerialPrinterService;
import com.solvaren.trusztel.peripherals.hardwareImpl.TcpKotPrinterRunnable;
import com.solvaren.trusztel.peripherals.hardwareImpl.TcpKotPrinterService;
import com.solvaren.trusztel.peripherals.hardwareImpl.UsbPrinterService;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.DeviceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import slickdevlabs.apps.usb2seriallib.USB2SerialAdapter;
import stubs.printer.NetworkPrinter;

@RunWith(RobolectricTestRunner.class)
public class PrintingTest {

    private Application app;
    private NetworkPrinter kitchen;
    private int kitchenPort;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LoadContext.init(app, "DEMO.sqlite");
        PosToast.init(app);
        PrinterJBInterface.printed.clear();
        N910Util.printed.clear();
        USB2SerialAdapter.printed.clear();
        android.pt.printer.Printer.printed.clear();
        kitchen = new NetworkPrinter();
        kitchenPort = kitchen.start(0);
        prefs().putString("receiptHeader", "TRUSZTEL CAFE").putString("receiptFooter", "Thank you")
                .putString("kotPrinterIp", "127.0.0.1").putInt("kotPrinterPort", kitchenPort).commit();
        DeviceUtil.init(app);
        DeviceUtil.getInstance().setCashierCode("cashier");

        Tax tax = new Tax();
        tax.setTaxType("CGST");
        tax.setPercentage(2.5);
        LoadContext.getHelper().getTaxDao().create(tax);
        TaxCategory category = new TaxCategory();
        category.setTaxId((int) tax.getId());
        category.setTax_category("GST");
        category.setTaxGroup("GST");
        category.setActive(true);
        LoadContext.getHelper().getTaxCategoryDao().create(category);
    }

    @After
    public void tearDown() {
        kitchen.stop();
    }

    @Test
    public void receiptOfSettledSaleReachesTheSerialPrinterTheSettingsSelect() throws Exception {
        prefs().putString("posPrinter", SerialPrinterService.class.getName()).putString("paperWidth", "70").commit();
        assertTrue(DeviceUtil.getPosPrinter() instanceof SerialPrinterService);

        DeviceUtil.getPosPrinter().printSaleOrder(settledSale("R100"));

        String receipt = awaitFirst(PrinterJBInterface.printed, "R100");
        assertTrue(receipt, receipt.contains("INVOICE No :  R100"));
        assertTrue(receipt, receipt.contains("Coffee"));
        assertTrue(receipt, receipt.contains("Sandwich"));
        assertTrue(receipt, receipt.contains("Subtotal"));
        assertTrue(receipt, receipt.matches("(?s).*CGST\\(2\\.5%\\) +6\\.00.*"));
        assertTrue(receipt, receipt.matches("(?s).*Grandtotal +246\\.00.*"));
        assertTrue(receipt, receipt.contains("Thank you"));
    }

    @Test
    public void itemLevelTaxReceiptOfACashSaleShowsGstSlabAndFooter() throws Exception {
        prefs().putString("posPrinter", "BewoGoldPosPrinterService").putBoolean("item_level_taxes", true).commit();
        assertTrue(DeviceUtil.getPosPrinter() instanceof BewoGoldPosPrinterService);
        LoadContext.getPosSalesDao().insert(storedPosSale("R101"));

        DeviceUtil.getPosPrinter().printSaleOrder(settledSale("R101"));

        String receipt = awaitFirst(PrinterJBInterface.printed, "R101");
        assertTrue(receipt, receipt.contains("CGST (2.50%) Rs.3.00 | SGST (2.50%) Rs.3.00"));
        assertTrue(receipt, receipt.contains("Coffee"));
        assertTrue(receipt, receipt.matches("(?s).*Payment Mode +CASH.*"));
        assertTrue(receipt, receipt.contains("Thank you"));
    }

    @Test
    public void itemLevelTaxReceiptCountsAnItemOnTwoLinesOncePerLine() throws Exception {
        prefs().putString("posPrinter", "BewoGoldPosPrinterService").putBoolean("item_level_taxes", true).commit();
        PosSales stored = storedPosSale("R108");
        stored.getLineItems().addAll(storedPosSale("R108").getLineItems());
        LoadContext.getPosSalesDao().insert(stored);
        Sale sale = settledSale("R108");
        sale.getSaleItems().add(item("COF01", "Coffee", "Drinks", 2, 60));

        DeviceUtil.getPosPrinter().printSaleOrder(sale);

        String receipt = awaitFirst(PrinterJBInterface.printed, "R108");
        assertEquals(receipt, 2, receipt.split("Coffee", -1).length - 1);
        assertTrue(receipt, receipt.contains("CGST (2.50%) Rs.6.00 | SGST (2.50%) Rs.6.00"));
    }

    @Test
    public void hsnReceiptOfItemsSharingACodeAndTaxLeavesEachItemsOwnTaxAmounts() throws Exception {
        prefs().putString("posPrinter", SerialPrinterService.class.getName()).putString("paperWidth", "80").commit();
        Sale sale = settledSale("R109");
        for (SaleItems item : sale.getSaleItems()) {
            TaxItem cgst = new TaxItem();
            cgst.setTaxId(taxId());
            cgst.setTaxName("CGST");
            cgst.setTaxRate(2.5);
            cgst.setTaxableAmount(120.0);
            cgst.setTaxAmount(3.0);
            item.setTaxItemsMap(new HashMap<>(Collections.singletonMap((long) taxId(), cgst)));
        }

        DeviceUtil.getPosPrinter().printSaleOrder(sale);
        awaitFirst(PrinterJBInterface.printed, "R109");

        assertEquals(120.0, sale.getSaleItems().iterator().next().getTaxItemsMap().get((long) taxId()).getTaxableAmount(), 0.001);
        assertEquals(3.0, sale.getSaleItems().iterator().next().getTaxItemsMap().get((long) taxId()).getTaxAmount(), 0.001);
    }

    @Test
    public void kotForAMappedCategoryReachesTheTcpPrinterOfThatMapping() throws Exception {
        PrinterMapping kitchenPrinter = new PrinterMapping();
        kitchenPrinter.setPrinterType("TCP");
        kitchenPrinter.setPrinterCode("127.0.0.1");
        MappingGroupIDs drinks = new MappingGroupIDs();
        drinks.setCategory("Drinks");
        kitchenPrinter.setMappingGroupIDs(Collections.singletonList(drinks));
        Sale sale = settledSale("R102");
        Sale ticket = new Sale();
        ticket.setReceiptNo(sale.getReceiptNo());
        ticket.setProfitCenter(sale.getProfitCenter());
        ticket.setSaleItems(Collections.singletonList(sale.getSaleItems().iterator().next()));

        DeviceUtil.getPool().execute(new TcpKotPrinterRunnable(kitchenPrinter.getPrinterCode(),
                DeviceUtil.getInstance().getKotPrinterPort(), Collections.singletonList(ticket), 2, app, sale, false));

        String kot = kitchen.awaitText("Coffee", 5000);
        assertTrue(kot, kot.contains("INVOICE No :  R102"));
        assertEquals(2, kot.split("Coffee", -1).length - 1);
        assertFalse(kot, kot.contains("Sandwich"));
        assertTrue(kot.endsWith("\u001dV\u0000"));
    }

    @Test
    public void kotPrinterSettingSendsKotsToTheKotPrinterAddress() throws Exception {
        assertTrue(DeviceUtil.getKotPrinter() instanceof SerialKotPrinterService);
        prefs().putString("kotPrinter", TcpKotPrinterService.class.getName()).commit();

        DeviceUtil.getKotPrinter().printKotOrder(settledSale("R103"), 1);

        String kot = kitchen.awaitText("Sandwich", 5000);
        assertTrue(kot, kot.contains("KOT"));
        assertTrue(kot, kot.contains("Coffee"));
        assertFalse(kot, kot.contains("246.00"));
    }

    @Test
    public void unknownPrinterSettingFallsBackToTheSerialPrinter() {
        prefs().putString("posPrinter", "com.example.NoSuchPrinter").putString("kotPrinter", "SerialPrinterService").commit();

        assertTrue(DeviceUtil.getPosPrinter() instanceof SerialPrinterService);
        assertSame(DeviceUtil.posPrinter, DeviceUtil.getPosPrinter());
        assertTrue(DeviceUtil.getKotPrinter() instanceof SerialKotPrinterService);
    }

    @Test
    public void newlandTerminalPrintsTheReceiptOnItsBuiltInPrinter() throws Exception {
        ShadowBuild.setManufacturer("Newland");
        ShadowBuild.setModel("N910");

        DeviceUtil.getTabPrinter().printNewlandSale(settledSale("R104"), app);

        assertEquals(1, N910Util.printed.size());
        String receipt = N910Util.printed.get(0);
        assertTrue(receipt, receipt.contains("INVOICE No :  R104"));
        assertTrue(receipt, receipt.contains("Sandwich"));
        assertTrue(receipt, receipt.matches("(?s).*Grandtotal +246\\.00.*"));
        assertTrue(receipt, receipt.matches("(?s).*Payment mode +CASH.*"));
    }

    @Test
    public void alpsTabletPrintsItemLinesWithNamesOnItsBuiltInPrinter() throws Exception {
        ShadowBuild.setManufacturer("Alps");

        DeviceUtil.getTabPrinter().printSaleOrder(settledSale("R107"));

        String receipt = String.join("\n", android.pt.printer.Printer.printed);
        assertTrue(receipt, receipt.contains("INVOICE No :  R107"));
        assertTrue(receipt, receipt.matches("(?s).* 2\\.0 +Coffee +120\\.00.*"));
        assertTrue(receipt, receipt.matches("(?s).*CGST\\(2\\.5%\\) +6\\.00.*"));
        assertTrue(receipt, receipt.matches("(?s).*Grandtotal +246\\.00.*"));
    }

    @Test
    public void machDeviceGetsTheReceiptOverItsSerialLink() throws Exception {
        prefs().putString("posPrinter", BewoMachPosPrinterService.class.getName()).putString("paperWidth", "70").commit();

        DeviceUtil.getPosPrinter().printSaleOrder(settledSale("R105"));

        assertEquals(2, USB2SerialAdapter.printed.size());
        String receipt = USB2SerialAdapter.printed.get(0);
        assertTrue(receipt, receipt.contains("INVOICE No :  R105"));
        assertTrue(receipt, receipt.contains("\n 1.0 Sandwich"));
        assertEquals("\n\n\n\n\n\n\n\n", USB2SerialAdapter.printed.get(1));
    }

    @Test
    public void usbPrinterStillAwaitingPermissionDoesNotCrashTheReceipt() throws Exception {
        prefs().putString("posPrinter", UsbPrinterService.class.getName()).commit();
        assertTrue(DeviceUtil.getPosPrinter() instanceof UsbPrinterService);

        DeviceUtil.getPosPrinter().printSaleOrder(settledSale("R108"));

        assertEquals(-1, ((UsbPrinterService) DeviceUtil.getPosPrinter()).send_Command(new byte[]{0x0A}));
    }

    @Test
    public void whatsAppTextCarriesItemsTaxesAndTotal() {
        String text = PrinterUtil.convertSaletoString_whatsApp(settledSale("R106"));

        assertTrue(text, text.contains("INVOICE No :  *R106*"));
        assertTrue(text, text.contains("*Coffee*"));
        assertTrue(text, text.matches("(?s).*CGST\\(2\\.5\\) +6\\.00.*"));
        assertTrue(text, text.matches("(?s).*Grandtotal +246\\.00.*"));
        assertTrue(text, text.contains("Payment mode *CASH*"));
    }

    private SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app).edit();
    }

    /** The first job carrying the part: a job left over from an earlier test may land first. */
    private static String awaitFirst(List<String> printed, String part) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            for (String job : printed) if (job.contains(part)) return job;
            Thread.sleep(20);
        }
        fail("nothing printed with " + part);
        return null;
    }

    private static Sale settledSale(String receiptNo) {
        Sale sale = new Sale();
        sale.setReceiptNo(receiptNo);
        sale.setProfitCenter("DINE IN");
        sale.setBusinessDate("2026-12-17");
        sale.setDateCreated("2026-12-17 12:30");
        sale.setCashierCode("cashier");
        sale.setSaleItems(new ArrayList<>(Arrays.asList(
                item("COF01", "Coffee", "Drinks", 2, 60),
                item("SAN01", "Sandwich", "Food", 1, 120))));
        PosSaleTax tax = new PosSaleTax();
        tax.setTaxId(taxId());
        tax.setTaxName("CGST");
        tax.setTaxAmount(6);
        sale.setPosSaleTaxes(new ArrayList<>(Arrays.asList(tax)));
        sale.setTotalAmount(240);
        sale.setTaxAmount(6);
        sale.setNetAmount(246);
        sale.setPaymentMode("CASH");
        sale.setCardType("CASH");
        return sale;
    }

    private static int taxId() {
        try {
            return (int) LoadContext.getHelper().getTaxDao().queryForAll().get(0).getId();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static SaleItems item(String code, String name, String category, double qty, double price) {
        SaleItems item = new SaleItems();
        item.setItemCode(code);
        item.setItemName(name);
        item.setCategory(category);
        item.setHsnCode("2101");
        item.setQty(qty);
        item.setUnitPrice(price);
        return item;
    }

    private static PosSales storedPosSale(String receiptNo) {
        PosSales sale = new PosSales();
        sale.setReceiptNo(receiptNo);
        sale.setPaymentMode("CASH");
        sale.setNetAmount(126);
        sale.setBusinessDate("2026-12-17");
        sale.setProfitCenter("DINE IN");
        sale.setIsCanceled(false);
        sale.setFlag("N");
        PosItems line = new PosItems();
        line.setMenuItemCode("COF01");
        line.setQuantity(2);
        line.setUnitPrice(60);
        line.setNetAmount(120);
        line.setTaxPct1(5.0);
        TaxItem gst = new TaxItem();
        gst.setTaxName("GST");
        gst.setTaxRate(5);
        gst.setTaxAmount(6.0);
        line.setTaxItems(new ArrayList<>(Arrays.asList(gst)));
        sale.setLineItems(new ArrayList<>(Arrays.asList(line)));
        PaymentDetails payment = new PaymentDetails();
        payment.setPaymentMode("CASH");
        payment.setAmount(126);
        sale.setPaymentDetails(new ArrayList<>(Arrays.asList(payment)));
        return sale;
    }
}
