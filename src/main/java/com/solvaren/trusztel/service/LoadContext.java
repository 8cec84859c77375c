/*
 * Keeps one shared DatabaseHelper and a set of data-access objects in static fields, so the whole
 * process uses a single instance of each. init builds the helper from an Android Context and a
 * database name, and getHelper hands it out; it stays null until init runs. Every getter for a
 * data-access object creates its implementation on the first call, stores it in its own static
 * field and returns that same object on every later call. Implementations such as LoginDaoImpl
 * look the helper up through getHelper each time they run, so init must come before their methods
 * are used, though the getters themselves never read the helper.
 */
package com.solvaren.trusztel.service;

import android.content.Context;

import com.solvaren.trusztel.domain.MappingGroupIdDao;

public class LoadContext {
    /**
     * Written only by init; each init call drops the previous reference and stores a fresh helper.
     */
    private static DatabaseHelper helper;
    /**
     * Builds a new helper on every call, even if one already exists. The cached data-access
     * objects are kept. Those that fetch the helper per operation, as LoginDaoImpl does, use the
     * new one from their next call on.
     */
    public static void init(Context context ,String databaseName){
       helper=new DatabaseHelper(context,databaseName);
    }

    /**
     * Returns null before init; LoginDaoImpl chains straight off this result, so its methods throw
     * NullPointerException if they run first.
     */
    public static DatabaseHelper getHelper() {
       return helper;
    }

    /**
     * Cache slots for the lazily built objects below. Each starts null, is set only by its own
     * getter, and nothing in this class clears it again.
     */
    private static TaxDao taxDao;
    private static TaxCategoryDao taxCategoryDao;
    private static TaxByMenuCategoryDao taxByMenuCategoryDao;
    private static MenuSubCategoryDao menuSubCategoryDao;
    private static MaterialRequestDao materialRequestDao;
    private static DeviceDao deviceDao;
    private static CancelCategoryDao cancelCategoryDao;
    private static PaymentDetailsDao paymentDetailsDao;
    private static CancelSaleDao cancelSaleDao;
    private static CurrencyDao currencyDao;
    private static CurrencyRateDao currencyRateDao;

    private static DeliveryDao deliveryDao;
    private static CustomerDao customerDao;
    private static CustomMenuModifierDao customMenuModifierDao;
    private static DiscountCategoryDao discountCategoryDao;
    private static LoginDao loginDao;
    private static MenuCategoryDao menuCategoryDao;
    private static MenuItemDao menuItemDao;
    private static MenuOptionDao menuOptionDao;
    private static PosCashDao posCashDao;
    private static PosSalesDao posSalesDao;
    private static VoucherDao voucherDao;
    /**
     * These four fields carry an Instance suffix and back getters named with Service, yet they
     * follow the same create-once rule as the Dao fields.
     */
    private static ProfitCenterDao profitCenterInstance;
    private static ProfitCenterKeyDao profitCenterKeyInstance;
    /**
     * Typed as the concrete BranchDaoImpl rather than its interface, which is why getBranchService
     * casts before storing.
     */
    private static BranchDaoImpl branchDaoInstance;
    /**
     * Also a concrete type, so getShiftService needs a cast on store as well.
     */
    private static ShiftDaoImpl shiftDaoInstance;
    private static SaleDao saleDao;
    private static DiningFloorDao diningFloorDao;
    private static PosItemsDao posItemsDao;
    private static DiningTableDao diningTableDao;
    private static SaleItemsDao saleItemsDao;
    private static SaleSubItemsdao saleSubItemsdao;
    private static SaleTableDao saleTableDao;
    private static PosTenantDao posTenantDao;
    private static ConversionRuleDao conversionRuleDao;
    private static InventoryItemDao inventoryItemDao;
    private static InventoryCategoryDao inventoryCategoryDao;

    private static ScreenDao screenDao;
    private static ScreenCinemaDao screenCinemaDao;
    private static ScreenLayoutDao screenLayoutDao;
    private static SeatMatrixDao seatMatrixDao;
    private static MQttDao mQttDao;
    /**
     * Holds an ItemModifierDao even though its name and getter speak of sale customization.
     */
    private static ItemModifierDao saleCustomizationDao;
    private static PricingTypeDao pricingTypeDao;
    private static ProductPriceDao productPriceDao;
    private static MyUomDao myUomDao;

