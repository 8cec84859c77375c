// Stand-in for the Payswiff SDK's server calls. There is no Payswiff server here: every call fails.
package unnamed;

import android.content.Context;

import com.raltevan.sdk.exception.ServiceCallException;

public class TransactionServices {

    public static ServiceResponse fetchTransactionReport(Context context, String serialNumber, int page)
            throws ServiceCallException {
        throw new ServiceCallException("Payswiff server not reachable");
    }

    public static ServiceResponse fetchTransactionSummary(Context context, String serialNumber)
            throws ServiceCallException {
        throw new ServiceCallException("Payswiff server not reachable");
    }
}
