package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

/**
 * Profit center master row (table profitcenter). toString gives the name, which spinners show and
 * callers pass on as the profit-center name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfitCenter {
    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String name;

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

    @Override
    public String toString() {
        return name;
    }
}
