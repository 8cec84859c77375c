/*
 * Holds one printer entry as an ORMLite row: type, code, name and a print count, linked to
 * MappingGroupIDs rows through a lazy foreign collection. No constructor is declared, so ORMLite
 * uses the implicit no-argument one.
 */
package com.solvaren.trusztel.domain;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

public class PrinterMapping {

    /**
     * ORMLite assigns this generated key on insert, so it is 0 on an unsaved instance.
     */
    @DatabaseField(generatedId = true)
    private long sno;
    @DatabaseField
    private String printerType;
    @DatabaseField
    private String printerCode;
    @DatabaseField
    private String printerName;
    /**
     * noOfPrints is stored without a range check and defaults to 0.
     */
    @DatabaseField
    private int noOfPrints;
    /**
     * The collection is null on a new instance until set or loaded, and iterating a loaded one
     * reads from the database.
     */
    @ForeignCollectionField(eager=false)
    private Collection<MappingGroupIDs> mappingGroupIDs;

    public Collection<MappingGroupIDs> getMappingGroupIDs() {
        return mappingGroupIDs;
    }

    public void setMappingGroupIDs(Collection<MappingGroupIDs> mappingGroupIDs) {
        this.mappingGroupIDs = mappingGroupIDs;
    }

    public String getPrinterCode() {
        return printerCode;
    }

    public void setPrinterCode(String printerCode) {
        this.printerCode = printerCode;
    }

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
}