    private static UnitConversionRuleDao unitConversionRuleDao;
    private static GoodsReceiptDao goodsReceiptDao;
    private static GoodsNotesDao goodsNotesDao;
    private static VendorDao vendorDao;

    //tax
    private static PosSaleTaxDao posSaleTaxDao;
    private static TaxItemDao taxItemDao;

    //expenses
    private static ExpenseCategoryDao expenseCategoryDao;
    private static ProcessExpenseDao processExpenseDao;
    /**
     * Its interface comes from the domain package through the import above, while
     * MappingGroupIdDaoImpl resolves from this service package.
     */
    private static MappingGroupIdDao mappingGroupIdDao;


    /**
     * Example: the first call sees null, builds a TaxDaoImpl, stores it and returns it. A second
     * call sees the stored object and returns it unchanged, so both callers share one instance.
     * The field is copied to a local first so the test and the return rely on a single read.
     */
    public  static  TaxDao getTaxDao() {
        TaxDao taxDaoFinal = taxDao;
        if (taxDaoFinal == null) {
            taxDaoFinal = new TaxDaoImpl();
            taxDao=taxDaoFinal;
        }
        return taxDaoFinal;
    }
    public  static  TaxCategoryDao getTaxCategoryDao() {
        TaxCategoryDao taxCategoryDaoFinal = taxCategoryDao;
        if (taxCategoryDaoFinal == null) {
            taxCategoryDaoFinal = new TaxCategoryDaoImpl();
            taxCategoryDao=taxCategoryDaoFinal;
        }
        return taxCategoryDaoFinal;
    }
    /**
     * Callers receive the cached TaxByMenuCategoryDaoImpl through its interface type, so only
     * members declared on TaxByMenuCategoryDao are visible to them.
     */
    public  static  TaxByMenuCategoryDao getTaxByMenuCategoryDao() {
        TaxByMenuCategoryDao taxByMenuCategoryDaoFinal = taxByMenuCategoryDao;
        if (taxByMenuCategoryDaoFinal == null) {
            taxByMenuCategoryDaoFinal = new TaxByMenuCategoryDaoImpl();
            taxByMenuCategoryDao=taxByMenuCategoryDaoFinal;
        }
        return taxByMenuCategoryDaoFinal;
    }
    public static MenuSubCategoryDao getMenuSubCategoryDao() {
        MenuSubCategoryDao menuSubCategoryDaoFinal = menuSubCategoryDao;
        if (menuSubCategoryDaoFinal == null) {
            menuSubCategoryDaoFinal = new MenuSubCategoryDaoImpl();
            menuSubCategoryDao=menuSubCategoryDaoFinal;
        }
        return menuSubCategoryDaoFinal;
    }
    /**
     * Builds MaterialRequestDaoImpl on demand; nothing in this getter reads the helper, so it can
     * be called before init.
     */
    public static MaterialRequestDao getMaterialRequestDao() {
        MaterialRequestDao materialRequestDaoFinal = materialRequestDao;
        if (materialRequestDaoFinal == null) {
            materialRequestDaoFinal = new MaterialRequestDaoImpl();
            materialRequestDao=materialRequestDaoFinal;
        }
        return materialRequestDaoFinal;
    }
    public static DeviceDao getDeviceDao() {
        DeviceDao deviceDaoFinal = deviceDao;
        if (deviceDaoFinal == null) {
            deviceDaoFinal = new DeviceDaoImpl();
            deviceDao=deviceDaoFinal;
        }
        return deviceDaoFinal;
    }
    public static CancelCategoryDao getCancelCategoryDao() {
        CancelCategoryDao cancelCategoryDaoFinal = cancelCategoryDao;
        if (cancelCategoryDaoFinal == null) {
            cancelCategoryDaoFinal = new CancelCategoryDaoImpl();
            cancelCategoryDao=cancelCategoryDaoFinal;
        }
        return cancelCategoryDaoFinal;
    }
    public static PaymentDetailsDao getPaymentDetailsDao() {
        PaymentDetailsDao paymentDetailsDaoFinal = paymentDetailsDao;
        if (paymentDetailsDaoFinal == null) {
            paymentDetailsDaoFinal = new PaymentDetailsDaoImpl();
            paymentDetailsDao=paymentDetailsDaoFinal;
        }
        return paymentDetailsDaoFinal;
    }
    /**
     * Never returns null: the result is either the cached object or the one just constructed.
     */
    public static CancelSaleDao getCancelSaleDao() {
        CancelSaleDao cancelSaleDaoFinal = cancelSaleDao;
        if (cancelSaleDaoFinal == null) {
            cancelSaleDaoFinal = new CancelSaleDaoImpl();
            cancelSaleDao=cancelSaleDaoFinal;
        }
        return cancelSaleDaoFinal;
    }
    /**
     * Currency and CurrencyRate getters hold separate objects; obtaining the rate object does not
     * build or require the currency one.
     */
    public static CurrencyDao getCurrencyDao() {
        CurrencyDao currencyDaoFinal = currencyDao;
        if (currencyDaoFinal == null) {
            currencyDaoFinal = new CurrencyDaoImpl();
            currencyDao=currencyDaoFinal;
        }
        return currencyDaoFinal;
    }
    public static CurrencyRateDao getCurrencyRateDao() {
        CurrencyRateDao currencyRateDaoFinal = currencyRateDao;
        if (currencyRateDaoFinal == null) {
            currencyRateDaoFinal = new CurrencyRateDaoImpl();
            currencyRateDao=currencyRateDaoFinal;
        }
        return currencyRateDaoFinal;
    }
    /**
     * Delivery and customer getters each own a separate field, so building one leaves the other
     * still null until it is asked for.
     */
    public static DeliveryDao getDeliveryDao() {
        DeliveryDao deliveryDaoFinal = deliveryDao;
        if (deliveryDaoFinal == null) {
            deliveryDaoFinal = new DeliveryDaoImpl();
            deliveryDao=deliveryDaoFinal;
        }
        return deliveryDaoFinal;
    }
    public static CustomerDao getCustomerDao() {
        CustomerDao customerDaoFinal = customerDao;
        if (customerDaoFinal == null) {
            customerDaoFinal = new CustomerDaoImpl();
            customerDao=customerDaoFinal;
        }
        return customerDaoFinal;
    }
    public static CustomMenuModifierDao getCustomMenuModifierDao() {
        CustomMenuModifierDao customMenuModifierDaoFinal = customMenuModifierDao;
        if (customMenuModifierDaoFinal == null) {
            customMenuModifierDaoFinal = new CustomMenuModifierDaoImpl();
            customMenuModifierDao=customMenuModifierDaoFinal;
        }
        return customMenuModifierDaoFinal;
    }
    public static DiscountCategoryDao getDiscountCategoryDao() {
        DiscountCategoryDao discountCategoryDaoFinal = discountCategoryDao;
        if (discountCategoryDaoFinal == null) {
            discountCategoryDaoFinal = new DiscountCategoryDaoImpl();
            discountCategoryDao=discountCategoryDaoFinal;
        }
        return discountCategoryDaoFinal;
    }
    /**
     * Returns this package's LoginDaoImpl. That class in turn calls getHelper().getLoginDao(), a
     * separate method on DatabaseHelper that shares this name.
     */
    public static LoginDao getLoginDao() {
        LoginDao loginDaoFinal = loginDao;
        if (loginDaoFinal == null) {
            loginDaoFinal = new LoginDaoImpl();
            loginDao=loginDaoFinal;
        }
        return loginDaoFinal;
    }
    /**
     * Menu category, item and option each have their own cached object; calling any one getter
     * does not populate the others.
     */
    public static MenuCategoryDao getMenuCategoryDao() {
        MenuCategoryDao menuCategoryDaoFinal = menuCategoryDao;
        if (menuCategoryDaoFinal == null) {
            menuCategoryDaoFinal = new MenuCategoryDaoImpl();
            menuCategoryDao=menuCategoryDaoFinal;
        }
        return menuCategoryDaoFinal;
    }
    public static MenuItemDao getMenuItemDao() {
        MenuItemDao menuItemDaoFinal = menuItemDao;
        if (menuItemDaoFinal == null) {
            menuItemDaoFinal = new MenuItemDaoImpl();
            menuItemDao=menuItemDaoFinal;
        }
        return menuItemDaoFinal;
    }
    public static MenuOptionDao getMenuOptionDao() {
        MenuOptionDao menuOptionDaoFinal = menuOptionDao;
        if (menuOptionDaoFinal == null) {
            menuOptionDaoFinal = new MenuOptionDaoImpl();
            menuOptionDao=menuOptionDaoFinal;
        }
        return menuOptionDaoFinal;
    }
    public static PosCashDao getPosCashDao() {
        PosCashDao posCashDaoFinal = posCashDao;
        if (posCashDaoFinal == null) {
            posCashDaoFinal = new PosCashDaoImpl();
            posCashDao=posCashDaoFinal;
        }
        return posCashDaoFinal;
    }
    /**
     * The same PosSalesDaoImpl serves every caller, so any state it holds between calls is shared
     * across all users of this getter.
     */
    public static PosSalesDao getPosSalesDao() {
        PosSalesDao posSalesDaoFinal = posSalesDao;
        if (posSalesDaoFinal == null) {
            posSalesDaoFinal = new PosSalesDaoImpl();
            posSalesDao=posSalesDaoFinal;
        }
        return posSalesDaoFinal;
    }
    public static VoucherDao getVoucherDao() {
        VoucherDao voucherDaoFinal = voucherDao;
        if (voucherDaoFinal == null) {
            voucherDaoFinal = new VoucherDaoImpl();
            voucherDao=voucherDaoFinal;
        }
        return voucherDaoFinal;
    }

