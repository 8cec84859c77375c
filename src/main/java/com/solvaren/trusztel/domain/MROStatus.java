package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Status of an open material request as the stock server reports it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MROStatus {
    private String mrRefNo;
    private String status;

    public String getMrRefNo() {
        return mrRefNo;
    }

    public void setMrRefNo(String mrRefNo) {
        this.mrRefNo = mrRefNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
