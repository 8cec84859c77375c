/*
 * Persists printer mappings through the helper's mapping DAO. Insert also stores each attached
 * MappingGroupIDs child, while update and delete touch only the parent row. The name and code
 * lookups return null, not an empty list, when nothing matches.
 */
package com.solvaren.trusztel.service;

import com.solvaren.trusztel.domain.MappingGroupIDs;
import com.solvaren.trusztel.domain.PrinterMapping;

import java.util.ArrayList;
import java.util.List;

public class PrinterMappingImpl implements PrinterMappingDao {

	@Override
	public void insert(PrinterMapping mapping) throws Exception {

		// The parent row is created first, so it exists before the children that refer to it are
		// inserted.
		LoadContext.getHelper().getMappingDao().create(mapping);	
		System.err.println("mapping.getMappingGroupIDs().size()      "+ (mapping.getMappingGroupIDs() != null ? mapping.getMappingGroupIDs().size() : 0));

		if (mapping.getMappingGroupIDs() != null) 
		{
			for (MappingGroupIDs ds : mapping.getMappingGroupIDs()) 
			{
				// Each child gets its back-reference set before it is inserted through
				// LoadContext's group-id DAO, so the stored child refers to this mapping.
				ds.setPrinterMapping(mapping);
				LoadContext.getMappingGroupIdDao().insert(ds);
						
			}
		}

	}

	@Override
	public void update(PrinterMapping mapping) throws Exception {
		
		LoadContext.getHelper().getMappingDao().update(mapping);

	}

	@Override
	public void delete(PrinterMapping mapping) throws Exception {
		LoadContext.getHelper().getMappingDao().delete(mapping);
	}

	@Override
	public List<PrinterMapping> getMappingbyName(String printerName) throws Exception { // mapping by name

		List<PrinterMapping> mappings = LoadContext.getHelper().getMappingDao().queryBuilder().where().eq("printerName", printerName).query();
		if(mappings != null && mappings.size() >0)
		{
			return mappings;
		}

		return null;
	}

	@Override
	public List<PrinterMapping> getMappingbyIP(String printerCode) throws Exception { // mapping by code

		// Despite the method name, the filter is on the printerCode column.
		List<PrinterMapping> mappings = LoadContext.getHelper().getMappingDao().queryBuilder().where().eq("printerCode", printerCode).query();
		if(mappings != null && mappings.size() >0)
		{
			return mappings;
		}

		return null;
	}

	@Override
	public List<PrinterMapping> findAllMappings() throws Exception {
		
		List<PrinterMapping> mappings = new ArrayList<PrinterMapping>(); 
		mappings = LoadContext.getHelper().getMappingDao().queryForAll();

		return mappings;
	}

	@Override
	public void deleteAll() throws Exception {
		
		List<PrinterMapping> mappings = new ArrayList<PrinterMapping>(); 
		mappings = LoadContext.getHelper().getMappingDao().queryForAll();
		
		if(mappings.size() >0)
		{
			// Removes every row in one batch call rather than one delete per row.
			LoadContext.getHelper().getMappingDao().delete(mappings);
		}
	}

	@Override
	public PrinterMapping getPrinterMappingBySNo(Long sno) throws Exception {
		
		List<PrinterMapping> mappings = LoadContext.getHelper().getMappingDao().queryBuilder().where().eq("sno", sno).query();
		if(mappings != null && mappings.size() >0)
		{
			// If several rows share the sno, only the first row the query returns is used.
			return mappings.get(0);
		}

		return null;
	}
}
