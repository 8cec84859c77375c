/*
 * Named discount row stored through ORMLite; read-only from Java, with toString giving the name
 * for spinners.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

/**
 * A named discount percentage.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiscountCategory {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String name;
    /**
     * Has no setter, so values come only from stored rows.
     */
    @DatabaseField
    private double discountPct;

    public String getName() {
        return name;
    }

    public double getDiscountPct() {
        return discountPct;
    }

    @Override
    public String toString() {
        return name;
    }
}
