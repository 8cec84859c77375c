package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

/**
 * A free-text modifier that can be attached to an order line.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomMenuModifier {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
