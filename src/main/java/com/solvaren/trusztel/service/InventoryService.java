/*
 * Declares the server-facing operations of the terminal, keyed mostly by a tenant string and often
 * by a branch id, with several methods taking a server URL. Upload-style methods take a domain
 * object and report success as a boolean. The many void get methods hand nothing back, so whatever
 * they fetch reaches callers only through side effects of the implementation. Login, device
 * registration and terminal-code lookups return strings. Every method except setDeviceDetails and
 * getTerminalCode declares throws Exception, so callers must catch or propagate it.
 */
package com.solvaren.trusztel.service;

import android.content.Context;

import com.solvaren.trusztel.domain.CancelSale;
import com.solvaren.trusztel.domain.CreateProduct;
import com.solvaren.trusztel.domain.Customer;
import com.solvaren.trusztel.domain.Delivery;
import com.solvaren.trusztel.domain.GoodsReceipt;
import com.solvaren.trusztel.domain.MROStatus;
import com.solvaren.trusztel.domain.MaterialRequest;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.PosCash;
import com.solvaren.trusztel.domain.PosSales;
import com.solvaren.trusztel.domain.ProcessExpense;
import com.solvaren.trusztel.domain.Sale;

import java.util.List;
import java.util.Map;

public interface InventoryService {

	public boolean doSendCash(PosCash posCash,String tenant) throws Exception;
	
	public String processExpenses(ProcessExpense processExpense,String tenant) throws Exception;

	public boolean getPosTenant(String url) throws Exception;

	/**
	 * The final modifier on an interface parameter does not bind implementations, so the final
	 * markers here and on later methods serve only as documentation.
	 */
	public boolean uploadGRNItems(final GoodsReceipt goodsReceipt,
			String branchId, String tenant) throws Exception;

	public boolean uploadStockTransferItems(final GoodsReceipt goodsReceipt,
			String branchId, String tenant) throws Exception;

	public boolean uploadMaterialRequestOrder(
			MaterialRequest materialRequest, String tenant) throws Exception;

	public List<MenuItem> getCurrentStock(String branch, String businessDate, String tenant) throws Exception;
	
	public List<MROStatus> getOpenMRO(String branch, String tenant)throws Exception;
	
	/**
	 * Takes an android.content.Context, so it can only be called where an Android context is at
	 * hand, unlike the rest of the interface.
	 */
	public String getMobileLoginData(final Context context, String branchname, String branchId) throws Exception;

	public void getMenus(String tenant) throws Exception;

	public void getSalesByReceipt(String branchId) throws Exception;

	public String creditTransaction(String card, final Sale sale) throws Exception;
	
	public String debitTransaction(String card, final Sale sale) throws Exception;

	/**
	 * This is one of the two methods without a throws clause. Device and application details
	 * travel as untyped maps, so the compiler does not check their keys or value types.
	 */
	public String setDeviceDetails(String tenant, String branch, String terminal, Map<String, Object> deviceDBDto, Map<String, Object> application);
	
	public boolean loginToServer(String iroasUrl, String terminalId) throws Exception;

	public String register_device(String serverUrl, String deviceId, String terminalId, String deviceType) throws Exception;

	public String upgrade_device(String serverUrl, String deviceId, String terminalId, String deviceType) throws Exception;

	public void setProductPrices(String branch, String tenant) throws Exception;

	public void setUnitConversionRules(String branch, String tenant) throws Exception;

	public boolean uploadSalesToServer(PosSales posSales, String tenant) throws Exception;
	
	/**
	 * Declares no checked exception, so any failure must surface through the returned string or an
	 * unchecked exception.
	 */
	public String getTerminalCode(String serverUrl, String branchId, String terminalId, boolean isLocal);
	
	public boolean closeDeliveryOrder(String orderId) throws Exception;
	
	/**
	 * Parameter order is deliveryNumber, closedBy, orderId, whereas closeDeliveryOrder takes the
	 * order id alone. All are Strings, so a swapped argument compiles silently.
	 */
	public boolean closeDelivery(String deliveryNumber,String closedBy,String orderId) throws Exception;
	
