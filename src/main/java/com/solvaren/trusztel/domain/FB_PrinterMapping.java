/*
 * Holds one printer mapping: a serial number, a print count, a printer code, name and type, and a
 * collection of FB_Group_ID entries. It offers plain getters and setters with no checks.
 */
package com.solvaren.trusztel.domain;

import java.util.Collection;

public class FB_PrinterMapping
{
	private long sno;
	private int noOfPrints;
	private String printerCode;
	private String printerName;
	private String printerType;


	/**
	 * group_ids is null until setGroup_ids runs, and the getter returns the stored collection
	 * itself, not a copy.
	 */
	private Collection<FB_Group_ID> group_ids;

	public long getSno() {
		return sno;
	}

	public void setSno(long sno) {
		this.sno = sno;
	}

	public int getNoOfPrints() {
		return noOfPrints;
	}

	public void setNoOfPrints(int noOfPrints) {
		this.noOfPrints = noOfPrints;
	}

	public String getPrinterCode() {
		return printerCode;
	}

	public void setPrinterCode(String printerCode) {
		this.printerCode = printerCode;
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	public String getPrinterType() {
		return printerType;
	}

	public void setPrinterType(String printerType) {
		this.printerType = printerType;
	}

	public Collection<FB_Group_ID> getGroup_ids() {
		return group_ids;
	}

	public void setGroup_ids(Collection<FB_Group_ID> group_ids) {
		this.group_ids = group_ids;
	}
}
