/*
 * Plain data holder with public fields and a no-argument constructor, which is the shape Firebase
 * needs to map the record to and from the database. The four-argument constructor just fills every
 * field.
 */
package com.solvaren.trusztel.utils;

/**
 * Trial subscription record written to Firebase under "Subscription-Details".
 */
public class SubscribedUser {

    public String email;
    public String phone;
    public String busdate;
    public String deviceId;

    public SubscribedUser() {
    }

    public SubscribedUser(String email, String phone, String busdate, String deviceId) {
        this.email = email;
        this.phone = phone;
        this.busdate = busdate;
        this.deviceId = deviceId;
    }
}
