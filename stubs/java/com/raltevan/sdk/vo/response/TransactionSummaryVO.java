// Stand-in for the Payswiff SDK's transaction summary.
package com.raltevan.sdk.vo.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One row per transaction type. */
public class TransactionSummaryVO implements Serializable {

    private List<TransactionDetailsVO> list = new ArrayList<TransactionDetailsVO>();

    public List<TransactionDetailsVO> getList() {
        return list;
    }
}
