/*
 * post is the one transport: each public method packs its arguments into an ordered map with
 * params, and post adds the device tenant when the map has none, sends the map and returns the
 * parsed answer. The helpers string, bool and list shape that answer into the method's return
 * type, and replace turns a list download into clear-then-insert on a local table through the DAO
 * method references it is given. storeSales and saveImages handle the downloads that merge sales
 * into the local table or write files instead of replacing a table. Writes back to local rows go
 * through the LoadContext DAOs.
 */
package com.solvaren.trusztel.service;

import android.content.Context;
import android.os.Environment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.j256.ormlite.dao.Dao;
import com.solvaren.trusztel.domain.Branch;
import com.solvaren.trusztel.domain.CancelCategory;
import com.solvaren.trusztel.domain.CancelSale;
import com.solvaren.trusztel.domain.ConversionRule;
import com.solvaren.trusztel.domain.CreateProduct;
import com.solvaren.trusztel.domain.Currency;
import com.solvaren.trusztel.domain.CurrencyRate;
import com.solvaren.trusztel.domain.CustomMenuModifier;
import com.solvaren.trusztel.domain.Customer;
import com.solvaren.trusztel.domain.Delivery;
import com.solvaren.trusztel.domain.DiscountCategory;
import com.solvaren.trusztel.domain.ExpenseCategory;
import com.solvaren.trusztel.domain.GoodsReceipt;
import com.solvaren.trusztel.domain.InventoryCategory;
import com.solvaren.trusztel.domain.InventoryItem;
import com.solvaren.trusztel.domain.Login;
import com.solvaren.trusztel.domain.MROStatus;
import com.solvaren.trusztel.domain.MaterialRequest;
import com.solvaren.trusztel.domain.MaterialRequestItems;
import com.solvaren.trusztel.domain.MenuCategory;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.MenuOption;
import com.solvaren.trusztel.domain.MenuSubcategory;
import com.solvaren.trusztel.domain.MyUom;
import com.solvaren.trusztel.domain.PosCash;
import com.solvaren.trusztel.domain.PosItems;
import com.solvaren.trusztel.domain.PosSaleTax;
import com.solvaren.trusztel.domain.PosSales;
import com.solvaren.trusztel.domain.PosTenant;
import com.solvaren.trusztel.domain.PricingType;
import com.solvaren.trusztel.domain.ProcessExpense;
import com.solvaren.trusztel.domain.ProductPrice;
import com.solvaren.trusztel.domain.ProfitCenter;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.Screen;
import com.solvaren.trusztel.domain.ScreenCinema;
import com.solvaren.trusztel.domain.Shift;
import com.solvaren.trusztel.domain.Tax;
import com.solvaren.trusztel.domain.TaxByMenuCategory;
import com.solvaren.trusztel.domain.TaxCategory;
import com.solvaren.trusztel.domain.UnitConversionRule;
import com.solvaren.trusztel.domain.Vendor;
import com.solvaren.trusztel.domain.Voucher;
import com.solvaren.trusztel.utils.DeviceUtil;
import com.solvaren.trusztel.utils.ResourceLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP+JSON client of the back-office server. Every call POSTs a JSON object of its arguments to
 * ResourceLoader.branchService + method name and reads a JSON answer. Arguments follow the
 * callers' order (the tenant sits where the interface names a url). Downloads replace their
 * local table; uploads set the entity's sent flag to "Y". Connection and HTTP errors propagate.
 */
public class InventoryServiceImpl implements InventoryService {

    /**
     * One shared mapper, configured once in the static block before any call can use it.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        // Fields the server sends that the domain classes lack are skipped instead of failing the
        // call, and objects with no properties serialize as {} instead of throwing.
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        MAPPER.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        // The three mix-ins below apply NoBackReference's ignore list to these types, both when
        // sending and when reading.
        MAPPER.addMixIn(PosItems.class, NoBackReference.class);
        MAPPER.addMixIn(PosSaleTax.class, NoBackReference.class);
        MAPPER.addMixIn(MaterialRequestItems.class, NoBackReference.class);
    }

    /**
     * Jackson skips the listed property names on each type the mix-in is attached to; a name that
     * a type lacks has no effect.
     */
    @JsonIgnoreProperties({"posSales", "posItems", "materialRequest"})
    private abstract static class NoBackReference {
    }

