/*
 * ORMLite row for one requested item: code, name, unit and a fractional quantity, tied to its
 * parent MaterialRequest by a foreign key. The class does no validation.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

/**
 * Line of a material request (table materialrequestitems), linked through materialRequest_id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MaterialRequestItems {
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * Ignored by Jackson so JSON for a line omits its parent; ORMLite stores only the parent's id,
     * and a queried line gets a MaterialRequest with just that id filled unless refreshed.
     */
    @JsonIgnore
    @DatabaseField(foreign = true)
    private MaterialRequest materialRequest;
    @DatabaseField
    private String itemCode;
    @DatabaseField
    private String itemName;
    @DatabaseField
    private String uom;
    /**
     * A double here, so quantities such as 2.5 are kept.
     */
    @DatabaseField
    private double quantity;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public MaterialRequest getMaterialRequest() {
        return materialRequest;
    }

    public void setMaterialRequest(MaterialRequest materialRequest) {
        this.materialRequest = materialRequest;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }
}
