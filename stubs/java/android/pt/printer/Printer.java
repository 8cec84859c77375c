// Stand-in for android.pt.printer.Printer, the built-in printer API of some Android POS tablets
// (vendor framework), used by TabprinterService. It keeps every line it is sent.
package android.pt.printer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * open()/close() succeed and queState() reports paper present; {@link #printed} holds each
 * printString line.
 */
public class Printer {

    public static final List<String> printed = new CopyOnWriteArrayList<String>();

    public int open() {
        return 0;
    }

    public int close() {
        return 0;
    }

    public int queState() {
        return 0;
    }

    public void setFontSize(int size) {
    }

    public void printString(String line) {
        printed.add(line);
    }
}
