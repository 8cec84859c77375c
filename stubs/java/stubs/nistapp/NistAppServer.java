// Stand-in for the NistApp loyalty server that dialog.NistDialog calls. JVM-only test/dev tool.
package stubs.nistapp;

import stubs.server.LoopbackHttpServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * POST &lt;prefix&gt;pointsBalance / confirm / rollback with a JSON body, header X-NISTAPP-TOKEN.
 * Holds consumers' points by mobile number. pointsBalance quotes the points a bill can redeem
 * (the balance, at most the bill's totalBeforeTax); confirm redeems the quote; rollback gives a
 * confirmed bill's points back. Point the app at it with the setting "nistappUrl" = {@link #url()}.
 */
public class NistAppServer extends LoopbackHttpServer {

    public static final String PREFIX = "/nistapp/app/pos2/";

    private final ObjectMapper mapper = new ObjectMapper();
    private final String token;
    private final Map<String, Double> points = new ConcurrentHashMap<String, Double>();
    private final Map<String, Double> quotes = new ConcurrentHashMap<String, Double>();
    private final Map<String, Double> redeemed = new ConcurrentHashMap<String, Double>();

    public NistAppServer(String token) {
        this.token = token;
    }

    public void setPoints(String mobile, double balance) {
        points.put(mobile, balance);
    }

    public Double getPoints(String mobile) {
        return points.get(mobile);
    }

    /** Points redeemed by a confirmed, not rolled back bill (key "mobile/billNumber"), or null. */
    public Double getRedeemed(String mobile, String billNumber) {
        return redeemed.get(mobile + "/" + billNumber);
    }

    public String url() {
        return "http://127.0.0.1:" + port() + PREFIX;
    }

    @Override
    protected String path() {
        return PREFIX;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        ObjectNode answer = mapper.createObjectNode();
        int status = 200;
        try {
            String method = exchange.getRequestURI().getPath().substring(PREFIX.length());
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                refuse(answer, method, "Method not allowed");
            } else if (!token.equals(exchange.getRequestHeaders().getFirst("X-NISTAPP-TOKEN"))) {
                status = 401;
                refuse(answer, method, "Invalid token");
            } else {
                JsonNode body = mapper.readTree(exchange.getRequestBody());
                answer(method, body, answer);
            }
        } catch (Exception e) {
            status = 400;
            answer.put("error", true);
            answer.put("errorMessage", "Bad request: " + e.getMessage());
        }
        byte[] out = mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private void answer(String method, JsonNode body, ObjectNode answer) {
        String mobile = body.path("consumerMobile").asText("");
        String bill = body.path("billNumber").asText("");
        String key = mobile + "/" + bill;
        synchronized (this) {
            Double balance = points.get(mobile);
            if ("pointsBalance".equals(method)) {
                if (balance == null) {
                    refuse(answer, method, "Consumer " + mobile + " is not registered");
                    return;
                }
                double quote = Math.min(balance, body.path("totalBeforeTax").asDouble(0));
                quotes.put(key, quote);
                answer.put("error", false);
                answer.put("pointsBalance", balance);
                answer.put("pointsToBeRedeemed", String.valueOf(quote));
            } else if ("confirm".equals(method)) {
                Double quote = quotes.remove(key);
                if (balance == null || quote == null) {
                    refuse(answer, method, "No points quoted for bill " + bill);
                } else if (quote > balance) {
                    refuse(answer, method, "Not enough points");
                } else {
                    points.put(mobile, balance - quote);
                    redeemed.put(key, quote);
                    answer.put("confirm", true);
                    answer.put("pointsRedeemed", quote);
                }
            } else if ("rollback".equals(method)) {
                Double done = redeemed.remove(key);
                if (done == null) {
                    refuse(answer, method, "No redemption for bill " + bill);
                } else {
                    points.put(mobile, (balance == null ? 0 : balance) + done);
                    answer.put("rollback", true);
                }
            } else {
                refuse(answer, method, "Unknown method " + method);
            }
        }
    }

    private static void refuse(ObjectNode answer, String method, String message) {
        if ("confirm".equals(method)) {
            answer.put("confirm", false);
        } else if ("rollback".equals(method)) {
            answer.put("rollback", false);
        } else {
            answer.put("error", true);
        }
        answer.put("errorMessage", message);
    }
}
