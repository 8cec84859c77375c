// Stand-in for the back-office ("epos") server's data: per-tenant master data from
// stubs/seed/<TENANT>.json plus everything the app sends. The tenant licence is never granted.
package stubs.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Answers each InventoryServiceImpl method from the tenant's data. Tenant data lives in memory,
 * loaded from the seed file on first use; a tenant without a seed file is unknown (404), except
 * for the licence calls, which answer "inactive, expired" for every tenant.
 */
public class BackOfficeStore {

    /** Licence answer for every tenant: the stand-in is not a licence server. */
    private static final String LICENCE_EXPIRY = "2000-01-01T00:00:00";

    static class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final File seedDir;
    private final ObjectMapper mapper;
    private final Map<String, ObjectNode> tenants = new HashMap<String, ObjectNode>();
    private int sequence = 1000;

    public BackOfficeStore(File seedDir, ObjectMapper mapper) {
        this.seedDir = seedDir;
        this.mapper = mapper;
    }

    /** A copy of one of the tenant's collections (seeded or received), e.g. "sales", "customers". */
    public synchronized ArrayNode records(String tenant, String collection) throws Refused {
        return array(tenant(tenant), collection).deepCopy();
    }

    public synchronized JsonNode licenceExpiry(String tenant) {
        return mapper.createObjectNode().put("tenant", tenant).put("expiryDate", LICENCE_EXPIRY);
    }

    /** Answers one client call; the answer is a copy, safe to write out after the lock. */
    public synchronized JsonNode call(String method, ObjectNode req) throws Refused {
        return dispatch(method, req).deepCopy();
    }

