/*
 * ORMLite row for a menu category, also bound from JSON. Fields with @JsonProperty reach JSON
 * through the field itself, since several have only setters, while name, hasSubCategory,
 * taxInclusive and image reach it through their getters. dateCreated and lastUpdated are plain
 * strings that this class never parses.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;

/**
 * Menu category row; categories are shown by ascending priority.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuCategory {

    /**
     * Has a getter but no setter: ORMLite writes it on insert, and a new object reads 0 until
     * then.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String name;
    /**
     * Stored as a long, alongside the separate int seq; this class sets both independently and
     * does not relate them.
     */
    @JsonProperty
    @DatabaseField
    private long priority;
    @JsonProperty
    @DatabaseField
    private int seq;
    @JsonProperty
    @DatabaseField
    private boolean active;
    /**
     * hide and active are two separate flags; no combination of them is ruled out here.
     */
    @JsonProperty
    @DatabaseField
    private boolean hide;
    @DatabaseField
    private boolean hasSubCategory;
    @DatabaseField
    private boolean taxInclusive;
    @DatabaseField
    private String image;
    @JsonProperty
    @DatabaseField
    private String dateCreated;
    @JsonProperty
    @DatabaseField
    private String lastUpdated;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public boolean isHasSubCategory() {
        return hasSubCategory;
    }

    public void setHasSubCategory(boolean hasSubCategory) {
        this.hasSubCategory = hasSubCategory;
    }

    public boolean isTaxInclusive() {
        return taxInclusive;
    }

    public void setTaxInclusive(boolean taxInclusive) {
        this.taxInclusive = taxInclusive;
    }

    public String getImage() {
        return image;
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
