package stubs.server;

// Stand-in support, not the app's code: the HTTP server on 127.0.0.1 that the stand-in servers
// (back office, table controller, NistApp, Trupay) share.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class LoopbackHttpServer {

    private HttpServer http;
    private ExecutorService executor;

    /** The context path the server answers under. */
    protected abstract String path();

    protected abstract void handle(HttpExchange exchange) throws IOException;

    /** Starts on 127.0.0.1; port 0 picks a free port. Returns the bound port. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, getClass().getSimpleName());
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext(path(), this::handle);
        http.start();
        return port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }
}