    private JsonNode dispatch(String method, ObjectNode req) throws Refused {
        String tenantCode = req.path("tenant").asText(null);
        if ("getPosTenant".equals(method)) {
            ObjectNode answer = mapper.createObjectNode();
            JsonNode company = seedFile(tenantCode).isFile() ? tenant(tenantCode).get("company") : null;
            if (company instanceof ObjectNode) {
                answer.setAll((ObjectNode) company);
            }
            return answer.put("active", false).put("expiryDate", LICENCE_EXPIRY);
        }
        ObjectNode t = tenant(tenantCode);
        String branch = req.path("branch").asText("");
        switch (method) {
            case "getBranches": return array(t, "branches");
            case "getShifts": return array(t, "shifts");
            case "getCurrencies": return array(t, "currencies");
            case "getCurrencyRates": return array(t, "currencyRates");
            case "getCustomModifiers": return array(t, "customModifiers");
            case "getDiscountCategoryService": return array(t, "discountCategories");
            case "getVouchers": return array(t, "vouchers");
            case "getCancelCategories": return array(t, "cancelCategories");
            case "getInventorycategories": return array(t, "inventoryCategories");
            case "getInventoryItems": return array(t, "inventoryItems");
            case "getProfitCenters": return array(t, "profitCenters");
            case "getMenuCategories": return array(t, "menuCategories");
            case "getSubCategories": return array(t, "menuSubCategories");
            case "getMenus": return array(t, "menuItems");
            case "setProductPrices": return array(t, "productPrices");
            case "setUnitConversionRules": return array(t, "unitConversionRules");
            case "getVendors": return array(t, "vendors");
            case "getTaxes": return array(t, "taxes");
            case "getExpenseCategories": return array(t, "expenseCategories");
            case "getTaxByMenuCategory": return array(t, "taxByMenuCategory");
            case "getUoms": return array(t, "uoms");
            case "getPricingTypes": return array(t, "pricingTypes");
            case "getMenuOptions": return array(t, "menuOptions");
            case "getDeliveryService": return array(t, "deliveries");
            case "getImages":
            case "downloadImages": return array(t, "images");
            case "createMenuCategory": return bool(createCategory(t, req));
            case "createMenuSubCategory": return bool(createSubCategory(t, req));
            case "createProduct": return text(createProduct(t, req.path("product")));
            case "getCurrentStock": return currentStock(t, branch);
            case "uploadGRNItems": return bool(keepWithLines(t, "goodsReceipts", req.path("receipt")));
            case "uploadStockTransferItems": return bool(stockTransfer(t, req.path("transfer")));
            case "uploadMaterialRequestOrder": return bool(keepWithLines(t, "materialRequests", req.path("request")));
            case "getOpenMRO": return openMaterialRequests(t, branch);
            case "doSendCash": return bool(keep(t, "cashDeclarations", req.path("cash")));
            case "processExpenses": return text(keep(t, "expenses", req.path("expense")) ? "OK" : "FAIL");
            case "saveCustomerDetails": return bool(saveCustomer(t, req.path("customer")));
            case "getCustomerDetails": return orNull(find(array(t, "customers"), "phoneNumber", req.path("phoneNumber").asText()));
            case "uploadSalesToServer": return bool(saveSale(t, req));
            case "cancelSales": return bool(cancelSale(t, req.path("cancel")));
            case "getSalesByReceipt": return sales(t, branch, null, null, null, null);
            case "downloadReport": return sales(t, null, req.path("date").asText(null), req.path("toDate").asText(null),
                    req.path("terminal").asText(null), req.path("userId").asText(null));
            case "doDeleteTicket": return bool(deleteTicket(t, req));
            case "check_device_status": return deviceStatus(t, req.path("imei").asText());
            case "register_device": return text(registerDevice(t, req));
            case "upgrade_device": return text(upgradeDevice(t, req));
            case "getTerminalCode": return terminalCodes(t, branch, req.path("imei").asText());
            case "setDeviceDetails": return text(setDeviceDetails(t, req));
            case "loginToServer": return bool(find(array(t, "terminals"), "terminal", req.path("terminal").asText()) != null);
            case "doLogin": return login(t, req);
            case "doSecLogin": return bool(manager(t, req.path("user").asText(), req.path("password").asText()));
            case "doLogout": return bool(keep(t, "logouts", req.deepCopy().put("time", now())));
            case "getMobileLoginData": return mobileLoginData(t, req);
            case "debitTransaction": return debit(t, req);
            case "creditTransaction": return credit(t, req);
            case "searchDebitCard": return mapper.createObjectNode().set("card", orNull(card(t, req.path("card").asText())));
            case "paytmPayment": return paytm(t, req);
            case "assaignDeliveries": return bool(saveDeliveries(t, req.path("deliveries"), "assaigned"));
            case "closeDeliveries": return bool(saveDeliveries(t, req.path("deliveries"), "closed"));
            case "assaignDeliveryBoy": return bool(updateDelivery(t, req.path("deliveryNumber").asText(), "deliveryBoy", req.path("deliveryBoy").asText()));
            case "closeDelivery": return bool(updateDelivery(t, req.path("deliveryNumber").asText(), "closed", "Y")
                    && updateDelivery(t, req.path("deliveryNumber").asText(), "closedBy", req.path("closedBy").asText()));
            case "closeDeliveryOrder": return bool(updateDelivery(t, req.path("orderId").asText(), "closed", "Y"));
            case "downloadScreensByCinema": return screens(t, req.path("cinemaId").asInt());
            case "downloadSeatsByScreen": return seats(t, req.path("screenId").asInt());
            default: throw new Refused(404, "Unknown method " + method);
        }
    }

    // ---- tenant data ----

    private File seedFile(String tenant) {
        return new File(seedDir, tenant + ".json");
    }

    private ObjectNode tenant(String tenant) throws Refused {
        ObjectNode t = tenants.get(tenant);
        if (t == null) {
            File seed = seedFile(tenant);
            if (tenant == null || tenant.isEmpty() || tenant.contains("/") || !seed.isFile()) {
                throw new Refused(404, "Unknown tenant " + tenant);
            }
            try {
                t = (ObjectNode) mapper.readTree(seed);
            } catch (IOException e) {
                throw new Refused(500, "Bad seed file " + seed + ": " + e.getMessage());
            }
            tenants.put(tenant, t);
        }
        return t;
    }

    private static ArrayNode array(ObjectNode t, String name) {
        JsonNode node = t.get(name);
        return node instanceof ArrayNode ? (ArrayNode) node : t.putArray(name);
    }

