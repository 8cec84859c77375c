/*
 * Device identity row stored through ORMLite and read from JSON, with unknown fields ignored.
 * Tenant, branch and terminal have getters and setters, while the shift has only a setter.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;

/**
 * The registered device: tenant, branch, terminal and shift.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Device {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField
    private String tenant;
    @DatabaseField
    private String branch;
    @DatabaseField
    private String terminal;
    @JsonProperty
    @DatabaseField
    private String shift;

    public String getTenant() {
        return tenant;
    }

    public void setTenant(String tenant) {
        this.tenant = tenant;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setShift(String shift) {
        this.shift = shift;
    }
}
