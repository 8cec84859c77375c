/*
 * Links one sale to one dining table by storing both ids as plain long columns, not ORMLite
 * foreign fields, so a loaded row gives back only the two numbers.
 */
package com.solvaren.trusztel.domain;

import com.j256.ormlite.field.DatabaseField;

public class SaleTable {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private long sale_id;
    @DatabaseField
    private long diningTable_id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSale_id() {
        return sale_id;
    }

    public void setSale_id(long sale_id) {
        this.sale_id = sale_id;
    }

    public long getDiningTable_id() {
        return diningTable_id;
    }

    public void setDiningTable_id(long diningTable_id) {
        this.diningTable_id = diningTable_id;
    }
}