    private static ObjectNode find(ArrayNode rows, String field, String value) {
        for (JsonNode row : rows) {
            if (value != null && value.equalsIgnoreCase(row.path(field).asText(null))) {
                return (ObjectNode) row;
            }
        }
        return null;
    }

    private static long nextId(ArrayNode rows) {
        long max = 0;
        for (JsonNode row : rows) {
            max = Math.max(max, row.path("id").asLong());
        }
        return max + 1;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(new Date());
    }

    private JsonNode bool(boolean b) {
        return mapper.getNodeFactory().booleanNode(b);
    }

    private JsonNode text(String s) {
        return mapper.getNodeFactory().textNode(s);
    }

    private static JsonNode orNull(JsonNode node) {
        return node == null ? NullNode.getInstance() : node;
    }

    private boolean keep(ObjectNode t, String collection, JsonNode record) {
        if (!record.isObject()) {
            return false;
        }
        array(t, collection).add(((ObjectNode) record.deepCopy()).put("receivedAt", now()));
        return true;
    }

    private boolean keepWithLines(ObjectNode t, String collection, JsonNode record) {
        return record.path("lineItems").size() > 0 && keep(t, collection, record);
    }

    // ---- catalogue ----

    private boolean createCategory(ObjectNode t, ObjectNode req) {
        String name = req.path("name").asText("");
        ArrayNode categories = array(t, "menuCategories");
        if (blank(name) || find(categories, "name", name.trim()) != null) {
            return false;
        }
        categories.addObject().put("id", nextId(categories)).put("name", name.trim()).put("priority", number(req.path("priority")))
                .put("seq", categories.size() + 1).put("active", true).put("hide", false).put("hasSubCategory", false)
                .put("taxInclusive", false).put("dateCreated", now()).put("lastUpdated", now());
        return true;
    }

    private boolean createSubCategory(ObjectNode t, ObjectNode req) {
        String name = req.path("name").asText("").trim();
        String parentName = req.path("parent").asText("");
        ObjectNode parent = find(array(t, "menuCategories"), "name", parentName);
        ArrayNode subs = array(t, "menuSubCategories");
        if (blank(name) || parent == null) {
            return false;
        }
        for (JsonNode sub : subs) {
            if (name.equalsIgnoreCase(sub.path("name").asText()) && parentName.equalsIgnoreCase(sub.path("category").asText())) {
                return false;
            }
        }
        int seq = 1;
        for (JsonNode sub : subs) {
            seq += parentName.equalsIgnoreCase(sub.path("category").asText()) ? 1 : 0;
        }
        subs.addObject().put("id", nextId(subs)).put("name", name).put("category", parent.path("name").asText())
                .put("priority", number(req.path("priority"))).put("seq", seq).put("active", true).put("hide", false)
                .put("taxInclusive", parent.path("taxInclusive").asBoolean()).put("dateCreated", now()).put("lastUpdated", now());
        parent.put("hasSubCategory", true);
        return true;
    }

