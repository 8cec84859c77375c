// Stand-in for a network (raw TCP, "port 9100") receipt/kitchen printer, the device that KotTcp,
// TcpKotPrinterRunnable and TcpKotPrinterService send to. JVM-only test/dev tool.
package stubs.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens on 127.0.0.1 and keeps every byte any connection sends, in arrival order.
 */
public class NetworkPrinter {

    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private ServerSocket server;
    private int jobs;

    /** Starts on 127.0.0.1; port 0 picks a free port. Returns the bound port. */
    public synchronized int start(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        final ServerSocket listening = server;
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!listening.isClosed()) {
                    try {
                        final Socket client = listening.accept();
                        Thread reader = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                keep(client);
                            }
                        }, "network-printer-job");
                        reader.setDaemon(true);
                        reader.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "network-printer");
        acceptor.setDaemon(true);
        acceptor.start();
        return server.getLocalPort();
    }

    public synchronized void stop() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
            server = null;
        }
    }

    private void keep(Socket client) {
        try (Socket s = client; InputStream in = s.getInputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                synchronized (this) {
                    received.write(buffer, 0, n);
                }
            }
        } catch (IOException ignored) {
        }
        synchronized (this) {
            jobs++;
            notifyAll();
        }
    }

    /** Every byte received so far. */
    public synchronized byte[] bytes() {
        return received.toByteArray();
    }

    /** Everything received so far, decoded with the platform charset the app encodes with. */
    public synchronized String text() {
        return new String(received.toByteArray());
    }

    /** Number of connections that have sent their data and closed. */
    public synchronized int jobs() {
        return jobs;
    }

    /** Waits up to timeoutMillis until the received text contains part; returns the text. */
    public synchronized String awaitText(String part, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!text().contains(part)) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            wait(Math.min(left, 50));
        }
        return text();
    }

    public synchronized void clear() {
        received.reset();
        jobs = 0;
    }

    /** Usage: NetworkPrinter [port]; default 9100. Prints each finished job's text to stdout. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
        NetworkPrinter printer = new NetworkPrinter();
        int bound = printer.start(port);
        System.out.println("Network printer stand-in on 127.0.0.1:" + bound);
        int shown = 0;
        while (true) {
            synchronized (printer) {
                printer.wait(500);
                byte[] all = printer.bytes();
                if (all.length > shown) {
                    System.out.print(new String(all, shown, all.length - shown));
                    System.out.flush();
                    shown = all.length;
                }
            }
        }
    }
}
