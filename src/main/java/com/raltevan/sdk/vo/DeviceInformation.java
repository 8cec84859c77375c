/*
 * Holds a device's model number, serial number and firmware version in mutable public fields with
 * matching getters and setters, and implements Serializable so instances can go through Java
 * object serialization.
 */
package com.raltevan.sdk.vo;

import java.io.Serializable;

public class DeviceInformation implements Serializable {

    public String modelNumber;
    public String serialNumer;
    public String firmwareVersion;

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getSerialNumer() {
        return serialNumer;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public void setSerialNumer(String serialNumer) {
        this.serialNumer = serialNumer;
    }
}
