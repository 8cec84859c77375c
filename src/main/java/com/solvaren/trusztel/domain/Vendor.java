/*
 * ORMLite supplier row with a generated id and a name; it has getters only, so values come from
 * loading or JSON.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

/**
 * A supplier; toString gives the name shown in spinners.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Vendor {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
