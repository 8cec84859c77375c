/*
 * Prints sale receipts and day-sale reports on one of two kinds of printer. If the device name
 * contains "Newland", "newland" or "N910", the code connects through N910Util, sets a font and
 * sends text built by PrinterUtil to the Newland printer. Otherwise it opens an
 * android.pt.printer.Printer and writes the receipt line by line: header, invoice and customer
 * details, tables, items and sub-items, totals, taxes, payment, footer and feed lines. init must
 * run first so that context is set. n910Util and newLandPrinter are created on first use and then
 * reused, while df, formatw and sb are static and shared by every instance.
 */
package com.solvaren.trusztel.peripherals.hardwareImpl;

import android.content.Context;
import android.pt.printer.Printer;
import android.widget.Toast;

import com.newland.mtype.module.common.printer.FontSettingScope;
import com.newland.mtype.module.common.printer.FontType;
import com.newland.mtype.module.common.printer.LiteralType;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.printer.WordStockType;
import com.solvaren.trusztel.domain.CashierWiseDaySale;
import com.solvaren.trusztel.domain.Customer;
import com.solvaren.trusztel.domain.DaySale;
import com.solvaren.trusztel.domain.DiningTable;
import com.solvaren.trusztel.domain.PosSaleTax;
import com.solvaren.trusztel.domain.PosSales;
import com.solvaren.trusztel.domain.ProcessExpense;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.domain.SaleSubItems;
import com.solvaren.trusztel.domain.TaxMap;
import com.raltevan.sdk.n910.N910Util;
import com.solvaren.trusztel.peripherals.hardware.TabPrinter;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TabprinterService implements TabPrinter{

	/**
	 * Set by init and passed to N910Util.getInstance and Toast in printSaleOrder; it stays null
	 * until init is called.
	 */
	Context context;
	/**
	 * Becomes true only when Printer.open returns 0 and false only when Printer.close returns 0,
	 * so openPrinter and closePrinter return early on repeated calls.
	 */
	boolean open_flg=false;
	Printer printer=null;
	
	N910Util n910Util=null;
	/**
	 * df and formatw are created on the first receipt printed on the android.pt path and shared by
	 * all instances from then on.
	 */
	static  DecimalFormat df;
	static SimpleDateFormat formatw;
	/**
	 * Holds the joined table names for the receipt being printed; because it is static, it is
	 * cleared each time before use.
	 */
	static StringBuilder sb = new StringBuilder();
	
	 /**
	  * Taken once from n910Util and reused; setFontSize dereferences it, so it must be assigned
	  * before that call.
	  */
	 com.newland.mtype.module.common.printer.Printer newLandPrinter=null;
	 
	@Override
	public void init(Context context) throws Exception {
		this.context=context;		
	}
	@Override
	public  void openPrinter() throws Exception {
		if (open_flg){
			 System.err.println("is opend");
			return;
		}
		 printer=new Printer();
		 if(printer.open()==0)
		 {
			 System.err.println("open success!!");
			 open_flg=true;
		 }else{
			 System.err.println("open fail!!");
			 open_flg=false;
		 }
		
	}
	@Override
	public void printSaleOrder(Sale sale) throws Exception {
		
			// The Newland path is chosen by a substring match on the device name; every other
			// device uses the android.pt Printer below.
			if(DeviceUtil.getInstance().getDeviceName().contains("Newland") || DeviceUtil.getInstance().getDeviceName().contains("newland") || DeviceUtil.getInstance().getDeviceName().contains("N910"))
			{
				if(n910Util==null)
				{
					n910Util=N910Util.getInstance(context);
				}
				// connectDevice runs on every print, even when n910Util already exists.
				n910Util.connectDevice();
				if(newLandPrinter==null){
					newLandPrinter=n910Util.getPrinter();
				}
				// 10 falls in the 6–10 band of setFontSize: 24-pixel word stock with normal height
				// and width.
				setFontSize(10);
				// Any status other than NORMAL shows a Toast with that status and prints nothing;
				// otherwise the text is printed with a 30-second timeout.
				if(newLandPrinter.getStatus()!=PrinterStatus.NORMAL)
					Toast.makeText(context, newLandPrinter.getStatus().toString(), Toast.LENGTH_SHORT).show();
				else
					newLandPrinter.print(PrinterUtil.convertSaleToString(sale), 30, TimeUnit.SECONDS);
			}
			else
			{	
			System.err.println("Cooming into printSaleOrder");
		
		// Because openPrinter returns at once when already open, calling it before every receipt
		// reopens nothing.
		openPrinter();	// open printer
		
		if (!open_flg){
			 System.err.println("please open first");
			return;
		}

		
		// Returns without throwing and leaves the printer open, so the caller gets no signal that
		// nothing was printed.
		if(printer.queState() == 1){ // no paper 
			System.err.println("no_paper");
			return;
		}
		
		printer.setFontSize(0);
		
		if(df == null)
			 df = new DecimalFormat("0.00");
		
		if(formatw == null)
			formatw = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.getDefault());
		
		 // The header is split on LF or CRLF, and each part is centred at width 45, while the
		 // other centred lines on this receipt use 35.
		 String[] lines = DeviceUtil.getInstance().getReceiptHeader().split("\\r?\\n");
		 if (lines != null && lines.length > 0) {
			   
			 for (String line : lines)
			 {
				 printer.printString(center(line, 45));
			 }
		 }
		 // With seat selection on, the seat id is taken from getForeignCurrency; otherwise only
		 // the profit-centre name is printed here.
		 if(DeviceUtil.getInstance().isSeatselection())
		 {
			 printer.printString(center("TAX INVOICE", 35));
			 printer.printString(center("TOKEN No:  "+sale.getToken(), 35));
			 printer.printString(center("SEAT ID :  "+sale.getForeignCurrency(), 35));
		 }	
		 else
		 {
			 printer.printString(center(sale.getProfitCenter(), 35));
		 }		
		 printer.printString(center("INVOICE No :  "+sale.getReceiptNo(), 35));
		
		 System.err.println(sale.getProfitCenter()+"  sale.getProfitCenter()");
		 // For Rennetix the card number holds the RRN and the transaction id joined by '$'. The
		 // '$' is escaped because split takes a regex, and the card number must contain a '$' or
		 // index 1 throws.
		 if(sale.getCardType()!=null && sale.getCardType().equalsIgnoreCase("Rennetix"))
		 {
			String  rrn=sale.getCardNo();
			String rrn_array[]=rrn.split("\\$");
			printer.printString(center("RRN : "+rrn_array[0], 35));
			printer.printString(center("Txn ID : "+rrn_array[1], 35));
		 }
		// Customer details print when customer4all is on and there is a customer code; otherwise
		// they print only for DELIVERY or PICK UP orders. The two blocks differ only in rule lines
		// and in the City label spacing.
		if (DeviceUtil.getInstance().isCustomer4all() && sale.getCustomerCode()!=null && !sale.getCustomerCode().isEmpty())
		{
			printer.printString(center("--------------------------------", 35));
			printer.printString(center("________________________________", 35));
			printer.printString(center("CUSTOMER DETAILS", 35));
			printer.printString("Name   : "+sale.getCustomer());
			
			printer.printString("Mobile : "+sale.getMobileNo());
			// Addresses over 40 characters are split after character 40, and the rest goes on one
			// more line with no limit; a 55-character address prints 40 characters and then 15.
			if(sale.getAddress().length()>40)
			{
				printer.printString("Address : "+sale.getAddress().substring(0, 40));
				printer.printString(sale.getAddress().substring(40,sale.getAddress().length()));
			}
			else
			{
				printer.printString("Address : "+sale.getAddress());
			}
			try {
				// The lookup is by mobile number. Any exception is printed and skipped, so the
				// anniversary and birth-date lines are optional and City still prints.
				Customer customer = LoadContext.getCustomerDao().getCustomer(sale.getMobileNo());			
				if (customer.getDateOfAnniversary()!=null && !customer.getDateOfAnniversary().isEmpty())
				{
					printer.printString("Anniversary : "+customer.getDateOfAnniversary());
				}
				if(customer.getDateOfBirth()!=null && !customer.getDateOfBirth().isEmpty())
				{
					printer.printString("Date of Birth : "+customer.getDateOfBirth());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			printer.printString("City : "+sale.getCity());
			printer.printString(center("--------------------------------", 35));
			System.err.println(sale.getCustomer()+sale.getAddress()+sale.getCity()+sale.getMobileNo());
		}
		 else if (sale.getCustomerCode()!=null && !sale.getCustomerCode().isEmpty() && (sale.getProfitCenter().equalsIgnoreCase("DELIVERY") || sale.getProfitCenter().equalsIgnoreCase("PICK UP")))
	   {
		   printer.printString(center("--------------------------------", 35));
		   printer.printString(center("CUSTOMER DETAILS", 35));
		   printer.printString("Name   : "+sale.getCustomer());
			printer.printString("Mobile : "+sale.getMobileNo());
			if(sale.getAddress().length()>40)
			{
				printer.printString("Address : "+sale.getAddress().substring(0, 40));
				printer.printString(sale.getAddress().substring(40,sale.getAddress().length()));
			}
			else
			{
				printer.printString("Address : "+sale.getAddress());
			}
			try {
				Customer customer = LoadContext.getCustomerDao().getCustomer(sale.getMobileNo());			
				if (customer.getDateOfAnniversary()!=null && !customer.getDateOfAnniversary().isEmpty())
				{
					printer.printString("Anniversary : "+customer.getDateOfAnniversary());
				}
				if(customer.getDateOfBirth()!=null && !customer.getDateOfBirth().isEmpty())
				{
					printer.printString("Date of Birth : "+customer.getDateOfBirth());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			printer.printString("City    : "+sale.getCity());
			System.err.println(sale.getCustomer()+sale.getAddress()+sale.getCity()+sale.getMobileNo());
			printer.printString(center("--------------------------------", 35));
	   }

		 
		 // sb is static and shared, so it is cleared before reuse. Table names are joined with ", "
		 // and a name already added (ignoring case) is skipped; "T1","T1"
		 // gives "T1".
		 sb.setLength(0);
		 Collection<DiningTable> tables=sale.getDiningTables();
		 if(tables!=null && tables.size()!=0)
		 {
			
			 sb.append("");
			 HashSet<String> addedTables = new HashSet<String>();
			 for(DiningTable diningTable:tables)
			 {
				 if(!addedTables.add(diningTable.getTableName().toLowerCase(Locale.ROOT)))
					 continue;
				 if(sb.length()>0)
					 sb.append(", ");
				 sb.append(diningTable.getTableName());
			 }
		 }
		
		 
		 // Store, cashier and the current time come from DeviceUtil and the clock, not from the
		 // sale.
		 printer.printString("STORE : " + DeviceUtil.getInstance().getBranchCode());
		 printer.printString("CASHIER : " + DeviceUtil.getInstance().getCashierCode());
		 printer.printString("DATE : " + formatw.format(new Date()));
		 // The line prints whenever the table collection is non-null, so an empty collection gives
		 // "TABLE :" with nothing after it.
		 if(sale.getDiningTables()!=null){
			 printer.printString( sale.getDiningTables()  != null ? "TABLE :" + sb.toString() : "");
		 }
		 if(sale.isCancelled())
		 {
			printer.printString(center("***********   VOID SALE    **********", 35));
			printer.printString(center("VOID BY : " + DeviceUtil.getInstance().getCashierCode(), 35));
		 }
		 printer.printString("________________________________");
		 printer.printString("QTY     ITEM               PRICE");
		 printer.printString("________________________________");
	
		 System.err.println("sale.getSaleItems().size()  "+(sale.getSaleItems()==null ? 0 : sale.getSaleItems().size()));
		 // When the sale has no items attached, they are loaded by sale from the DAO. A failure is
		 // only logged.
		 if(sale.getSaleItems()==null || sale.getSaleItems().size() == 0)
		 {
			 try {
				sale.setSaleItems(LoadContext.getSaleItemsDao().getSaleItemsBySale(sale));
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
		 }
		 for (SaleItems item:sale.getSaleItems())
		 {
			 // Layout: one space, the quantity padded to column 5, the name (over 17 characters cut
			 // to 16), then the price right-aligned to end at column 30. Qty 2 at 12.5 gives "25.00", padded to 25 so the price fills
			 // columns 26-30.
			 String price = df.format(item.getQty() * item.getUnitPrice());  		 
			 String priceLength = padRight("",1)+item.getQty();
			 priceLength = padRight(priceLength, 5) + (item.getItemName().length() > 17 ? item.getItemName().substring(0, 16) : item.getItemName());
			 // padRight never truncates, so when the quantity and name already reach the target
			 // width, the price is appended straight after and ends past column 30.
			 priceLength = padRight(priceLength, 30-price.length()) + price;
		
			 printer.printString(priceLength);
			 
			if (item.getSubItems() != null && item.getSubItems().size() > 0) {
				for (SaleSubItems subitems : item.getSubItems()) {
					String sub_price = df.format(subitems.getQty() * subitems.getUnitPrice());
					// A sub-item line starts at column 5 with the quantity in parentheses. Qty 1
					// of "Cheese" at 1.5 gives "     (1)Cheese", padded to 26, then "1.50".
					String priceLength1 = padRight("" + padRight("", 1), 5) + "(" + subitems.getQty() + ")"
							+ (subitems.getItemName().length() > 17 ? subitems.getItemName().substring(0, 16)
									: subitems.getItemName());
					priceLength1 = padRight(priceLength1, 30 - sub_price.length()) + sub_price;

					printer.printString(priceLength1);
				}

			}
			
			if (item.getCustomizations() != null && item.getCustomizations().size() > 0) {
				// Customizations print through the collection's toString. Padding to 5 only
				// affects strings shorter than 5, so longer text is printed as it is.
				printer.printString(padRight(item.getCustomizations().toString(), 5));
			}
			if (item.getNotes() != null && !item.getNotes().isEmpty()) {
				printer.printString(padRight(item.getNotes(), 5));
			}

			
		 }
		 printer.printString("________________________________");
		  
		 // The label is padded so that the amount ends at column 30, and the line is then padded
		 // to 35. With a total of 125.00, "Subtotal" is padded to 24, "125.00" brings it to 30,
		 // and trailing spaces bring it to 35.
		 String padRightsubtotal=padRight("Subtotal", 30-df.format(sale.getTotalAmount()).length())+df.format(sale.getTotalAmount());

		 padRightsubtotal=padRight(padRightsubtotal, 35);
		 printer.printString(padRightsubtotal);
		 
		 // The discount line is left out when the discount is exactly zero.
		 if(sale.getDiscount()!=0)
		 {
			 String padRightdiscount = padRight("Discount", 30 - df.format(sale.getDiscount()).length())+ df.format(sale.getDiscount());
			 padRightdiscount = padRight(padRightdiscount, 35);
			 printer.printString(padRightdiscount);
		 }
		 
		 // When no taxes are attached, they are fetched through the PosSales id for this receipt
		 // number and copied into the existing list in place, or used directly when there is no list.
		 Collection<PosSaleTax> saleTaxes = sale.getPosSaleTaxes();
		 if(sale.getPosSaleTaxes() == null || sale.getPosSaleTaxes().size()==0){
				System.err.println("IM FOR NULL TAX  ");
				try {
					PosSales sale1 = LoadContext.getPosSalesDao().getSalesByReceiptNo(sale.getReceiptNo());
					System.err.println("IM FOR NULL TAX sale1. "+ sale1.getId());
					List<PosSaleTax> taxs = LoadContext.getPosSaleTaxDao().getSaleTaxById(sale1.getId());
					if(taxs != null && taxs.size()>0){
						// When the sale has no tax collection, the fetched list is used only
						// locally, and the sale itself is not updated.
						if(saleTaxes == null)
							saleTaxes = taxs;
						else {
						// saleTaxes refers to the same collection as the sale, so copying in place
						// makes the fetched taxes visible through saleTaxes as well.
						sale.getPosSaleTaxes().clear();
						sale.getPosSaleTaxes().addAll(taxs);
						}
					}
					else{
						System.err.println("TAX NOT FOUND IN DB "+ sale1.getId());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		 
		 if(saleTaxes != null && saleTaxes.size()>0)	  
		 {       
			 System.out.println(saleTaxes.size());
			 HashMap<Integer, TaxMap> txMap = DeviceUtil.getInstance().getTaxHashMap();
			 // This block only logs sizes; any exception inside it is printed and does not stop
			 // the tax lines.
			 try{
				 System.err.println("#$%^&*((*&^%$#$%^&*() txMap.size() "+ txMap.size());
				 System.err.println("LoadContext.getTaxDao().getTaxMap()  "+ LoadContext.getTaxDao().getTaxMap().size());
				 List<?> tax = new ArrayList<>();
				  tax = LoadContext.getHelper().getTaxDao().queryForAll();
				 System.err.println(tax.size()+"     taxsize");
			 }catch(Exception e){
				 e.printStackTrace();
			 }
			
			 if( txMap != null && txMap.size() > 0){

		  // Copying into a HashSet drops entries that are equal under PosSaleTax's equals and
		  // hashCode. The lines print in the set's iteration order, not the sale's order.
		  for (PosSaleTax pos  : new HashSet<PosSaleTax>(saleTaxes))
		  {
			
			  try {
				  System.out.println(txMap.get(pos.getTaxId()).getTaxType()+"("+ txMap.get(pos.getTaxId()).getTaxValue()+"%");
				  // The line reads "type(value%)" with the amount ending at column 30. If a tax id
				  // is missing from txMap, the exception is caught per tax and only that line is
				  // skipped.
				  String padLeftSubtaxItem=padRight(txMap.get(pos.getTaxId()).getTaxType()+"("+ txMap.get(pos.getTaxId()).getTaxValue()+"%)", 30-df.format(pos.getTaxAmount()).length())+df.format(pos.getTaxAmount());
				  padLeftSubtaxItem=padRight(padLeftSubtaxItem,30);
				  printer.printString(padLeftSubtaxItem);
			} catch (Exception e) {
				e.printStackTrace();
			}
		  }
		  
		 }  }
		 else{
			 System.out.println(sale.getPosSaleTaxes() == null ? "sale.getPosSaleTaxes() is null" : "sale.getPosSaleTaxes() is zero");
		 }
		 		 
		 printer.printString("________________________________");

		 // The grand total uses the net amount, while the subtotal above uses the total amount.
		 String padRightuniqueCost =padRight("Grandtotal", 30-df.format(sale.getNetAmount()).length())+ df.format(sale.getNetAmount());

		 padRightuniqueCost=   padRight(padRightuniqueCost, 35);
		 printer.printString(padRightuniqueCost);
		 
		 // The payment mode is the card type, right-aligned to column 30. "Parked Order" prints
		 // only when there is no card type and the sale is parked.
		 if(sale.getCardType()!=null)
		 {
			 String payment_mode=padRight("Payment Mode", 30-sale.getCardType().length())+sale.getCardType();
			 payment_mode=padRight(payment_mode, 35);
			 printer.printString(payment_mode);
		 }
		
		
		 else if(sale.isParkOrder())
		{
			 printer.printString(center("Parked Order", 35));	
		}
		 
		 // Change is printed with df in the same two-decimal format as the other amounts.
		 // With seat selection on, the payment mode must be non-null.
		 if(DeviceUtil.getInstance().isSeatselection() && sale.getPaymentMode().equalsIgnoreCase("CASH"))
		 {
			  String change=padRight("Change  ", 30-df.format(sale.getChange()).length())+df.format(sale.getChange());
			  change=padRight(change, 35);
			  printer.printString(change);
		 }
		 
		 printer.printString("________________________________");
			// Footer lines are split like the header but centred at width 35.
			String[] linesFooter = DeviceUtil.getInstance().getReceiptFooter().split("\\r?\\n");
			if (linesFooter != null && linesFooter.length > 0) {

				for (String lineFooter : linesFooter) {
					printer.printString(center(lineFooter, 35));
				}
			}
		 // One empty string is printed per unit of the configured feed length, so zero or a
		 // negative value feeds nothing.
		 for (int feedlength = 0; feedlength < DeviceUtil.getInstance().getPaperFeedLength(); feedlength++)
		 {
			 printer.printString("");
		 }
			}
	}

	private static void convertSaletoString_80(Sale sale){
	}
	
	@Override
	public void closePrinter() throws Exception {
		// Closes only when open. The flag stays true if close returns non-zero, so a later call
		// tries again.
		if (!open_flg){
			 System.err.println("is closed");
			return;
		}
	
			if(printer.close()==0)
			{
				 System.err.println("close success!!");
				 open_flg=false;
			}else{
				 System.err.println("close fail!!");
				 open_flg=true;
			}
		
		
	}
	@Override
	public void printParkOrder(Sale sale) throws Exception {
	}

	@Override
	public void printReport(DaySale sale) throws Exception {
	}

	@Override
	public void printKotOrder(Sale sale, int printerId) throws Exception{
		
	}
	@Override
	public void printKotOrderList(List<Sale> saleList, int printerId)	throws Exception {
		
	}
	@Override
	public void printCashierReport(List<CashierWiseDaySale> sale)
			throws Exception {
		
	}
	@Override
	public void printExpensesReport(List<ProcessExpense> sale, String fromDate)
			throws Exception {
		
	}
	

	@Override
	public void printNewlandSale(Sale sale,Context context) throws Exception {
		// Follows the same steps as the Newland branch of printSaleOrder but uses the context
		// argument. That context reaches N910Util.getInstance only when n910Util has not been
		// created yet.
		if(n910Util==null)
			{
				n910Util=N910Util.getInstance(context);
			}
			n910Util.connectDevice();
			if(newLandPrinter==null){
				newLandPrinter=n910Util.getPrinter();
			}
			setFontSize(10);
			if(newLandPrinter.getStatus()!=PrinterStatus.NORMAL)
				Toast.makeText(context, newLandPrinter.getStatus().toString(), Toast.LENGTH_SHORT).show();
			else
				newLandPrinter.print(PrinterUtil.convertSaleToString(sale), 30, TimeUnit.SECONDS);
	}

	// Centre align string in the given length.
	private static String center(String s, int length) {
		// Longer strings are cut to the width. When the spare space is odd, the extra space goes
		// on the right: "AB" at width 5 gives " AB  ".
		if(s.length() > length) {
			return s.substring(0, length);
		} else if(s.length() == length) {
			return s;
		}
		StringBuilder before = new StringBuilder();
		int n = (length - s.length()) / 2;
		for (int i = 0; i < n; i++) {
			before.append(" ");
		}

		StringBuilder after = new StringBuilder();
		n = length - s.length() - n;
		for (int i = 0; i < n; i++) {
			after.append(" ");
		}
		return before.toString() + s + after.toString();
	}
	
	// Pad string to right.
	private static String padRight(String s, int n) {
		// The format %-ns left-justifies s in a field of n characters. It pads shorter strings
		// with spaces and leaves longer ones unchanged.
		s = String.format("%1$-" + n + "s", s);
		return s;
}
	
	@Override
		public  Runnable getPosPrinterRunnable(Sale sale) throws Exception {
		return null;
	}
	/**
	 * Uses the same connect, font and status sequence as printNewlandSale, but builds the text
	 * from a DaySale with convert_daysale_to_string.
	 */
	@Override
	public void printNewlandSaleForSaleReport(DaySale sale,Context context)
			throws Exception {
		
		if(n910Util==null)
		{
			n910Util=N910Util.getInstance(context);
		}
		n910Util.connectDevice();
		if(newLandPrinter==null){
			newLandPrinter=n910Util.getPrinter();
		}
		setFontSize(10);	
		if(newLandPrinter.getStatus()!=PrinterStatus.NORMAL)
			Toast.makeText(context, newLandPrinter.getStatus().toString(), Toast.LENGTH_SHORT).show();
		else
			newLandPrinter.print(PrinterUtil.convert_daysale_to_string(sale), 30, TimeUnit.SECONDS);
		
	}
	
	/**
	 * The four bands cover every int: up to 5 gives 16-pixel normal, 6–10 gives 24-pixel normal,
	 * 11–15 gives 16-pixel double, and above 15 gives 24-pixel double height and width.
	 */
	private void setFontSize(int size){ // set font size
	if(size<=5)
	{
		this.newLandPrinter.setWordStock(WordStockType.PIX_16);
		this.newLandPrinter.setFontType(LiteralType.WESTERN,FontSettingScope.HEIGHT,FontType.NORMAL);
		this.newLandPrinter.setFontType(LiteralType.WESTERN,FontSettingScope.WIDTH,FontType.NORMAL);
		
	}else if(size>5 && size<=10)
	{
		this.newLandPrinter.setWordStock(WordStockType.PIX_24);
		this.newLandPrinter.setFontType(LiteralType.WESTERN,FontSettingScope.HEIGHT,FontType.NORMAL);
		this.newLandPrinter.setFontType(LiteralType.WESTERN,FontSettingScope.WIDTH,FontType.NORMAL);
		
	}else if(size>10 && size<=15)
	{
		this.newLandPrinter.setWordStock(WordStockType.PIX_16);
		this.newLandPrinter.setFontType(LiteralType.WESTERN,FontSettingScope.HEIGHT,FontType.DOUBLE);
		this.newLandPrinter.setFontType(LiteralType.WESTERN,FontSettingScope.WIDTH,FontType.DOUBLE);
		
	}else if(size>15)
	{
		this.newLandPrinter.setWordStock(WordStockType.PIX_24);
		this.newLandPrinter.setFontType(LiteralType.WESTERN,FontSettingScope.HEIGHT,FontType.DOUBLE);
		this.newLandPrinter.setFontType(LiteralType.WESTERN,FontSettingScope.WIDTH,FontType.DOUBLE);
		
	}
	}
}