    /**
     * Named as a service but returns ProfitCenterDao; the cache is profitCenterInstance, not a
     * field spelled like the type.
     */
    public static ProfitCenterDao getProfitCenterService() {
        ProfitCenterDao profitCenterDaoFinal = profitCenterInstance;
        if (profitCenterDaoFinal == null) {
            profitCenterDaoFinal = new ProfitCenterDaoImpl();
            profitCenterInstance = profitCenterDaoFinal;
        }
        return profitCenterDaoFinal;
    }

    /**
     * Pairs with the field profitCenterKeyInstance; a null there on the first call triggers
     * creation of ProfitCenterKeyDaoImpl.
     */
    public static ProfitCenterKeyDao getProfitCenterKeyService() {
        ProfitCenterKeyDao profitCenterKeyDaoFinal = profitCenterKeyInstance;
        if (profitCenterKeyDaoFinal == null) {
            profitCenterKeyDaoFinal = new ProfitCenterKeyDaoImpl();
            profitCenterKeyInstance = profitCenterKeyDaoFinal;
        }
        return profitCenterKeyDaoFinal;
    }

    /**
     * The local is typed BranchDao while the field is BranchDaoImpl, so the fresh object is cast
     * back before caching. The cast cannot fail because the object was built as BranchDaoImpl one
     * line earlier.
     */
    public static BranchDao getBranchService() {
        BranchDao branchDaoFinal = branchDaoInstance;
        if (branchDaoFinal == null) {
            branchDaoFinal = new BranchDaoImpl();
            branchDaoInstance = (BranchDaoImpl) branchDaoFinal;
        }
        return branchDaoFinal;
    }

