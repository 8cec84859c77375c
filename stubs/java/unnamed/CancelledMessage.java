// Stand-in for the cancellation message of the Payswiff SDK's Miura card reader driver.
package unnamed;

import com.raltevan.sdk.miura.messages.Message;

public class CancelledMessage extends Message {

    public CancelledMessage(String text) {
        super(text);
    }
}
