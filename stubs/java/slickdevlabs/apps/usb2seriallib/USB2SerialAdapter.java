// Stand-in for USB2SerialAdapter of the SlickDevLabs USB-to-serial library: the serial link to a
// MACH device (printer, card readers, fingerprint). It answers every frame at once with status OK
// and keeps what the printer would print.
package slickdevlabs.apps.usb2seriallib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Frames are read as PeripheralAPI builds them: bytes 0-1 AD DE (last packet) or ED FE, 2-3 the
 * command, 4-5 a little-endian length. Printer text frames (01 03) carry text from offset 14
 * (length = text + 8, '\n' sent as '~'); line feeds (01 09) carry the line count in 4-5.
 * {@link #printed} holds one entry per text job and per line feed.
 */
public class USB2SerialAdapter {

    public static final List<String> printed = new CopyOnWriteArrayList<String>();

    public interface DataListener {
        void onDataReceived(int id, byte[] data);
    }

    private DataListener listener;
    private StringBuilder job;
    private int jobLeft;

    public void setDataListener(DataListener listener) {
        this.listener = listener;
    }

    public void sendData(byte[] frame) {
        boolean last = (frame[0] & 0xFF) == 0xAD && (frame[1] & 0xFF) == 0xDE;
        int length = (frame[4] & 0xFF) | ((frame[5] & 0xFF) << 8);
        if (frame[2] == 0x01 && frame[3] == 0x03 && frame.length > 14) {
            if (job == null) {
                job = new StringBuilder();
                jobLeft = length - 8;
            }
            int n = Math.min(jobLeft, frame.length - 14);
            for (int i = 0; i < n; i++) {
                char c = (char) (frame[14 + i] & 0xFF);
                job.append(c == '~' ? '\n' : c);
            }
            jobLeft -= n;
            if (!last) {
                return;
            }
            printed.add(job.toString());
            job = null;
        } else if (frame[2] == 0x01 && frame[3] == 0x09) {
            StringBuilder feed = new StringBuilder();
            for (int i = 0; i < length; i++) {
                feed.append('\n');
            }
            printed.add(feed.toString());
        } else if (!last) {
            return;
        }
        if (listener != null) {
            listener.onDataReceived(0, new byte[]{(byte) 0xAD, (byte) 0xDE, frame[2], 0x00, 0x00, 0x00});
        }
    }
}
