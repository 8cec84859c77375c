/*
 * ORMLite row for a menu subcategory, also bound from JSON with unknown properties skipped. Fields
 * marked @JsonProperty go to and from JSON through the field, since most have only setters, while
 * name, category and taxInclusive go through their getters. Unlike MenuCategory, it has a setter
 * for id.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;

/**
 * Menu subcategory row; category holds the parent category name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuSubcategory {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String name;
    @JsonProperty
    @DatabaseField
    private String altName;
    /**
     * Holds a name as text, not a foreign key, so ORMLite does no join and a renamed parent is not
     * followed here.
     */
    @DatabaseField
    private String category;
    /**
     * seq and priority are stored separately and set independently; nothing here orders rows by
     * them.
     */
    @JsonProperty
    @DatabaseField
    private int seq;
    @JsonProperty
    @DatabaseField
    private long priority;
    @JsonProperty
    @DatabaseField
    private boolean active;
    @JsonProperty
    @DatabaseField
    private boolean hide;
    @DatabaseField
    private boolean taxInclusive;
    @JsonProperty
    @DatabaseField
    private String image;
    /**
     * Dates are plain strings; no format is checked.
     */
    @JsonProperty
    @DatabaseField
    private String dateCreated;
    @JsonProperty
    @DatabaseField
    private String lastUpdated;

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

    public void setAltName(String altName) {
        this.altName = altName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public boolean isTaxInclusive() {
        return taxInclusive;
    }

    public void setTaxInclusive(boolean taxInclusive) {
        this.taxInclusive = taxInclusive;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
