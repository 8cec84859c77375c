/*
 * Persists one pair of group id and category, tied to a PrinterMapping row through the
 * printerMapping_id column, with an ORMLite-generated sno as its key.
 */
package com.solvaren.trusztel.domain;

import com.j256.ormlite.field.DatabaseField;

public class MappingGroupIDs
{
	@DatabaseField(generatedId = true)
	private long sno;
	/**
	 * Only the PrinterMapping id is stored, so a loaded record holds a PrinterMapping with just
	 * that id filled.
	 */
	@DatabaseField  (columnName = "printerMapping_id" , foreign = true)
	private PrinterMapping printerMapping;
	@DatabaseField
	private long groupId;
	@DatabaseField
	private  String category;
	 
	public long getSno() {
		return sno;
	}
	public void setSno(long sno) {
		this.sno = sno;
	}
	public long getGroupId() {
		return groupId;
	}
	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public PrinterMapping getPrinterMapping() {
		return printerMapping;
	}
	public void setPrinterMapping(PrinterMapping printerMapping) {
		this.printerMapping = printerMapping;
	}

	 
}
