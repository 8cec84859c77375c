/*
 * Implements KotPrinter with empty method bodies, so opening, closing, initialising and printing
 * have no effect and throw nothing.
 */
package com.solvaren.trusztel.peripherals.hardwareImpl;

import android.content.Context;

import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.peripherals.hardware.KotPrinter;

import java.util.List;

public class BewoGoldKotPrinterService implements KotPrinter{

	@Override
	public void openPrinter() {
		
	}

	@Override
	public void printKotOrderList(List<Sale> salesDataList, int cafeBranchId) {
		
	}

	@Override
	public void printKotOrder(Sale sn, int cafeBranchId) {
		
	}

	@Override
	public void printParkOrder(Sale sn) {
		
	}

	@Override
	public Runnable getPosPrinterRunnable(Sale sale) {
		// Returns null instead of a task, so a caller that runs the result has to check for null
		// first.
		return null;
	}


	@Override
	public void closePrinter() {
		
	}

	@Override
	public void init(Context context, int cafeBranchId, String macAddress) {
		
	}

}
