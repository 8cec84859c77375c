/*
 * Declares storage for printer mappings: single-row insert, update and delete, a bulk delete, list
 * lookups by name or by the getMappingbyIP string, one mapping by sno, and a listing of all
 * mappings.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.PrinterMapping;

import java.util.List;

public interface PrinterMappingDao {
	
	public void insert(PrinterMapping profitCenter) throws Exception;
	public void update(PrinterMapping profitCenter) throws Exception;
	
	public void delete(PrinterMapping profitCenter) throws Exception;
	
	public void deleteAll() throws Exception;
	
	public List<PrinterMapping> getMappingbyName(String printerName) throws Exception;
	
	/**
	 * The implementation matches this string against the printerCode column.
	 */
	public List<PrinterMapping> getMappingbyIP(String printerName) throws Exception;
	
	public PrinterMapping getPrinterMappingBySNo(Long sno) throws Exception;
	
	public List<PrinterMapping> findAllMappings() throws Exception;

}
