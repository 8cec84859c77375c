// Stand-in for TerminalInfo of the Payswiff SDK's Miura card reader driver.
package com.raltevan.sdk.miura.response;

import java.util.Date;

public class TerminalInfo {

    private Date dateTime;
    private String mpiName;
    private String mpiVersion;
    private String osName;
    private String osVersion;
    private String terminalId;

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public void setMpiName(String mpiName) {
        this.mpiName = mpiName;
    }

    public void setMpiVersion(String mpiVersion) {
        this.mpiVersion = mpiVersion;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    @Override
    public String toString() {
        return "terminal " + terminalId + ", MPI " + mpiName + " " + mpiVersion + ", OS " + osName + " " + osVersion;
    }
}
