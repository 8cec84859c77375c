// Stand-in for the Trupay UPI collect server that dialog.TrupayDialog calls. JVM-only test/dev tool.
package stubs.trupay;

import stubs.server.LoopbackHttpServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * POST pos/api/ver1/req/payment/ and pos/api/ver1/req/status/ with a JSON body and headers
 * Authorization ("Bearer " + token) and SecureHash (sha512 hex of the pipe-joined fields and the
 * salt, then "|" + cid). One merchant (token, salt, cid). A collect request is held as PENDING
 * until the customer pays it in their UPI app ({@link #customerPays}); status answers what is held.
 * Point the app at it with the setting "trupayUrl" = {@link #url()}.
 */
public class TrupayServer extends LoopbackHttpServer {

    public static final String PAYMENT = "/pos/api/ver1/req/payment/";
    public static final String STATUS = "/pos/api/ver1/req/status/";

    private final ObjectMapper mapper = new ObjectMapper();
    private final String token;
    private final String salt;
    private final String cid;
    private final Map<String, ObjectNode> transactions = new ConcurrentHashMap<String, ObjectNode>();
    private final AtomicLong nextId = new AtomicLong(5001);

    public TrupayServer(String token, String salt, String cid) {
        this.token = token;
        this.salt = salt;
        this.cid = cid;
    }

    /** The held transaction (keys as in the status answer), or null. */
    public ObjectNode getTransaction(String txnId) {
        return transactions.get(txnId);
    }

    public Map<String, ObjectNode> getTransactions() {
        return transactions;
    }

    /** The customer approves the collect request: SUCCESS with a bank reference. */
    public void customerPays(String txnId) {
        ObjectNode t = transactions.get(txnId);
        t.put("TXN_STATUS", "SUCCESS");
        t.put("BANK_REF_NUMBER", "BR" + txnId);
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    @Override
    protected String path() {
        return "/";
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        ObjectNode answer = mapper.createObjectNode();
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            JsonNode body = mapper.readTree(exchange.getRequestBody());
            String hash = exchange.getRequestHeaders().getFirst("SecureHash");
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
                refuse(answer, "405", "Method not allowed");
            } else if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                status = 401;
                refuse(answer, "401", "Invalid access token");
            } else if (PAYMENT.equals(path)) {
                payment(body, hash, answer);
            } else if (STATUS.equals(path)) {
                status(body, hash, answer);
            } else {
                status = 404;
                refuse(answer, "404", "Not found");
            }
        } catch (Exception e) {
            status = 400;
            refuse(answer, "400", "Bad request: " + e.getMessage());
        }
        byte[] out = mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private void payment(JsonNode body, String hash, ObjectNode answer) {
        String mobile = body.path("CUST_NUMBER").asText("");
        String order = body.path("MERCH_ORDER_ID").asText("");
        String amount = body.path("TXN_AMOUNT").asText("");
        String vpa = body.path("CUST_VPA").asText("");
        if (!secureHash(mobile + "|" + order + "|" + amount + "|" + vpa + "|" + 1).equals(hash)) {
            refuse(answer, "401HASH", "Secure hash mismatch");
            return;
        }
        if (vpa.isEmpty() || !vpa.contains("@")) {
            refuse(answer, "400VPA", "Invalid customer VPA");
            return;
        }
        String txnId = "TP" + nextId.getAndIncrement();
        ObjectNode t = mapper.createObjectNode();
        t.put("TXN_ID", txnId);
        t.put("MERCH_ORDER_ID", order);
        t.put("REQUEST_ID", body.path("REQUEST_ID").asText(""));
        t.put("TXN_AMOUNT", amount);
        t.put("CUST_VPA", vpa);
        t.put("CUST_EMAIL", body.path("CUST_EMAIL").asText(""));
        t.put("TERMINAL_ID", body.path("TERMINAL_ID").asText(""));
        t.put("TXN_STATUS", "PENDING");
        t.put("BANK_REF_NUMBER", "");
        transactions.put(txnId, t);
        answer.put("RESP_CODE", "200MERSUCC");
        answer.put("RESP_MSG", "Merchant Request is successful");
        answer.put("TXN_ID", txnId);
    }

    private void status(JsonNode body, String hash, ObjectNode answer) {
        String order = body.path("MERCH_ORDER_ID").asText("");
        String txnId = body.path("TXN_ID").asText("");
        if (!secureHash(order + "|" + txnId).equals(hash)) {
            refuse(answer, "401HASH", "Secure hash mismatch");
            return;
        }
        ObjectNode t = transactions.get(txnId);
        if (t == null || !order.equals(t.path("MERCH_ORDER_ID").asText())) {
            refuse(answer, "404TXN", "Transaction not found");
            answer.put("TXN_STATUS", "FAILED");
            return;
        }
        answer.setAll(t);
        answer.put("RESP_CODE", "200");
        answer.put("RESP_MSG", "Transaction status");
    }

    private String secureHash(String fields) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-512")
                    .digest((fields + "|" + salt).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex + "|" + cid;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void refuse(ObjectNode answer, String code, String message) {
        answer.put("RESP_CODE", code);
        answer.put("RESP_MSG", message);
    }
}