    /**
     * Like Runnable but allowed to throw, so DAO delete methods with checked exceptions fit as
     * method references.
     */
    private interface Clear {
        void run() throws Exception;
    }

    /**
     * Single-row insert used by replace; DAO insert methods fit as method references.
     */
    private interface Insert<T> {
        void insert(T row) throws Exception;
    }

    private JsonNode post(String method, Map<String, Object> params) throws IOException {
        // Checked with containsKey, so a caller that passes a tenant key keeps it even when its
        // value is null; calls with no tenant key, e.g. getMobileLoginData, get the device tenant
        // appended as the map's last entry.
        if (!params.containsKey("tenant")) {
            params.put("tenant", DeviceUtil.getInstance().getTenant());
        }
        // The method name is appended to branchService as it is, with no separator added.
        HttpURLConnection con = (HttpURLConnection) new URL(ResourceLoader.branchService + method).openConnection();
        try {
            // 15 seconds to connect and 60 seconds to read the answer.
            con.setConnectTimeout(15000);
            con.setReadTimeout(60000);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            con.setRequestProperty("Accept", "application/json");
            OutputStream out = con.getOutputStream();
            // Writing the map sends it as a JSON object; getResponseCode then completes the
            // request and reads the status.
            MAPPER.writeValue(out, params);
            int code = con.getResponseCode();
            // For status 400 and above the body comes from the error stream, which can be null,
            // and body is then null.
            InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
            JsonNode body = in == null ? null : MAPPER.readTree(in);
            // E.g. a 500 whose body is {"error":"x"} throws "doLogin: HTTP 500 {"error":"x"}"; any
            // status below 400 returns the body, even a null one.
            if (code >= 400) {
                throw new IOException(method + ": HTTP " + code + " " + text(body));
            }
            return body;
        } finally {
            // Runs on success and failure alike.
            con.disconnect();
        }
    }

