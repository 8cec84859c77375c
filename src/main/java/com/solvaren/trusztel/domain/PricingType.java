package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

/**
 * A named pricing type (for example a price list).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PricingType {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String name;

    public String getName() {
        return name;
    }
}
