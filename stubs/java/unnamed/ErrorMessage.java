// Stand-in for the error message of the Payswiff SDK's Miura card reader driver.
package unnamed;

import com.raltevan.sdk.miura.messages.Message;

public class ErrorMessage extends Message {

    public ErrorMessage(String text) {
        super(text);
    }
}
