// Stand-in for the back-office ("epos") server that service.InventoryServiceImpl calls and the
// licence endpoint LoginScreen reads (ResourceLoader.pos_tenant). JVM-only test/dev tool.
package stubs.server;

import stubs.server.LoopbackHttpServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;

/**
 * HTTP front of the stand-in: POST /epos/&lt;method&gt; with a JSON object answers JSON from
 * {@link BackOfficeStore}; GET /epos/pos_tenant?tenant=T answers the (always expired) licence.
 */
public class BackOfficeServer extends LoopbackHttpServer {

    private static final String PREFIX = "/epos/";

    private final ObjectMapper mapper = new ObjectMapper();
    private final BackOfficeStore store;

    public BackOfficeServer() {
        this(new File("stubs/seed"));
    }

    public BackOfficeServer(File seedDir) {
        store = new BackOfficeStore(seedDir, mapper);
    }

    public BackOfficeStore getStore() {
        return store;
    }

    @Override
    protected String path() {
        return PREFIX;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonNode answer;
        try {
            String method = exchange.getRequestURI().getPath().substring(PREFIX.length());
            if ("GET".equals(exchange.getRequestMethod()) && "pos_tenant".equals(method)) {
                answer = store.licenceExpiry(query(exchange.getRequestURI().getRawQuery(), "tenant"));
            } else if ("POST".equals(exchange.getRequestMethod())) {
                JsonNode body = mapper.readTree(exchange.getRequestBody());
                answer = store.call(method, body instanceof ObjectNode ? (ObjectNode) body : mapper.createObjectNode());
            } else {
                throw new BackOfficeStore.Refused(405, "Method not allowed");
            }
        } catch (BackOfficeStore.Refused e) {
            status = e.status;
            answer = mapper.createObjectNode().put("error", e.getMessage());
        } catch (Exception e) {
            status = 400;
            answer = mapper.createObjectNode().put("error", String.valueOf(e));
        }
        byte[] bytes = mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String query(String rawQuery, String name) throws IOException {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        return null;
    }

    /** Usage: BackOfficeServer [port] [seedDir]; default 8090 and stubs/seed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File seedDir = new File(args.length > 1 ? args[1] : "stubs/seed");
        int bound = new BackOfficeServer(seedDir).start(port);
        System.out.println("Back-office stand-in on http://127.0.0.1:" + bound + PREFIX + " (seed " + seedDir.getAbsolutePath() + ")");
    }
}
