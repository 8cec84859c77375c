/*
 * Settings passed to IMqttClient.connect: the clean-session flag, the keep-alive time in seconds,
 * and user name and password.
 */
package com.solvaren.trusztel.protocols.mqtt.interfaces;

public interface IMqttConnectOptions {
    void setCleanSession(boolean b);

    boolean getCleanSession();

    int getKeepAliveInterval();

    char[] getPassword();

    String getUserName();

    void setKeepAliveInterval(short seconds);

    void setPassword(char[] chars);

    void setUserName(String s);
}
