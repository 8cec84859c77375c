/*
 * Branch row stored through ORMLite and read from JSON, with unknown JSON fields ignored.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;

/**
 * A branch of the tenant; toString gives the branch code shown in spinners.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Branch {

    /**
     * allowGeneratedIdInsert lets a row be created with an id that is already set, keeping that
     * id; a row left at 0 still gets a generated one.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long id;
    @DatabaseField
    private String code;
    @DatabaseField
    private String name;
    @JsonProperty
    @DatabaseField
    private String billHeader;
    @JsonProperty
    @DatabaseField
    private String billFooter;

    public long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Spinner adapters show this value, so a branch with no code shows up as null text.
     */
    @Override
    public String toString() {
        return code;
    }
}
