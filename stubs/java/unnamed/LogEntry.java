// Stand-in for a log line of the Payswiff SDK's Miura card reader driver.
package unnamed;

import com.raltevan.sdk.miura.logging.LogsEnum;

public class LogEntry {

    private final LogsEnum type;
    private final String text;

    public LogEntry(LogsEnum type, String text) {
        this.type = type;
        this.text = text;
    }

    @Override
    public String toString() {
        return type + ": " + text;
    }
}