    /**
     * Mirrors getBranchService: the down-cast to ShiftDaoImpl on store always succeeds, since the
     * value was constructed as that class just above.
     */
    public static ShiftDao getShiftService() {
        ShiftDao shiftDaoFinal = shiftDaoInstance;
        if (shiftDaoFinal == null) {
            shiftDaoFinal = new ShiftDaoImpl();
            shiftDaoInstance = (ShiftDaoImpl) shiftDaoFinal;
        }
        return shiftDaoFinal;
    }
    public static SaleDao getSaleDao() {
        SaleDao saleDaoFinal = saleDao;
        if (saleDaoFinal == null) {
            saleDaoFinal = new SaleDaoImpl();
            saleDao=saleDaoFinal;
        }
        return saleDaoFinal;
    }

    /**
     * Uses the short local name daoFinal; the create-once behaviour is identical to the other
     * getters.
     */
    public static DiningFloorDao getDiningFloorDao() {
        DiningFloorDao daoFinal = diningFloorDao;
        if (daoFinal == null) {
            daoFinal = new DiningFloorDaoImpl();
            diningFloorDao=daoFinal;
        }
        return daoFinal;
    }
    /**
     * Same create-once rule: the PosItemsDaoImpl built on the first call is returned to every
     * later caller.
     */
    public static PosItemsDao getPosItemsDao() {
        PosItemsDao posItemsDaoFinal = posItemsDao;
        if (posItemsDaoFinal == null) {
            posItemsDaoFinal = new PosItemsDaoImpl();
            posItemsDao=posItemsDaoFinal;
        }
        return posItemsDaoFinal;
    }
    public static DiningTableDao getDiningTableDao() {
        DiningTableDao diningTableDaoFinal = diningTableDao;
        if (diningTableDaoFinal == null) {
            diningTableDaoFinal = new DiningTableDaoImpl();
            diningTableDao=diningTableDaoFinal;
        }
        return diningTableDaoFinal;
    }
    public static SaleItemsDao getSaleItemsDao() {
        SaleItemsDao saleItemsDaoFinal = saleItemsDao;
        if (saleItemsDaoFinal == null) {
            saleItemsDaoFinal = new SaleItemsDaoImpl();
            saleItemsDao=saleItemsDaoFinal;
        }
        return saleItemsDaoFinal;
    }
    /**
     * The interface spelled SaleSubItemsdao is paired with SaleSubItemsDaoImpl; both names must be
     * used exactly as written.
     */
    public static SaleSubItemsdao getSaleSubItemsdao() {
        SaleSubItemsdao saleSubItemsDaoFinal = saleSubItemsdao;
        if (saleSubItemsDaoFinal == null) {
            saleSubItemsDaoFinal = new SaleSubItemsDaoImpl();
            saleSubItemsdao=saleSubItemsDaoFinal;
        }
        return saleSubItemsDaoFinal;
    }
    public static SaleTableDao getSaleTableDao() {
        SaleTableDao saleTableDaoFinal = saleTableDao;
        if (saleTableDaoFinal == null) {
            saleTableDaoFinal = new SaleTableDaoImpl();
            saleTableDao=saleTableDaoFinal;
        }
        return saleTableDaoFinal;
    }
    public static PosTenantDao getPosTenantDao() {
        PosTenantDao posTenantDaoFinal = posTenantDao;
        if (posTenantDaoFinal == null) {
            posTenantDaoFinal = new PosTenantDaoImpl();
            posTenantDao=posTenantDaoFinal;
        }
        return posTenantDaoFinal;
    }
    /**
     * ConversionRuleDao and UnitConversionRuleDao further down are separate types with separate
     * fields, so each getter caches its own object.
     */
    public static ConversionRuleDao getConversionRuleDao() {
        ConversionRuleDao conversionRuleDaoFinal = conversionRuleDao;
        if (conversionRuleDaoFinal == null) {
            conversionRuleDaoFinal = new ConversionRuleDaoImpl();
            conversionRuleDao=conversionRuleDaoFinal;
        }
        return conversionRuleDaoFinal;
    }
    /**
     * Inventory item and inventory category getters cache independently; first use of either
     * creates just that one.
     */
    public static InventoryItemDao getInventoryItemDao() {
        InventoryItemDao inventoryItemDaoFinal = inventoryItemDao;
        if (inventoryItemDaoFinal == null) {
            inventoryItemDaoFinal = new InventoryItemDaoImpl();
            inventoryItemDao=inventoryItemDaoFinal;
        }
        return inventoryItemDaoFinal;
    }
    public static InventoryCategoryDao getInventoryCategoryDao() {
        InventoryCategoryDao inventoryCategoryDaoFinal = inventoryCategoryDao;
        if (inventoryCategoryDaoFinal == null) {
            inventoryCategoryDaoFinal = new InventoryCategoryDaoImpl();
            inventoryCategoryDao=inventoryCategoryDaoFinal;
        }
        return inventoryCategoryDaoFinal;
    }

