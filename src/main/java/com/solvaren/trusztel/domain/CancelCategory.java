package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;

/**
 * A reason category for cancelling a sale, downloaded from the server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CancelCategory {

    @DatabaseField(generatedId = true)
    private long id;
    @JsonProperty
    @DatabaseField
    private String name;
}
