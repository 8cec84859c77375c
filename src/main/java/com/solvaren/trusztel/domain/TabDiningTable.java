package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Table status as the tab server reports it: the table reference and its state code (A, S, IP,
 * P, B, T or D).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TabDiningTable {
    private String tableReference;
    private String state;

    public String getTableReference() {
        return tableReference;
    }

    public void setTableReference(String tableReference) {
        this.tableReference = tableReference;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
