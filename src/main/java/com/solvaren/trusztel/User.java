/*
 * Plain data holder for a user record mapped by Firebase Realtime Database; keys in stored data
 * that have no matching field are ignored.
 */
package com.solvaren.trusztel;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class User {

    public String Email;
    public String Phone;
    public String City;
    public String CafeName;
    public String DeviceID;

    /**
     * Firebase needs this no-argument constructor to build instances when reading.
     */
    public User() {
    }

    public User(String Email,String Phone,String City,String CafeName,String DeviceID) {
        this.Email = Email;
        this.Phone = Phone;
        this.City = City;
        this.CafeName = CafeName;
        this.DeviceID = DeviceID;
    }

}
