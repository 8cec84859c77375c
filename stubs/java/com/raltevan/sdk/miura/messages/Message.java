// Stand-in for Message of the Payswiff SDK's Miura card reader driver: the outcome text of a
// reader operation.
package com.raltevan.sdk.miura.messages;

public class Message {

    private final String text;

    public Message(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
