// Stand-in for the Rennetix mPOS library (com.rennetix.lib): the device's keys and stored server data. The library's keys and ciphers are not known here:
// no key is ever available and the cipher calls refuse.
package com.rennetix.lib;

import android.content.Context;

import org.json.JSONObject;

import javax.crypto.SecretKey;

public class KeyManager {

    private String deviceId;
    private String bins;
    private String responseJsonString = "{}";
    private String pinSha1;

    public KeyManager(Context context) {
    }

    public void prepareForHandShake() {
    }

    public boolean isMainKeyAvailable() {
        return false;
    }

    public String getEncryptedMainKey() {
        throw noKeys();
    }

    public String getEncryptedPublicKey() {
        throw noKeys();
    }

    public String getEncryptedExponent() {
        throw noKeys();
    }

    public String encryptRequest(String request) {
        throw noKeys();
    }

    public String encryptImage(byte[] image, SecretKey key) {
        throw noKeys();
    }

    public JSONObject decryptResponse(String response) {
        throw noKeys();
    }

    public JSONObject decryptHandShakeResponse(String response) {
        throw noKeys();
    }

    public void insertDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void insertBins(String bins) {
        this.bins = bins;
    }

    public String getBins() {
        return bins;
    }

    public boolean isBinAvailable() {
        return bins != null;
    }

    public void insertResponseJsonString(String json) {
        this.responseJsonString = json;
    }

    public String getResponseJsonString() {
        return responseJsonString;
    }

    public void insertPinSHA1(String pin) {
        this.pinSha1 = pin;
    }

    private static IllegalStateException noKeys() {
        return new IllegalStateException("Rennetix keys are not available in this stand-in");
    }
}