    /**
     * Arguments alternate key and value, e.g. params("tenant", t, "branch", b); keys must be
     * Strings, an odd count throws ArrayIndexOutOfBoundsException, a repeated key keeps its last
     * value, and the insertion-ordered map sends fields in the order written.
     */
    private static Map<String, Object> params(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * JSON null, a missing node or no body give Java null; scalars give their plain text (the
     * string "OK" without quotes, the number 5 as "5"); objects and arrays give their JSON text.
     */
    private static String text(JsonNode node) {
        if (node == null || node.isNull() || node.isMissingNode()) {
            return null;
        }
        return node.isValueNode() ? node.asText() : node.toString();
    }

    private String string(String method, Map<String, Object> params) throws IOException {
        return text(post(method, params));
    }

    /**
     * No body is false, and otherwise Jackson's asBoolean decides, so an object or any other
     * answer it does not read as true is also false.
     */
    private boolean bool(String method, Map<String, Object> params) throws IOException {
        JsonNode node = post(method, params);
        return node != null && node.asBoolean();
    }

    /**
     * Any answer that is not an array, including none, gives an empty list, so a replace with such
     * an answer clears its table and inserts nothing.
     */
    private <T> List<T> list(String method, Map<String, Object> params, Class<T> type) throws IOException {
        JsonNode node = post(method, params);
        if (node == null || !node.isArray()) {
            return new ArrayList<T>();
        }
        // Each array element is converted to the given type; an element that cannot be converted
        // makes convertValue throw IllegalArgumentException.
        return MAPPER.convertValue(node, MAPPER.getTypeFactory().constructCollectionType(List.class, type));
    }

    private <T> void replace(String method, Map<String, Object> params, Class<T> type, Clear clear, Insert<T> insert) throws Exception {
        // Rows are fetched and converted before the clear, so a failed request or conversion
        // leaves the local table as it was.
        List<T> rows = list(method, params, type);
        clear.run();
        // Rows are inserted one at a time after the clear; an insert that throws ends the loop,
        // keeping the rows inserted before it.
        for (T row : rows) {
            insert.insert(row);
        }
    }

    private void storeSales(List<PosSales> sales) throws Exception {
        for (PosSales sale : sales) {
            // Sales whose receipt number is already stored are skipped, so downloading the same
            // period twice adds no duplicates.
            if (LoadContext.getPosSalesDao().getSalesByReceiptNo(sale.getReceiptNo()) == null) {
                // The id is reset to 0 so the server's id is not kept as the local id, and the row
                // gets flag "Y", the same mark uploadSalesToServer gives a sale the server
                // accepted.
                sale.setId(0);
                sale.setFlag("Y");
                LoadContext.getPosSalesDao().insert(sale);
            }
        }
    }

    private void saveImages(String method, String tenant) throws Exception {
        JsonNode images = post(method, params("tenant", tenant));
        File dir = new File(Environment.getExternalStorageDirectory(), "pos_images");
        // The answer must be an array and the pos_images folder on external storage must exist or
        // be creatable; otherwise nothing is written and no error is raised.
        if (images == null || !images.isArray() || (!dir.isDirectory() && !dir.mkdirs())) {
            return;
        }
        for (JsonNode image : images) {
            // Only the last part of each "name" is kept, e.g. "logos/shop.png" is saved as
            // pos_images/shop.png; an existing file of that name is overwritten.
            FileOutputStream out = new FileOutputStream(new File(dir, new File(image.path("name").asText()).getName()));
            try {
                // binaryValue decodes the Base64 text in the "data" field into the file's bytes.
                out.write(image.path("data").binaryValue());
            } finally {
                out.close();
            }
        }
    }

    private static Map<String, Object> cardParams(String card, Sale sale) {
        // The sale's own tenant wins over the device tenant; the key is always present, so post
        // never replaces it.
        String tenant = sale.getTenant() != null ? sale.getTenant() : DeviceUtil.getInstance().getTenant();
        return params("tenant", tenant, "card", card, "receiptNo", sale.getReceiptNo(),
                "amount", sale.getNetAmount(), "branch", sale.getBranch_code());
    }

    @Override
    public boolean doSendCash(PosCash posCash, String tenant) throws Exception {
        return bool("doSendCash", params("tenant", tenant, "cash", posCash));
    }

    @Override
    public String processExpenses(ProcessExpense processExpense, String tenant) throws Exception {
        return string("processExpenses", params("tenant", tenant, "expense", processExpense));
    }

    @Override
    public boolean getPosTenant(String tenant) throws Exception {
        PosTenant posTenant = MAPPER.treeToValue(post("getPosTenant", params("tenant", tenant)), PosTenant.class);
        // The table is emptied and refilled with the single tenant row from the answer.
        LoadContext.getPosTenantDao().deleteAll();
        LoadContext.getPosTenantDao().insert(posTenant);
        return posTenant.isActive();
    }

    @Override
    public boolean uploadGRNItems(GoodsReceipt goodsReceipt, String branch, String tenant) throws Exception {
        boolean saved = bool("uploadGRNItems", params("tenant", tenant, "branch", branch, "receipt", goodsReceipt));
        if (saved) {
            // Only the passed object is marked; this method makes no DAO update.
            goodsReceipt.setSync("Y");
        }
        return saved;
    }

    @Override
    public boolean uploadStockTransferItems(GoodsReceipt goodsReceipt, String branch, String tenant) throws Exception {
        boolean saved = bool("uploadStockTransferItems", params("tenant", tenant, "branch", branch, "transfer", goodsReceipt));
        if (saved) {
            goodsReceipt.setSync("Y");
        }
        return saved;
    }

    @Override
    public boolean uploadMaterialRequestOrder(MaterialRequest materialRequest, String tenant) throws Exception {
        boolean saved = bool("uploadMaterialRequestOrder", params("tenant", tenant, "request", materialRequest));
        if (saved) {
            materialRequest.setSendFlag("Y");
            // An id of 0 means the request has no local row yet, so only a stored request is
            // updated.
            if (materialRequest.getId() != 0) {
                LoadContext.getMaterialRequestDao().update(materialRequest);
            }
        }
        return saved;
    }

    @Override
    public List<MenuItem> getCurrentStock(String branch, String businessDate, String tenant) throws Exception {
        return list("getCurrentStock", params("tenant", tenant, "branch", branch, "businessDate", businessDate), MenuItem.class);
    }

    @Override
    public List<MROStatus> getOpenMRO(String branch, String tenant) throws Exception {
        return list("getOpenMRO", params("tenant", tenant, "branch", branch), MROStatus.class);
    }

    @Override
    public String getMobileLoginData(Context context, String branchName, String branch) throws Exception {
        // No tenant key is sent, so post adds the device tenant.
        return string("getMobileLoginData", params("branchName", branchName, "branch", branch));
    }

    @Override
    public void getMenus(String tenant) throws Exception {
        final MenuItemDao dao = LoadContext.getMenuItemDao();
        // Clears through the DAO's deleteAllMenuItem and refills with one insert per downloaded
        // item.
        replace("getMenus", params("tenant", tenant), MenuItem.class, dao::deleteAllMenuItem, dao::insert);
    }

    @Override
    public void getSalesByReceipt(String branch) throws Exception {
        // Downloaded sales are merged by receipt number, not replacing the local table.
        storeSales(list("getSalesByReceipt", params("branch", branch), PosSales.class));
    }

    @Override
    public String creditTransaction(String card, Sale sale) throws Exception {
        return string("creditTransaction", cardParams(card, sale));
    }

    @Override
    public String debitTransaction(String card, Sale sale) throws Exception {
        return string("debitTransaction", cardParams(card, sale));
    }

    @Override
    public String setDeviceDetails(String tenant, String branch, String terminal, Map<String, Object> device, Map<String, Object> application) {
        // Unlike most methods here, failures are printed and turned into a null return instead of
        // being thrown.
        try {
            return string("setDeviceDetails", params("tenant", tenant, "branch", branch, "terminal", terminal,
                    "device", device, "application", application));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean loginToServer(String tenant, String terminal) throws Exception {
        return bool("loginToServer", params("tenant", tenant, "terminal", terminal));
    }

    @Override
    public String register_device(String imei, String branch, String version, String tenant) throws Exception {
        return string("register_device", params("tenant", tenant, "imei", imei, "branch", branch, "version", version));
    }

    @Override
    public String upgrade_device(String imei, String branch, String version, String tenant) throws Exception {
        return string("upgrade_device", params("tenant", tenant, "imei", imei, "branch", branch, "version", version));
    }

    @Override
    public void setProductPrices(String branch, String tenant) throws Exception {
        final ProductPriceDao dao = LoadContext.getProductPriceDao();
        replace("setProductPrices", params("tenant", tenant, "branch", branch), ProductPrice.class, dao::deleteAll, dao::insert);
    }

    @Override
    public void setUnitConversionRules(String branch, String tenant) throws Exception {
        final UnitConversionRuleDao dao = LoadContext.getUnitConversionRuleDao();
        replace("setUnitConversionRules", params("tenant", tenant, "branch", branch), UnitConversionRule.class, dao::deleteAll, dao::insert);
    }

    @Override
    public boolean uploadSalesToServer(PosSales posSales, String tenant) throws Exception {
        // The sale's tax items go out as their own field next to the sale; on acceptance the "Y"
        // flag is also saved through the DAO.
        boolean saved = bool("uploadSalesToServer", params("tenant", tenant, "sale", posSales, "taxes", posSales.getTaxItems()));
        if (saved) {
            posSales.setFlag("Y");
            LoadContext.getPosSalesDao().update(posSales);
        }
        return saved;
    }

    @Override
    public String getTerminalCode(String tenant, String branch, String imei, boolean isLocal) {
        // Failures are printed and give null, as in setDeviceDetails.
        try {
            return string("getTerminalCode", params("tenant", tenant, "branch", branch, "imei", imei, "isLocal", isLocal));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean closeDeliveryOrder(String orderId) throws Exception {
        // No tenant key, so the device tenant is sent.
        return bool("closeDeliveryOrder", params("orderId", orderId));
    }

    @Override
    public boolean closeDelivery(String deliveryNumber, String closedBy, String orderId) throws Exception {
        return bool("closeDelivery", params("deliveryNumber", deliveryNumber, "closedBy", closedBy, "orderId", orderId));
    }

    @Override
    public void getShifts(String tenant) throws Exception {
        final ShiftDao dao = LoadContext.getShiftService();
        replace("getShifts", params("tenant", tenant), Shift.class, dao::deleteAll, dao::insert);
    }

    @Override
    public void getProfitCenters(String tenant) throws Exception {
        final ProfitCenterDao dao = LoadContext.getProfitCenterService();
        replace("getProfitCenters", params("tenant", tenant), ProfitCenter.class, dao::deleteAll, dao::insert);
    }

    @Override
    public void getDeliveryService(String tenant) throws Exception {
        final Dao<Delivery, Integer> table = LoadContext.getHelper().getDeliveryDao();
        // The table is emptied through the ORMLite Delivery DAO's delete builder, which with no
        // where clause removes every row, while rows are inserted through LoadContext's
        // DeliveryDao.
        replace("getDeliveryService", params("tenant", tenant), Delivery.class,
                () -> table.deleteBuilder().delete(), LoadContext.getDeliveryDao()::insert);
    }

    @Override
    public void getDiscountCategoryService(String tenant) throws Exception {
        final DiscountCategoryDao dao = LoadContext.getDiscountCategoryDao();
        replace("getDiscountCategoryService", params("tenant", tenant), DiscountCategory.class, dao::deleteAllDiscountCategory, dao::insert);
    }

    @Override
    public void getExpenseCategories(String tenant) throws Exception {
        final ExpenseCategoryDao dao = LoadContext.getExpenseCategoryDao();
        replace("getExpenseCategories", params("tenant", tenant), ExpenseCategory.class, dao::deleteAll, dao::insert);
    }

    @Override
    public void getCancelCategories(String tenant) throws Exception {
        final CancelCategoryDao dao = LoadContext.getCancelCategoryDao();
        replace("getCancelCategories", params("tenant", tenant), CancelCategory.class, dao::deleteAllCancelCategories, dao::insert);
    }

    @Override
    public void getUoms(String tenant, String branch) throws Exception {
        final MyUomDao dao = LoadContext.getMyUomDao();
        replace("getUoms", params("tenant", tenant, "branch", branch), MyUom.class, dao::deleteAll, dao::insert);
    }

    @Override
    public void getPricingTypes(String tenant, String branch) throws Exception {
        final PricingTypeDao dao = LoadContext.getPricingTypeDao();
        replace("getPricingTypes", params("tenant", tenant, "branch", branch), PricingType.class, dao::deleteAll, dao::insert);
    }

    @Override
    public void getBranches(String tenant) throws Exception {
        final BranchDao dao = LoadContext.getBranchService();
        replace("getBranches", params("tenant", tenant), Branch.class, dao::deleteAll, dao::insert);
    }

    @Override
    public void getMenuCategories(String tenant) throws Exception {
        final MenuCategoryDao dao = LoadContext.getMenuCategoryDao();
        replace("getMenuCategories", params("tenant", tenant), MenuCategory.class, dao::deleteAllMenuCategory, dao::insert);
    }

    @Override
    public void getSubCategories(String tenant, String branch) throws Exception {
        final MenuSubCategoryDao dao = LoadContext.getMenuSubCategoryDao();
        replace("getSubCategories", params("tenant", tenant, "branch", branch), MenuSubcategory.class, dao::deleteAll, dao::insert);
    }

    @Override
    public void getVendors(String tenant, String branch) throws Exception {
        final VendorDao dao = LoadContext.getVendorDao();
        replace("getVendors", params("tenant", tenant, "branch", branch), Vendor.class, dao::deleteAllVendors, dao::insert);
    }

    /**
     * Each tax arrives with its category; the category row keeps the tax's local row id in
     * tax_id, which TaxCategoryDao.getTaxCategoryByTaxId matches.
     */
    @Override
    public void getTaxes(String tenant, String branch) throws Exception {
        List<Tax> taxes = list("getTaxes", params("tenant", tenant, "branch", branch), Tax.class);
        // The downloaded list is fetched first; both tables are then emptied before any tax is
        // inserted, categories first.
        LoadContext.getTaxCategoryDao().deleteAll();
        LoadContext.getTaxDao().deleteAll();
        for (Tax tax : taxes) {
            LoadContext.getTaxDao().insert(tax);
            TaxCategory category = tax.getTaxCategory();
            if (category != null) {
                // The tax's id is read back right after its insert and narrowed to int for the
                // category's tax_id.
                category.setTaxId((int) tax.getId());
                LoadContext.getTaxCategoryDao().insert(category);
            }
        }
    }

    @Override
    public void getTaxByMenuCategory(String tenant, String branch) throws Exception {
        final TaxByMenuCategoryDao dao = LoadContext.getTaxByMenuCategoryDao();
        replace("getTaxByMenuCategory", params("tenant", tenant, "branch", branch), TaxByMenuCategory.class, dao::deleteAll, dao::insert);
    }

    @Override
    public void getCustomModifiers(String tenant) throws Exception {
        final CustomMenuModifierDao dao = LoadContext.getCustomMenuModifierDao();
        replace("getCustomModifiers", params("tenant", tenant), CustomMenuModifier.class, dao::deleteAllCustomModifier, dao::insert);
    }

    @Override
    public void getCurrencies(String tenant) throws Exception {
        final CurrencyDao dao = LoadContext.getCurrencyDao();
        replace("getCurrencies", params("tenant", tenant), Currency.class, dao::deleteAllCurrencies, dao::insert);
    }

    @Override
    public void getCurrencyRates(String tenant) throws Exception {
        final CurrencyRateDao dao = LoadContext.getCurrencyRateDao();
        replace("getCurrencyRates", params("tenant", tenant), CurrencyRate.class, dao::deleteAll, dao::insert);
    }

    @Override
    public void getMenuOptions(String tenant) throws Exception {
        final MenuOptionDao dao = LoadContext.getMenuOptionDao();
        replace("getMenuOptions", params("tenant", tenant), MenuOption.class, dao::deleteAll, dao::insert);
    }

    @Override
    public void getVouchers(String tenant) throws Exception {
        final VoucherDao dao = LoadContext.getVoucherDao();
        replace("getVouchers", params("tenant", tenant), Voucher.class, dao::deleteAll, dao::insert);
    }

    @Override
    public void getImages(String tenant) throws Exception {
        // Same handling as downloadImages; the two differ only in the server method called.
        saveImages("getImages", tenant);
    }

    @Override
    public String paytmPayment(String prnCode, String amount, String receiptNo) throws Exception {
        return string("paytmPayment", params("prnCode", prnCode, "amount", amount, "receiptNo", receiptNo));
    }

    @Override
    public void downloadImages(String tenant) throws Exception {
        saveImages("downloadImages", tenant);
    }

    @Override
    public void assaignDeliveries(List<Delivery> deliveries, String tenant) throws Exception {
        // Each delivery is marked and updated only when the server accepts the whole list; a false
        // answer marks none of them.
        if (bool("assaignDeliveries", params("tenant", tenant, "deliveries", deliveries))) {
            for (Delivery delivery : deliveries) {
                delivery.setAssaign_sync("Y");
                LoadContext.getDeliveryDao().update(delivery);
            }
        }
    }

    @Override
    public void closeDeliveries(List<Delivery> deliveries, String tenant) throws Exception {
        // Same pattern as assaignDeliveries, setting the close flag instead.
        if (bool("closeDeliveries", params("tenant", tenant, "deliveries", deliveries))) {
            for (Delivery delivery : deliveries) {
                delivery.setClose_sync("Y");
                LoadContext.getDeliveryDao().update(delivery);
            }
        }
    }

    @Override
    public boolean assaignDeliveryBoy(String deliveryBoy, String deliveryNumber, String tenant) throws Exception {
        return bool("assaignDeliveryBoy", params("tenant", tenant, "deliveryBoy", deliveryBoy, "deliveryNumber", deliveryNumber));
    }

    @Override
    public void cancelSales(List<CancelSale> cancelList, String tenant, String branch) throws Exception {
        // Each cancel is its own request and its boolean result is ignored; an exception ends the
        // loop, and the cancels already sent stay sent.
        for (CancelSale cancel : cancelList) {
            cancelSales(cancel, tenant, branch);
        }
    }

    @Override
    public boolean cancelSales(CancelSale cancel, String tenant, String branch) throws Exception {
        return bool("cancelSales", params("tenant", tenant, "branch", branch, "cancel", cancel));
    }

    @Override
    public void downloadReport(String type, String date, String toDate, String tenant, int status, String terminal, String userId) throws Exception {
        // The report's sales are merged into the local table by receipt number, like
        // getSalesByReceipt.
        storeSales(list("downloadReport", params("tenant", tenant, "type", type, "date", date, "toDate", toDate,
                "status", status, "terminal", terminal, "userId", userId), PosSales.class));
    }

    /**
     * On "OK" the local Login row (read by offline login, auto-login and logout) is stored or
     * refreshed and the cashier is set.
     */
    @Override
    public String doLogin(String user, String password, String shift, String tenant, String terminal, String branch) throws Exception {
        JsonNode answer = post("doLogin", params("tenant", tenant, "user", user, "password", password,
                "shift", shift, "terminal", terminal, "branch", branch));
        // A missing "status" field gives null, which is returned as it is; any other value than
        // "OK", in any letter case, leaves local data unchanged.
        String status = text(answer.path("status"));
        if ("OK".equalsIgnoreCase(status)) {
            Login login = LoadContext.getLoginDao().getLoginByUser(user);
            // An existing row for this user is updated in place; otherwise a new row is created
            // and inserted.
            boolean isNew = login == null;
            if (isNew) {
                login = new Login();
                login.setUserId(user);
            }
            login.setPassword(password);
            // Role comes from the answer's "role" field, the business date from the device's
            // current one.
            login.setUser_role(text(answer.path("role")));
            login.setLogin_dtt_time(new Date());
            login.setBusiness_date(DeviceUtil.getInstance().getBusinessDate());
            login.setSendFlag("Y");
            if (isNew) {
                LoadContext.getLoginDao().insert(login);
            } else {
                LoadContext.getLoginDao().update(login);
            }
            // doLogout later reads this cashier code as its user.
            DeviceUtil.getInstance().setCashierCode(user);
        }
        return status;
    }

    @Override
    public boolean doSecLogin(String user, String password, String tenant) throws Exception {
        return bool("doSecLogin", params("tenant", tenant, "user", user, "password", password));
    }

    @Override
    public boolean doLogout(long sessionId, String imei) throws Exception {
        // No tenant key, so the device tenant is added; the user is the cashier set by the last
        // successful doLogin.
        return bool("doLogout", params("sessionId", sessionId, "imei", imei, "user", DeviceUtil.getInstance().getCashierCode()));
    }

    @Override
    public void downloadScreensByCinema(int cinemaId) throws Exception {
        final ScreenCinemaDao dao = LoadContext.getScreenCinemaDao();
        replace("downloadScreensByCinema", params("cinemaId", cinemaId), ScreenCinema.class, dao::deleteAll, dao::insert);
    }

    @Override
    public void downloadSeatsByScreen(int screenId) throws Exception {
        // Only an object answer is stored: the old row for this screen id is deleted and the new
        // one inserted, with screen_id set from the argument in place of whatever the server sent.
        JsonNode node = post("downloadSeatsByScreen", params("screenId", screenId));
        if (node != null && node.isObject()) {
            Screen screen = MAPPER.treeToValue(node, Screen.class);
            screen.setScreen_id(String.valueOf(screenId));
            LoadContext.getScreenDao().deleteScreenByScreenId(String.valueOf(screenId));
            LoadContext.getScreenDao().insert(screen);
        }
    }

    @Override
    public String searchDebitCard(String card, String tenant) throws Exception {
        return string("searchDebitCard", params("tenant", tenant, "card", card));
    }

    @Override
    public boolean doDeleteTicket(String ticketNumber, String branch, String loginId, String imei, String terminal,
                                  String terminalSection, String terminalType, String tenant) throws Exception {
        return bool("doDeleteTicket", params("tenant", tenant, "ticketNumber", ticketNumber, "branch", branch,
                "loginId", loginId, "imei", imei, "terminal", terminal, "terminalSection", terminalSection,
                "terminalType", terminalType));
    }

    @Override
    public String createProduct(CreateProduct createProduct, String tenant) throws Exception {
        return string("createProduct", params("tenant", tenant, "product", createProduct));
    }

    @Override
    public void getInventorycategories(String tenant) throws Exception {
        final InventoryCategoryDao dao = LoadContext.getInventoryCategoryDao();
        replace("getInventorycategories", params("tenant", tenant), InventoryCategory.class, dao::deleteAll, dao::insert);
    }

    /**
     * InventoryItemDao.deleteAll deletes nothing, so the table is cleared through ORMLite. Each
     * item's conversion rules are stored with inventory_id = the item's inventoryItemId.
     */
    @Override
    public void getInventoryItems(String tenant) throws Exception {
        List<InventoryItem> items = list("getInventoryItems", params("tenant", tenant), InventoryItem.class);
        LoadContext.getHelper().getInventoryItemDao().deleteBuilder().delete();
        // All conversion rules are removed along with the items, then stored again from each
        // downloaded item.
        LoadContext.getConversionRuleDao().deleteAll();
        for (InventoryItem item : items) {
            LoadContext.getInventoryItemDao().insert(item);
            Collection<ConversionRule> rules = item.getConversionRules();
            if (rules != null) {
                for (ConversionRule rule : rules) {
                    rule.setInventoryId(item.getInventoryItemId());
                    LoadContext.getConversionRuleDao().insert(rule);
                }
            }
        }
    }

    @Override
    public boolean createMenuCategory(String tenant, String name, String priority) throws Exception {
        return bool("createMenuCategory", params("tenant", tenant, "name", name, "priority", priority));
    }

    @Override
    public boolean createMenuSubCategory(String tenant, String name, String parent, String priority) throws Exception {
        return bool("createMenuSubCategory", params("tenant", tenant, "name", name, "parent", parent, "priority", priority));
    }

    @Override
    public String check_device_status(String imei, String branch, String tenant) throws Exception {
        return string("check_device_status", params("tenant", tenant, "imei", imei, "branch", branch));
    }

    @Override
    public boolean saveCustomerDetails(Customer customer, String tenant) throws Exception {
        boolean saved = bool("saveCustomerDetails", params("tenant", tenant, "customer", customer));
        if (saved) {
            customer.setFlag("Y");
            LoadContext.getCustomerDao().update(customer);
        }
        return saved;
    }

    @Override
    public Customer getCustomerDetails(String mobileNumber, String tenant) throws Exception {
        JsonNode node = post("getCustomerDetails", params("tenant", tenant, "phoneNumber", mobileNumber));
        // An answer that is not an object, or no body at all, gives null instead of a Customer.
        return node == null || !node.isObject() ? null : MAPPER.treeToValue(node, Customer.class);
    }
}
