package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

/**
 * A unit of measure offered when creating items.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyUom {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String uom;

    public String getUom() {
        return uom;
    }
}
