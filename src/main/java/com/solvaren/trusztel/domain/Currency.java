/*
 * Currency row stored through ORMLite and read from JSON; of its fields, only the code has an
 * accessor.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;

/**
 * A currency; baseCurrency marks the one sales are kept in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Currency {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String code;
    @JsonProperty
    @DatabaseField
    private boolean baseCurrency;

    public String getCode() {
        return code;
    }
}
