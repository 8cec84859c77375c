/*
 * Persists one modifier text for a sale line, tied to its SaleItems row through the sale_items_id
 * column.
 */
package com.solvaren.trusztel.domain;

import com.j256.ormlite.field.DatabaseField;

public class ItemModifier {
    @DatabaseField(generatedId = true)
    private   long id;
    /**
     * With foreign = true, only the SaleItems id is stored; a queried record holds a SaleItems
     * with just that id set.
     */
    @DatabaseField(columnName ="sale_items_id",foreign = true )
    private SaleItems saleItems;
    @DatabaseField
    private String modifier;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    public SaleItems getSaleItems() {
        return saleItems;
    }

    public void setSaleItems(SaleItems saleItems) {
        this.saleItems = saleItems;
    }

    @Override
    public String toString() {
        return modifier;
    }
}
