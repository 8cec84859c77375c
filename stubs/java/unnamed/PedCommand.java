// Stand-in for the command builder of the Payswiff SDK's Miura card reader driver. The reader's
// command codes are not part of the stand-in: a command's bytes are its name in ASCII, then its
// parameters.
package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/** requestLog is the driver's log of sent requests; the stand-in keeps none. */
public class PedCommand {

    public static final List<LogEntry> requestLog = new ArrayList<LogEntry>();

    private final byte[] bytes;

    private PedCommand(String name, byte[]... parameters) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] n = name.getBytes(Charset.forName("US-ASCII"));
        out.write(n, 0, n.length);
        for (byte[] p : parameters) {
            out.write(p, 0, p.length);
        }
        bytes = out.toByteArray();
    }

    public byte[] toBytes() {
        return bytes;
    }

    public static PedCommand abort() {
        return new PedCommand("abort");
    }

    public static PedCommand batteryStatus() {
        return new PedCommand("batteryStatus");
    }

    public static PedCommand cardStatus(byte[] tag, byte impact) {
        return new PedCommand("cardStatus", tag, new byte[]{impact});
    }

    public static PedCommand chipStart(byte[] request) {
        return new PedCommand("chipStart", request);
    }

    public static PedCommand continueChip(byte[] details) {
        return new PedCommand("continueChip", details);
    }

    public static PedCommand continueTransaction() {
        return new PedCommand("continueTransaction");
    }

    public static PedCommand disconnect() {
        return new PedCommand("disconnect");
    }

    public static PedCommand fileCommand(byte mode, byte flags, byte[] fileName) {
        return new PedCommand("fileCommand", new byte[]{mode, flags}, fileName);
    }

    public static PedCommand getConfig() {
        return new PedCommand("getConfig");
    }

    public static PedCommand getDate() {
        return new PedCommand("getDate");
    }

    public static PedCommand logCommand(byte mode, byte action) {
        return new PedCommand("logCommand", new byte[]{mode, action});
    }

    public static PedCommand p2peStatus() {
        return new PedCommand("p2peStatus");
    }

    public static PedCommand p2peInitialize() {
        return new PedCommand("p2peInitialize");
    }

    public static PedCommand p2peInject() {
        return new PedCommand("p2peInject");
    }

    public static PedCommand putChunk(byte last, byte mode, byte[] request) {
        return new PedCommand("putChunk", new byte[]{last, mode}, request);
    }

    public static PedCommand readFile(int offset, int size) {
        return new PedCommand("readFile", (offset + ":" + size).getBytes(Charset.forName("US-ASCII")));
    }

    public static PedCommand rebootCommand() {
        return new PedCommand("rebootCommand");
    }

    public static PedCommand resetCommand() {
        return new PedCommand("resetCommand");
    }

    public static PedCommand setDate(byte[] request) {
        return new PedCommand("setDate", request);
    }

    public static PedCommand showText(byte[] text) {
        return new PedCommand("showText", text);
    }

    public static PedCommand swipeCommand(byte[] request) {
        return new PedCommand("swipeCommand", request);
    }

    public static PedCommand tipCommand(byte[] request) {
        return new PedCommand("tipCommand", request);
    }

    public static PedCommand waitForCard(byte mode) {
        return new PedCommand("waitForCard", new byte[]{mode});
    }
}
