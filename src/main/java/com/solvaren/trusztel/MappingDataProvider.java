/*
 * Turns the stored printer mappings into strings for display. getInfo loads every PrinterMapping
 * through the mapping service and keys each one by a comma-joined printer description. Each key's
 * value comes from getItems, which turns each of the printer's mapping groups into a
 * "category,groupId" string. The static mappings field keeps the last loaded list between calls.
 */
package com.solvaren.trusztel;

import com.solvaren.trusztel.domain.MappingGroupIDs;
import com.solvaren.trusztel.domain.PrinterMapping;
import com.solvaren.trusztel.service.LoadContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MappingDataProvider {
	
	/**
	 * Static. If findAllMappings throws, getInfo returns an empty map and this is not iterated.
	 */
	static List<PrinterMapping> mappings;
	
	public static HashMap<String, List<String>> getInfo(){
        HashMap<String, List<String>> drilldownInfo = new HashMap<>();
		try {
			mappings = LoadContext.getMappingService().findAllMappings();
		} catch (Exception e) {
			e.printStackTrace();
			return drilldownInfo;
		}
        
        for(PrinterMapping printer : mappings){
            // Example: name "Kitchen", type "KOT", 2 prints, code "P1" gives the key "Kitchen,KOT
            // - 2,P1". Two mappings with the same key leave only the later one's items.
            drilldownInfo.put(printer.getPrinterName()+","+printer.getPrinterType()+" - "+printer.getNoOfPrints()+","+printer.getPrinterCode(),
            							getItems(printer));
        }
		
        return drilldownInfo;
	}
	
	public static List<String> getItems(PrinterMapping mappingList){
    	List<String> outputs = new ArrayList<>();
    	List<MappingGroupIDs> outputList = new ArrayList<>();
    	
    	// The groups are copied into a new list, and the loop reads that copy.
    	outputList.addAll(mappingList.getMappingGroupIDs());
    	
        for(MappingGroupIDs printer : outputList){
        	outputs.add(printer.getCategory()+","+printer.getGroupId());
        }
		
        return outputs;
    }

}
