/*
 * Maps a shift code to an ORMLite row with a generated id; unknown JSON properties are ignored.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

/**
 * Shift master row (table shift).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Shift {
    @DatabaseField(generatedId = true)
    private long id;
    /**
     * No unique constraint, so the same code can appear in more than one row.
     */
    @DatabaseField
    private String code;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