	public void getShifts(String tenant) throws Exception;
	
	public void getProfitCenters(String tenant) throws Exception;
	
	public void getDeliveryService(String tenant) throws Exception;

	public void getDiscountCategoryService(String tenant) throws Exception;
	
	public void getExpenseCategories(String tenant) throws Exception;

	public void getCancelCategories(String tenant) throws Exception;
	
	public void getUoms(String tenant, String branchId) throws Exception;
	
	public void getPricingTypes(String tenant, String branchId) throws Exception;
	
	public void getBranches(String tenant) throws Exception;

	public void getMenuCategories(String tenant) throws Exception;
	
	public void getSubCategories(final String tenant, String branch) throws Exception;
	
	public void getVendors(String tenant, String branchId) throws Exception;
	
	public void getTaxes(String tenant, String branchId) throws Exception;
	
	public void getTaxByMenuCategory (String tenant, String branch) throws Exception;

	public void getCustomModifiers(String tenant) throws Exception;
	
	public void getCurrencies(String tenant) throws Exception;
	
	public void getCurrencyRates(String tenant) throws Exception;
	
	public void getMenuOptions(String tenant) throws Exception;
	
	public void getVouchers(String tenant) throws Exception;

	public void getImages(String tenant) throws Exception;
	
    public String paytmPayment(String prnCode, String amount, String transactionId) throws Exception;
	
	public void downloadImages(String tenant) throws Exception;
	
	public void assaignDeliveries(final List<Delivery> deliveries, String tenant) throws Exception;
	
	public void closeDeliveries(final List<Delivery> deliveries, String tenant) throws Exception;

    /**
     * All three arguments are Strings, so swapping the delivery boy and the delivery number still
     * compiles without error.
     */
    public boolean assaignDeliveryBoy(String deliveryBoy,String deliveryNumber,String tenant)
            throws Exception;

	/**
	 * There are two overloads. This list form returns nothing, while the single-item form below
	 * reports success as a boolean, so the return value does not show the caller the outcome for
	 * each item in a batch.
	 */
	public void cancelSales(final List<CancelSale> cancellist, String tenant, final String branch) throws Exception;
	
	public boolean cancelSales(final CancelSale cancel, String tenant, final String branch) throws Exception;

	/**
	 * date and todate arrive as Strings, so the type does not enforce their format; status is the
	 * only int parameter.
	 */
	public void downloadReport(String type,String date, String todate, String tenant, int status, String terminalCode, String userId) throws Exception;
	
	/**
	 * Takes six String parameters in a fixed order, so a swapped branch code and device id still
	 * compiles.
	 */
	public String doLogin(String userName, String password, String branchCode, String businessDate, String deviceid,
						  String terminalCode) throws Exception;

	public boolean doSecLogin(String userId, String password, String url) throws Exception;
	
	public boolean doLogout(long sessionID, String machineId) throws Exception;

	public void downloadScreensByCinema(int cinemaId) throws Exception;

	public void downloadSeatsByScreen(int screenId) throws Exception;

	public String searchDebitCard(String cardNumber, String tenant) throws Exception;
	
	/**
	 * Takes eight String parameters, all positional, so argument order has to be checked by hand
	 * at each call site.
	 */
	public boolean doDeleteTicket(String ticketNumber, String branchId, String loginId, String deviceId, String terminalCode, String terminalSection, String terminalType, String tenant) throws  Exception;

	public String createProduct(CreateProduct createProduct, String tenant) throws Exception;

	public void getInventorycategories(String tenant) throws Exception;

	public void getInventoryItems(String tenant) throws Exception;
	
	public boolean createMenuCategory(String tenant,String name, String priority) throws Exception;
	
	public boolean createMenuSubCategory(String tenant,String name, String parent,  String priority) throws Exception;

	public String check_device_status(String serverUrl, String serial, String Client) throws Exception;
	
	public boolean saveCustomerDetails(Customer customer, String tenant) throws Exception;
	
	public Customer getCustomerDetails(String mobileNumber, String tenant) throws Exception;

}
