/*
 * Expense category row stored through ORMLite; Jackson fills name through @JsonProperty.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;

/**
 * An expense category, downloaded from the server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExpenseCategory {

    @DatabaseField(generatedId = true)
    private long id;
    @JsonProperty
    @DatabaseField
    private String name;

    public String getName() {
        return name;
    }
}
