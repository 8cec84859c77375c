/*
 * Maps a tax category for ORMLite: a name, group, inclusive flag and active flag, plus the owning
 * tax's id in an explicitly named tax_id column.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

/**
 * Tax category row (table taxcategory). The tax_id column holds the id of the Tax row it belongs
 * to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaxCategory {
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * Only this field has an explicit column name; the others take their field names, such as
     * tax_category and taxGroup.
     */
    @DatabaseField(columnName = "tax_id")
    private int taxId;
    @DatabaseField
    private String tax_category;
    @DatabaseField
    private String taxGroup;
    /**
     * Boxed and nullable, unlike active below.
     */
    @DatabaseField
    private Boolean taxInclusive;
    /**
     * Primitive, so a category saved without setActive(true) is stored as inactive.
     */
    @DatabaseField
    private boolean active;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTaxId() {
        return taxId;
    }

    public void setTaxId(int taxId) {
        this.taxId = taxId;
    }

    public String getTax_category() {
        return tax_category;
    }

    public void setTax_category(String tax_category) {
        this.tax_category = tax_category;
    }

    public String getTaxGroup() {
        return taxGroup;
    }

    public void setTaxGroup(String taxGroup) {
        this.taxGroup = taxGroup;
    }

    public Boolean getTaxInclusive() {
        return taxInclusive;
    }

    public void setTaxInclusive(Boolean taxInclusive) {
        this.taxInclusive = taxInclusive;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
