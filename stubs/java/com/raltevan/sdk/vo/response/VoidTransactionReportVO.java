// Stand-in for the Payswiff SDK's report row; only used as a list element type.
package com.raltevan.sdk.vo.response;

import java.io.Serializable;

public class VoidTransactionReportVO implements Serializable {
}