    /**
     * The screen, cinema, layout and seat-matrix getters each cache into their own field, so
     * asking for one never creates the others.
     */
    public static ScreenDao getScreenDao() {
        ScreenDao screenDaoFinal = screenDao;
        if (screenDaoFinal == null) {
            screenDaoFinal = new ScreenDaoImpl();
            screenDao=screenDaoFinal;
        }
        return screenDaoFinal;
    }
    public static ScreenCinemaDao getScreenCinemaDao() {
        ScreenCinemaDao screenCinemaDaoDaoFinal = screenCinemaDao;
        if (screenCinemaDaoDaoFinal == null) {
            screenCinemaDaoDaoFinal = new ScreenCinemaDaoImpl();
            screenCinemaDao=screenCinemaDaoDaoFinal;
        }
        return screenCinemaDaoDaoFinal;
    }
    public static ScreenLayoutDao getScreenLayoutDao() {
        ScreenLayoutDao screenLayoutDaoFinal = screenLayoutDao;
        if (screenLayoutDaoFinal == null) {
            screenLayoutDaoFinal = new ScreenLayoutDaoImpl();
            screenLayoutDao=screenLayoutDaoFinal;
        }
        return screenLayoutDaoFinal;
    }
    public static SeatMatrixDao getSeatMatrixDao() {
        SeatMatrixDao seatMatrixDaoFinal = seatMatrixDao;
        if (seatMatrixDaoFinal == null) {
            seatMatrixDaoFinal = new SeatMatrixDaoImpl();
            seatMatrixDao=seatMatrixDaoFinal;
        }
        return seatMatrixDaoFinal;
    }
    /**
     * Backs the MQttDao interface with MQttDaoImpl; one instance is shared by every caller after
     * the first.
     */
    public static MQttDao getMQttDao() {
        MQttDao mQttDAOFinal = mQttDao;
        if (mQttDAOFinal == null) {
            mQttDAOFinal = new MQttDaoImpl();
            mQttDao=mQttDAOFinal;
        }
        return mQttDAOFinal;
    }

