// Stand-in for the shop's LAN table controller (the JAX-WS "WebServiceController" SOAP service the
// dining screens and PaymentActivity call when the MQ setting is on). JVM-only test/dev tool.
package stubs.server;

import stubs.server.LoopbackHttpServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.solvaren.trusztel.domain.DiningFloor;
import com.solvaren.trusztel.domain.DiningTable;
import com.sun.net.httpserver.HttpExchange;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * SOAP 1.1 document/literal endpoint at /webServiceController answering the five operations from
 * the floors, table states and parked orders it holds: getDiningFloors (JSON floors),
 * getTablesStatus (JSON [{tableReference,state}]), getSaleByTableReference (the parked sale JSON,
 * no value when none), updateTabParkOrder(text) and updateParkOrder(text, tablePostionsString),
 * which park a sale JSON on its tables (state "P") or, when the sale is no longer a park order,
 * free them (state "A"), and answer "OK". Table references match case-insensitively.
 */
public class TableControllerServer extends LoopbackHttpServer {

    public static final String PATH = "/webServiceController";
    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String NAMESPACE = "http://server.restful.controller.pos.com/";

    private final ObjectMapper mapper = new ObjectMapper();
    private final List<DiningFloor> floors = new ArrayList<DiningFloor>();
    private final Map<String, String> states = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, String> parked = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    /** Adds a floor with free tables of the given names. */
    public synchronized DiningFloor addFloor(String floorName, String... tableNames) {
        DiningFloor floor = new DiningFloor();
        floor.setFloorName(floorName);
        floor.setProfitCenter("DINE IN");
        floor.setDateCreated("");
        List<DiningTable> tables = new ArrayList<DiningTable>();
        int x = 100;
        for (String name : tableNames) {
            DiningTable table = new DiningTable();
            table.setTableName(name);
            table.setFloorName(floorName);
            table.setType("1");
            table.setIsSelected("N");
            table.setIsReserved("N");
            table.setTable_x_pos(x);
            table.setTable_y_pos(150);
            x += 150;
            tables.add(table);
            states.put(key(name), "A");
        }
        floor.setDiningTables(tables);
        floors.add(floor);
        return floor;
    }

    public synchronized void setTableState(String tableRef, String state) {
        states.put(key(tableRef), state);
    }

    public synchronized String getTableState(String tableRef) {
        return states.get(key(tableRef));
    }

    public synchronized void parkOrder(String tableRef, String saleJson) {
        parked.put(key(tableRef), saleJson);
        states.put(key(tableRef), "P");
    }

    public synchronized String getParkedOrder(String tableRef) {
        return parked.get(key(tableRef));
    }

    @Override
    protected String path() {
        return PATH;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String xml;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new IllegalArgumentException("POST a SOAP envelope");
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
            Element operation = firstElement(firstElement(envelope));
            if (operation == null) {
                throw new IllegalArgumentException("Empty SOAP body");
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            for (Node n = operation.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    params.put(n.getLocalName(), n.getTextContent());
                }
            }
            String name = operation.getLocalName();
            String answer = call(name, params);
            xml = "<ns:" + name + "Response xmlns:ns=\"" + NAMESPACE + "\">"
                    + (answer == null ? "" : "<return>" + escape(answer) + "</return>")
                    + "</ns:" + name + "Response>";
        } catch (Exception e) {
            status = 500;
            xml = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                    + escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_ENV
                + "\"><soap:Body>" + xml + "</soap:Body></soap:Envelope>").getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized String call(String operation, Map<String, String> params) throws IOException {
        switch (operation) {
            case "getDiningFloors":
                return mapper.writeValueAsString(floors);
            case "getTablesStatus":
                ArrayNode list = mapper.createArrayNode();
                for (Map.Entry<String, String> entry : states.entrySet()) {
                    list.addObject().put("tableReference", entry.getKey()).put("state", entry.getValue());
                }
                return mapper.writeValueAsString(list);
            case "getSaleByTableReference":
                return parked.get(key(required(params, "tableRef")));
            case "updateTabParkOrder":
                return update(required(params, "text"), null);
            case "updateParkOrder":
                return update(required(params, "text"), params.get("tablePostionsString"));
            default:
                throw new IllegalArgumentException("Unknown operation " + operation);
        }
    }

    private String update(String saleJson, String tablePositions) throws IOException {
        JsonNode sale = mapper.readTree(saleJson);
        List<String> tables = new ArrayList<String>();
        if (tablePositions != null && !tablePositions.trim().isEmpty()) {
            for (String name : tablePositions.split(",")) {
                if (!name.trim().isEmpty()) {
                    tables.add(name.trim());
                }
            }
        } else {
            for (JsonNode table : sale.path("diningTables")) {
                if (table.hasNonNull("tableName")) {
                    tables.add(table.get("tableName").asText());
                }
            }
        }
        if (tables.isEmpty()) {
            return "NO TABLE";
        }
        boolean park = sale.path("parkOrder").asBoolean(true) && !sale.path("cancelled").asBoolean(false);
        for (String table : tables) {
            if (park) {
                parked.put(key(table), saleJson);
                states.put(key(table), "P");
            } else {
                parked.remove(key(table));
                states.put(key(table), "A");
            }
        }
        return "OK";
    }

    private static String required(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null) {
            throw new IllegalArgumentException("Missing parameter " + name);
        }
        return value;
    }

    private static String key(String tableRef) {
        return tableRef.trim();
    }

    private static Element firstElement(Node parent) {
        if (parent == null) {
            return null;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Usage: TableControllerServer [port]; default 9898, with one demo floor. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9898;
        TableControllerServer server = new TableControllerServer();
        server.addFloor("Ground", "T1", "T2", "T3");
        int bound = server.start(port);
        System.out.println("Table controller stand-in on http://127.0.0.1:" + bound + PATH);
    }
}
