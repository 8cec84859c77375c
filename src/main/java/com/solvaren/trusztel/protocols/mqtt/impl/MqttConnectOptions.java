/*
 * Holds connection settings behind IMqttConnectOptions. Of these settings, only the clean-session
 * flag is kept: setCleanSession writes it to a field and getCleanSession reads it back.
 */
package com.solvaren.trusztel.protocols.mqtt.impl;

import com.solvaren.trusztel.protocols.mqtt.interfaces.IMqttConnectOptions;

public class MqttConnectOptions implements IMqttConnectOptions {
    /**
     * Starts false, the default for a boolean field, until setCleanSession is called.
     */
    private boolean isClean;

    @Override
    public void setCleanSession(boolean isClean) {
        this.isClean = isClean;
    }

    @Override
    public boolean getCleanSession() {
        return this.isClean;
    }

    @Override
    public int getKeepAliveInterval() {
        return 0;
    }

    @Override
    public char[] getPassword() {
        return null;
    }

    @Override
    public String getUserName() {
        return null;
    }

    @Override
    public void setKeepAliveInterval(short seconds) {

    }

    @Override
    public void setPassword(char[] chars) {

    }

    @Override
    public void setUserName(String s) {

    }
}
