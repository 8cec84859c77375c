// Stand-in for the Payswiff SDK's transaction report page.
package com.raltevan.sdk.vo.response;

import java.io.Serializable;

public class TransactionReportVO implements Serializable {

    private long pageCount;

    public long getPageCount() {
        return pageCount;
    }
}
