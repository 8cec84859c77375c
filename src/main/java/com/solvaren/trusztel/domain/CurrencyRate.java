/*
 * Per-currency rate row stored through ORMLite and read from JSON; only the rate can be read from
 * Java.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;

/**
 * Conversion rate of a currency against the base currency.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CurrencyRate {

    @DatabaseField(generatedId = true)
    private long id;
    @JsonProperty
    @DatabaseField
    private String currencyCode;
    /**
     * Has no setter; a row where it was never filled returns 0.0 from getConversionRate, which
     * should not be taken as a real rate.
     */
    @DatabaseField
    private double conversionRate;

    public double getConversionRate() {
        return conversionRate;
    }
}
