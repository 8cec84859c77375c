/*
 * Plain holder for a card holder's name and contact number. It has no persistence annotations, and
 * any extra reply fields are dropped.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Debit card holder details as the card lookup service returns them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Epos_DebitCard {
    private String customer;
    private String contactNo;

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }
}