    private static long number(JsonNode node) {
        try {
            return Long.parseLong(node.asText("0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String createProduct(ObjectNode t, JsonNode p) {
        String code = p.path("itemCode").asText("").trim();
        ArrayNode items = array(t, "menuItems");
        if (blank(code) || blank(p.path("name").asText(null))) {
            return "FAIL: item code and name are required";
        }
        if (find(items, "primaryItemCode", code) != null) {
            return "Duplicate itemcode " + code;
        }
        long id = nextId(items);
        double salePrice = p.path("salePrice").asDouble();
        String uom = p.path("uom").asText("NOS");
        items.addObject().put("id", id).put("menuId", id).put("primaryItemCode", code).put("itemCode", code)
                .put("primaryItemName", p.path("name").asText()).put("name", p.path("name").asText())
                .put("altName", p.path("altName").asText("")).put("barCode", p.path("barCode").asText(""))
                .put("brand", p.path("brand").asText("")).put("category", p.path("category").asText()).put("uom", uom)
                .put("unitPrice", salePrice).put("price", salePrice).put("costPrice", p.path("costPrice").asDouble())
                .put("maxPrice", p.path("maxSalePrice").asDouble()).put("minPrice", p.path("minSalePrice").asDouble())
                .put("priority", id).put("active", p.path("active").asBoolean(true)).put("hide", false).put("pricingType", 1);
        array(t, "unitConversionRules").addObject().put("menu_item_id", id).put("fromUnit", uom);
        array(t, "productPrices").addObject().put("menu_item_id", id).put("itemCode", code).put("pricingType", 1)
                .put("priceType", "Regular").put("uom", uom).put("value", salePrice).put("minQty", 1);
        if (find(array(t, "uoms"), "uom", uom) == null) {
            array(t, "uoms").addObject().put("uom", uom);
        }
        return "OK";
    }

    // ---- stock ----

    private JsonNode currentStock(ObjectNode t, String branch) {
        ArrayNode answer = mapper.createArrayNode();
        for (JsonNode item : array(t, "menuItems")) {
            String code = item.path("primaryItemCode").asText();
            answer.add(((ObjectNode) item.deepCopy()).put("currentStock", stock(t, branch, code)));
        }
        return answer;
    }

    private double stock(ObjectNode t, String branch, String code) {
        double qty = t.path("openingStock").path(branch).path(code).asDouble(0);
        for (JsonNode gr : array(t, "goodsReceipts")) {
            if (branch.equalsIgnoreCase(gr.path("branchCode").asText())) {
                qty += lineQuantity(gr, code);
            }
        }
        for (JsonNode tr : array(t, "stockTransfers")) {
            if (branch.equalsIgnoreCase(tr.path("toBranchCode").asText())) {
                qty += lineQuantity(tr, code);
            }
            if (branch.equalsIgnoreCase(tr.path("fromBranchCode").asText())) {
                qty -= lineQuantity(tr, code);
            }
        }
        for (JsonNode sale : array(t, "sales")) {
            if (branch.equalsIgnoreCase(sale.path("branchCode").asText()) && !sale.path("isCanceled").asBoolean()) {
                for (JsonNode line : sale.path("lineItems")) {
                    if (code.equalsIgnoreCase(line.path("menuItemCode").asText())) {
                        qty -= line.path("quantity").asDouble();
                    }
                }
            }
        }
        return qty;
    }

    private static double lineQuantity(JsonNode receipt, String code) {
        double qty = 0;
        for (JsonNode line : receipt.path("lineItems")) {
            if (code.equalsIgnoreCase(line.path("itemCode").asText())) {
                qty += line.has("grQuantity") ? line.path("grQuantity").asDouble() : line.path("quantity").asDouble();
            }
        }
        return qty;
    }

    private boolean stockTransfer(ObjectNode t, JsonNode transfer) {
        String from = transfer.path("fromBranchCode").asText("");
        String to = transfer.path("toBranchCode").asText("");
        ArrayNode branches = array(t, "branches");
        if (from.equalsIgnoreCase(to) || find(branches, "code", from) == null || find(branches, "code", to) == null) {
            return false;
        }
        return keepWithLines(t, "stockTransfers", transfer);
    }

    private JsonNode openMaterialRequests(ObjectNode t, String branch) {
        ArrayNode answer = mapper.createArrayNode();
        for (JsonNode mr : array(t, "materialRequests")) {
            if (blank(branch) || branch.equalsIgnoreCase(mr.path("branchCode").asText())) {
                answer.addObject().put("mrRefNo", mr.path("mrRefNo").asText()).put("status", "OPEN");
            }
        }
        return answer;
    }

    // ---- customers and sales ----

    private boolean saveCustomer(ObjectNode t, JsonNode customer) {
        String phone = customer.path("phoneNumber").asText("");
        if (blank(phone)) {
            return false;
        }
        ObjectNode copy = ((ObjectNode) customer.deepCopy()).put("flag", "Y");
        copy.remove("id");
        ObjectNode existing = find(array(t, "customers"), "phoneNumber", phone);
        if (existing != null) {
            existing.setAll(copy);
        } else {
            array(t, "customers").add(copy);
        }
        return true;
    }

    private boolean saveSale(ObjectNode t, ObjectNode req) {
        JsonNode sale = req.path("sale");
        String receipt = sale.path("receiptNo").asText("");
        if (blank(receipt)) {
            return false;
        }
        ObjectNode copy = ((ObjectNode) sale.deepCopy()).put("flag", "Y");
        copy.set("posSaleTaxes", req.path("taxes").isArray() ? req.get("taxes") : mapper.createArrayNode());
        if (find(array(t, "cancellations"), "receiptNo", receipt) != null) {
            copy.put("isCanceled", true);
        }
        ArrayNode sales = array(t, "sales");
        for (Iterator<JsonNode> it = sales.elements(); it.hasNext(); ) {
            if (receipt.equals(it.next().path("receiptNo").asText())) {
                it.remove();
            }
        }
        sales.add(copy);
        return true;
    }

    private boolean cancelSale(ObjectNode t, JsonNode cancel) {
        String receipt = cancel.path("receiptNo").asText("");
        if (blank(receipt) || find(array(t, "cancellations"), "receiptNo", receipt) != null) {
            return false;
        }
        ObjectNode sale = find(array(t, "sales"), "receiptNo", receipt);
        if (sale != null) {
            sale.put("isCanceled", true);
        }
        return keep(t, "cancellations", cancel);
    }

    private JsonNode sales(ObjectNode t, String branch, String from, String to, String terminal, String user) {
        ArrayNode answer = mapper.createArrayNode();
        for (JsonNode sale : array(t, "sales")) {
            String date = sale.path("businessDate").asText("");
            if ((blank(branch) || branch.equalsIgnoreCase(sale.path("branchCode").asText()))
                    && (blank(from) || date.compareTo(from) >= 0) && (blank(to) || date.compareTo(to) <= 0)
                    && (blank(terminal) || terminal.equalsIgnoreCase(sale.path("terminalCode").asText()))
                    && (blank(user) || user.equalsIgnoreCase(sale.path("cashierCode").asText()))) {
                answer.add(sale);
            }
        }
        return answer;
    }

    private boolean deleteTicket(ObjectNode t, ObjectNode req) {
        String ticket = req.path("ticketNumber").asText("");
        if (blank(ticket) || find(array(t, "deletedTickets"), "ticketNumber", ticket) != null) {
            return false;
        }
        return keep(t, "deletedTickets", req);
    }

    // ---- devices, terminals, logins ----

    private JsonNode deviceStatus(ObjectNode t, String imei) {
        ObjectNode device = find(array(t, "devices"), "imei", imei);
        if (device == null) {
            return text("FAIL: NOT REGISTERED");
        }
        return mapper.createObjectNode().put("active", String.valueOf(device.path("active").asBoolean()))
                .put("deviceId", imei).put("branch", device.path("branch").asText()).put("version", device.path("version").asText());
    }

    private String registerDevice(ObjectNode t, ObjectNode req) {
        String imei = req.path("imei").asText("");
        if (blank(imei)) {
            return "FAIL: NO DEVICE ID";
        }
        ObjectNode device = find(array(t, "devices"), "imei", imei);
        if (device == null) {
            device = array(t, "devices").addObject().put("imei", imei).put("active", true).put("registeredAt", now());
        }
        device.put("branch", req.path("branch").asText()).put("version", req.path("version").asText());
        return "OK";
    }

    private String upgradeDevice(ObjectNode t, ObjectNode req) {
        ObjectNode device = find(array(t, "devices"), "imei", req.path("imei").asText());
        if (device == null) {
            return "FAIL: NOT REGISTERED";
        }
        device.put("version", req.path("version").asText());
        return "OK";
    }

    private JsonNode terminalCodes(ObjectNode t, String branch, String imei) {
        ObjectNode answer = mapper.createObjectNode();
        ArrayNode codes = mapper.createArrayNode();
        String own = null;
        for (JsonNode terminal : array(t, "terminals")) {
            if (branch.equalsIgnoreCase(terminal.path("branch").asText())) {
                codes.add(terminal.path("terminal").asText());
                if (imei.equals(terminal.path("imei").asText())) {
                    own = terminal.path("terminal").asText();
                }
            }
        }
        if (own != null) {
            return answer.put("status", "matched").set("data", mapper.createArrayNode().add(own));
        }
        return answer.put("status", "new").set("data", codes);
    }

    private String setDeviceDetails(ObjectNode t, ObjectNode req) {
        String branch = req.path("branch").asText("");
        String code = req.path("terminal").asText("");
        String imei = req.path("application").path("UUID").asText("");
        if (blank(branch) || blank(code)) {
            return "FAIL: branch and terminal are required";
        }
        ObjectNode mine = null;
        for (JsonNode terminal : array(t, "terminals")) {
            if (branch.equalsIgnoreCase(terminal.path("branch").asText())) {
                if (code.equalsIgnoreCase(terminal.path("terminal").asText()) && !imei.equals(terminal.path("imei").asText())) {
                    return "FAIL: terminal " + code + " is in use";
                }
                if (imei.equals(terminal.path("imei").asText())) {
                    mine = (ObjectNode) terminal;
                }
            }
        }
        if (mine == null) {
            mine = array(t, "terminals").addObject();
        }
        mine.put("branch", branch).put("terminal", code).put("imei", imei).put("updatedAt", now());
        mine.set("device", req.path("device"));
        mine.set("application", req.path("application"));
        return "OK";
    }

    private ObjectNode user(ObjectNode t, String userId, String password) {
        ObjectNode user = find(array(t, "users"), "userId", userId);
        return user != null && user.path("password").asText().equals(password) ? user : null;
    }

    private boolean manager(ObjectNode t, String userId, String password) {
        ObjectNode user = user(t, userId, password);
        return user != null && "manager".equalsIgnoreCase(user.path("role").asText());
    }

    private JsonNode login(ObjectNode t, ObjectNode req) {
        ObjectNode user = user(t, req.path("user").asText(), req.path("password").asText());
        if (user == null) {
            return mapper.createObjectNode().put("status", "Invalid user name or password");
        }
        array(t, "logins").addObject().put("user", user.path("userId").asText()).put("terminal", req.path("terminal").asText())
                .put("branch", req.path("branch").asText()).put("shift", req.path("shift").asText()).put("time", now());
        return mapper.createObjectNode().put("status", "OK").put("userId", user.path("userId").asText())
                .put("role", user.path("role").asText());
    }

    private JsonNode mobileLoginData(ObjectNode t, ObjectNode req) {
        ObjectNode answer = mapper.createObjectNode().put("branch", req.path("branch").asText());
        ArrayNode users = answer.putArray("users");
        for (JsonNode user : array(t, "users")) {
            users.addObject().put("userId", user.path("userId").asText()).put("role", user.path("role").asText());
        }
        return answer;
    }

    // ---- cards, payments, deliveries, screens ----

    private ObjectNode card(ObjectNode t, String number) {
        return find(array(t, "debitCards"), "cardNumber", number);
    }

    private JsonNode debit(ObjectNode t, ObjectNode req) {
        ObjectNode card = card(t, req.path("card").asText());
        double amount = req.path("amount").asDouble();
        if (card == null) {
            return mapper.createObjectNode().put("status", "fail").put("message", "Card not found");
        }
        if (amount <= 0 || card.path("balance").asDouble() < amount) {
            return mapper.createObjectNode().put("status", "fail").put("message", "Insufficient balance");
        }
        card.put("balance", card.path("balance").asDouble() - amount);
        String ref = "D" + (++sequence);
        array(t, "cardTransactions").addObject().put("transRef", ref).put("type", "debit").put("card", card.path("cardNumber").asText())
                .put("receiptNo", req.path("receiptNo").asText()).put("amount", amount).put("time", now());
        return mapper.createObjectNode().put("status", "success").put("transRef", ref).put("balance", card.path("balance").asDouble())
                .put("payMode", card.path("payMode").asText("CARD")).put("message", "Approved");
    }

    private JsonNode credit(ObjectNode t, ObjectNode req) {
        ObjectNode card = card(t, req.path("card").asText());
        String receipt = req.path("receiptNo").asText("");
        ObjectNode debit = null;
        for (JsonNode txn : array(t, "cardTransactions")) {
            if (receipt.equals(txn.path("receiptNo").asText()) && card != null && card.path("cardNumber").asText().equals(txn.path("card").asText())) {
                debit = "debit".equals(txn.path("type").asText()) ? (ObjectNode) txn : null;
            }
        }
        if (debit == null) {
            return mapper.createObjectNode().put("status", "fail").put("message", card == null ? "Card not found" : "No debit for receipt " + receipt);
        }
        double amount = debit.path("amount").asDouble();
        card.put("balance", card.path("balance").asDouble() + amount);
        String ref = "C" + (++sequence);
        array(t, "cardTransactions").addObject().put("transRef", ref).put("type", "credit").put("card", card.path("cardNumber").asText())
                .put("receiptNo", receipt).put("amount", amount).put("time", now());
        return mapper.createObjectNode().put("status", "success").put("transRef", ref).put("balance", card.path("balance").asDouble())
                .put("payMode", card.path("payMode").asText("CARD")).put("message", "Refunded");
    }

    private JsonNode paytm(ObjectNode t, ObjectNode req) {
        ObjectNode answer = mapper.createObjectNode();
        ObjectNode body = answer.putObject("body");
        ObjectNode txn = find(array(t, "paytmTransactions"), "prnCode", req.path("prnCode").asText());
        if (txn == null) {
            body.putObject("resultInfo").put("resultStatus", "FAIL").put("resultMsg", "No transaction found");
            return answer;
        }
        body.putObject("resultInfo").put("resultStatus", "SUCCESS").put("resultMsg", "Txn found");
        body.putObject("transactionDetails").put("status", txn.path("status").asText("SUCCESS")).put("txnId", txn.path("txnId").asText())
                .put("bankTxnId", txn.path("bankTxnId").asText()).put("orderId", txn.path("orderId").asText())
                .put("txnAmount", txn.path("txnAmount").asText());
        body.putObject("validationDetails").put("prnCode", txn.path("prnCode").asText())
                .put("merchantPosOrderId", req.path("receiptNo").asText());
        return answer;
    }

    private boolean saveDeliveries(ObjectNode t, JsonNode deliveries, String flag) {
        if (!deliveries.isArray()) {
            return false;
        }
        for (JsonNode delivery : deliveries) {
            ObjectNode copy = ((ObjectNode) delivery.deepCopy()).put(flag, "Y");
            copy.remove("id");
            ObjectNode existing = find(array(t, "deliveries"), "receiptNo", delivery.path("receiptNo").asText());
            if (existing != null) {
                existing.setAll(copy);
            } else {
                array(t, "deliveries").add(copy);
            }
        }
        return true;
    }

    private boolean updateDelivery(ObjectNode t, String receiptNo, String field, String value) {
        ObjectNode delivery = find(array(t, "deliveries"), "receiptNo", receiptNo);
        if (delivery == null) {
            return false;
        }
        delivery.put(field, value);
        return true;
    }

    private JsonNode screens(ObjectNode t, int cinemaId) {
        ArrayNode answer = mapper.createArrayNode();
        for (JsonNode screen : array(t, "screens")) {
            if (screen.path("cinemaId").asInt() == cinemaId) {
                answer.addObject().put("refId", screen.path("refId").asLong()).put("screen", screen.path("screen").asText());
            }
        }
        return answer;
    }

    private JsonNode seats(ObjectNode t, int screenId) {
        for (JsonNode screen : array(t, "screens")) {
            if (screen.path("refId").asInt() == screenId) {
                int rows = screen.path("rows").asInt();
                int cols = screen.path("cols").asInt();
                ObjectNode answer = mapper.createObjectNode().put("screen_id", String.valueOf(screenId));
                answer.putObject("rc").put("rows", rows).put("cols", cols);
                ArrayNode layout = answer.putArray("layout");
                for (int r = 0; r < rows; r++) {
                    for (int c = 1; c <= cols; c++) {
                        String row = String.valueOf((char) ('A' + r));
                        layout.addObject().put("row_no", String.valueOf(r + 1)).put("col_no", String.valueOf(c))
                                .put("row_name", row).put("col_name", String.valueOf(c)).put("seat_id", row + c)
                                .put("seat_flag", "1").put("internet_booked", "1");
                    }
                }
                return answer;
            }
        }
        return NullNode.getInstance();
    }
}
