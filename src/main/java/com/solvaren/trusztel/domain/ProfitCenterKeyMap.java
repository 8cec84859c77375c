/*
 * Maps a profit-center name to its invoice key in an ORMLite row with a generated id; toString
 * prints all three fields.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

/**
 * Invoice key of a profit center (table profitcenterkeymap), looked up by name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfitCenterKeyMap {
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * No unique constraint is declared, so the table itself allows two rows with the same name.
     */
    @DatabaseField
    private String name;
    /**
     * The column is named invoice_key, taken from the field name.
     */
    @DatabaseField
    private String invoice_key;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInvoice_key() {
        return invoice_key;
    }

    public void setInvoice_key(String invoice_key) {
        this.invoice_key = invoice_key;
    }

    @Override
    public String toString() {
        return "ProfitCenterKeyMap{id=" + id + ", name=" + name + ", invoice_key=" + invoice_key + "}";
    }
}