    /**
     * Returns the ItemModifierDao type built as ItemModifierDaoImpl. Apart from the field, the
     * getter name is the only place the sale-customization wording appears.
     */
    public static ItemModifierDao getSaleCustomizationDao() {
        ItemModifierDao saleCustomizationDao1 = saleCustomizationDao;
        if (saleCustomizationDao1 == null) {
            saleCustomizationDao1 = new ItemModifierDaoImpl();
            saleCustomizationDao = saleCustomizationDao1;
        }
        return saleCustomizationDao1;
    }
    public static PricingTypeDao getPricingTypeDao() {
        PricingTypeDao pricingTypeDao1 = pricingTypeDao;
        if (pricingTypeDao1 == null) {
            pricingTypeDao1 = new PricingTypeDaoImpl();
            pricingTypeDao = pricingTypeDao1;
        }
        return pricingTypeDao1;
    }

    /**
     * From here on, locals carry a 1 suffix instead of Final; the null check, store and return are
     * unchanged.
     */
    public static ProductPriceDao getProductPriceDao() {
        ProductPriceDao productPriceDao1 = productPriceDao;
        if (productPriceDao1 == null) {
            productPriceDao1 = new ProductPriceDaoImpl();
            productPriceDao = productPriceDao1;
        }
        return productPriceDao1;
    }
    /**
     * Returns the shared MyUomDaoImpl; no setter exists here, so only this getter ever fills the
     * field.
     */
    public static MyUomDao getMyUomDao() {
        MyUomDao myUomDao1 = myUomDao;
        if (myUomDao1 == null) {
            myUomDao1 = new MyUomDaoImpl();
            myUomDao = myUomDao1;
        }
        return myUomDao1;
    }
    public static UnitConversionRuleDao getUnitConversionRuleDao() {
        UnitConversionRuleDao unitConversionRuleDao1 = unitConversionRuleDao;
        if (unitConversionRuleDao1 == null) {
            unitConversionRuleDao1 = new UnitConversionRuleDaoImpl();
            unitConversionRuleDao = unitConversionRuleDao1;
        }
        return unitConversionRuleDao1;
    }

