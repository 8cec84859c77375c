/*
 * Customer row stored through ORMLite and exchanged as JSON. Besides the generated row id, it
 * carries cid and customerCode as separate identifiers. It also holds contact details, two dates
 * kept as plain strings, the branch and creator, a credit switch and a sync flag. toString joins
 * name and phone for display in lists and spinners.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;

/**
 * Customer record; flag "N" marks a row not yet sent to the server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Customer {

    @DatabaseField(generatedId = true)
    private long id;
    /**
     * cid has a getter but no setter, so app code cannot change it through this class.
     */
    @DatabaseField
    private String cid;
    @DatabaseField
    private String customerCode;
    @DatabaseField
    private String name;
    @DatabaseField
    private String phoneNumber;
    @DatabaseField
    private String address;
    @DatabaseField
    private String city;
    /**
     * Both dates are free strings with no format check, so sorting or comparing them as dates
     * depends on whoever writes them.
     */
    @DatabaseField
    private String dateOfBirth;
    @DatabaseField
    private String dateOfAnniversary;
    @DatabaseField
    private String branchCode;
    @DatabaseField
    private String createdBy;
    @JsonProperty
    @DatabaseField
    private boolean enableCredit;
    @DatabaseField
    private String flag;

    public long getId() {
        return id;
    }

    public String getCid() {
        return cid;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getDateOfAnniversary() {
        return dateOfAnniversary;
    }

    public void setDateOfAnniversary(String dateOfAnniversary) {
        this.dateOfAnniversary = dateOfAnniversary;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        // Each null part prints as the text null; for example, name X with no phone shows as "X -
        // null".
        return name + " - " + phoneNumber;
    }
}
