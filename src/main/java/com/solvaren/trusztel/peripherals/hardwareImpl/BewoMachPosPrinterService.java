/*
 * Prints Sale records through the MACHServices library. init creates and initialises the service
 * and stores the result of mach_connect. printSaleOrder sends the PrinterUtil text plus a line
 * feed only when that stored result is 0. Every other method is empty or returns null.
 */
package com.solvaren.trusztel.peripherals.hardwareImpl;

import android.content.Context;

import com.cyvovel.mach.MACHServices;
import com.solvaren.trusztel.domain.CashierWiseDaySale;
import com.solvaren.trusztel.domain.DaySale;
import com.solvaren.trusztel.domain.ProcessExpense;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.peripherals.hardware.PosPrinter;

import java.util.List;

public class BewoMachPosPrinterService implements PosPrinter {

	MACHServices machService;
	/**
	 * Holds the value mach_connect returned in init; it starts at 0 and is written nowhere else.
	 */
	int connection = 0;

	@Override
	public void openPrinter() {

	}

	@Override
	public void closePrinter() {

	}

	@Override
	public void init(Context context, int cafeBranchId, String macAddress) {
		machService = new MACHServices(context);
		machService.mach_initialize(context);
		connection = machService.mach_connect();
		// The connect result is only printed to standard output; init neither throws nor retries
		// on any value.
		System.out.println("*******   MACH CONNECTION RESPONSE " + connection);
	}

	@Override
	public void printKotOrder(Sale sn, int cafeBranchId) {

	}

	@Override
	public void printSaleOrder(Sale sn) {
		if (connection == 0) {
			// The byte and boolean arguments are the same fixed values for every sale; the text
			// comes from the PrinterUtil conversion the other printers use.
			machService.mach_print_text(PrinterUtil.convertSaleToString(sn).toString(), (byte) 0, (byte) 2, false, (byte) 0, false, false, (byte) 0);
			machService.mach_line_feed(8);
		}
	}

	@Override
	public void printKotOrderList(List<Sale> salesDataList, int cafeBranchId) {

	}

	@Override
	public void printReport(DaySale daySale) {

	}

	@Override
	public void printCashierReport(List<CashierWiseDaySale> cashierWiseDaySaleList) {

	}

	@Override
	public void printExpensesReport(List<ProcessExpense> processExpenseList, String filter) {

	}

	@Override
	public void printParkOrder(Sale sn) {

	}

	@Override
	public Runnable getPosPrinterRunnable(Sale sale) {
		return null;
	}

}