    /**
     * Goods receipts and goods notes use two distinct implementations and fields, so their
     * instances are independent.
     */
    public static GoodsReceiptDao getGoodsReceiptDao() {
        GoodsReceiptDao goodsReceiptDao1 = goodsReceiptDao;
        if (goodsReceiptDao1 == null) {
            goodsReceiptDao1 = new GoodsReceiptDaoImpl();
            goodsReceiptDao = goodsReceiptDao1;
        }
        return goodsReceiptDao1;
    }
    public static GoodsNotesDao getGoodsNotesDao() {
        GoodsNotesDao goodsNotesDao1 = goodsNotesDao;
        if (goodsNotesDao1 == null) {
            goodsNotesDao1 = new GoodsNotesDaoImpl();
            goodsNotesDao = goodsNotesDao1;
        }
        return goodsNotesDao1;
    }
    /**
     * Vendor lookups share one VendorDaoImpl; a second call returns the object created by the
     * first.
     */
    public static VendorDao getVendorDao() {
        VendorDao vendorDaoFinal = vendorDao;
        if (vendorDaoFinal == null) {
            vendorDaoFinal = new VendorDaoImpl();
            vendorDao = vendorDaoFinal;
        }
        return vendorDaoFinal;
    }

    //tax
    public static PosSaleTaxDao getPosSaleTaxDao() {
        // PosSaleTaxDao has its own slot, apart from taxDao and taxItemDao, so none of the tax
        // getters builds another's object.
        PosSaleTaxDao posSaleTaxDao1 = posSaleTaxDao;
        if (posSaleTaxDao1 == null) {
            posSaleTaxDao1 = new PosSaleTaxDaoImpl();
            posSaleTaxDao = posSaleTaxDao1;
        }
        return posSaleTaxDao1;
    }
    /**
     * Builds TaxItemDaoImpl on first use and stores it in taxItemDao for all later calls.
     */
    public static TaxItemDao getTaxItemDao() {
        TaxItemDao taxItemDao1 = taxItemDao;
        if (taxItemDao1 == null) {
            taxItemDao1 = new TaxItemDaoImpl();
            taxItemDao = taxItemDao1;
        }
        return taxItemDao1;
    }

    //expenses
    public static ExpenseCategoryDao getExpenseCategoryDao() {
        // Expense category and process-expense objects are created separately, each on its own
        // first request.
        ExpenseCategoryDao expenseCategoryDao1 = expenseCategoryDao;
        if (expenseCategoryDao1 == null) {
            expenseCategoryDao1 = new ExpenseCategoryDaoImpl();
            expenseCategoryDao = expenseCategoryDao1;
        }
        return expenseCategoryDao1;
    }
    /**
     * The public name is getpProcessExpenseDao as written; it caches a ProcessExpenseDaoImpl in
     * processExpenseDao.
     */
    public static ProcessExpenseDao getpProcessExpenseDao() {
        ProcessExpenseDao processExpenseDao1 = processExpenseDao;
        if (processExpenseDao1 == null) {
            processExpenseDao1 = new ProcessExpenseDaoImpl();
            processExpenseDao = processExpenseDao1;
        }
        return processExpenseDao1;
    }
    /**
     * Only this getter writes mappingGroupIdDao; the groupIdDaoInstance field declared further
     * down is a different slot.
     */
    public static MappingGroupIdDao getMappingGroupIdDao() {
        MappingGroupIdDao mappingGroupIdDao1 = mappingGroupIdDao;
        if (mappingGroupIdDao1 == null) {
            mappingGroupIdDao1 = new MappingGroupIdDaoImpl();
            mappingGroupIdDao = mappingGroupIdDao1;
        }
        return mappingGroupIdDao1;
    }
    /**
     * Static fields may be declared below the methods that read them; this one holds the concrete
     * PrinterMappingImpl used by getMappingService.
     */
    private static PrinterMappingImpl mappingDaoInstance;

    private static MappingGroupIdDaoImpl groupIdDaoInstance;


    /**
     * Returns the PrinterMappingDao interface but stores the concrete class by casting the
     * just-built object, so the cast cannot fail.
     */
    public static PrinterMappingDao getMappingService() {
        PrinterMappingDao mappingDaoFinal = mappingDaoInstance;
        if (mappingDaoFinal == null) {
            mappingDaoFinal = new PrinterMappingImpl();
            mappingDaoInstance = (PrinterMappingImpl) mappingDaoFinal;
        }
        return mappingDaoFinal;
    }
}
