/*
 * Opens the app's SQLite database through OrmLite and hands out one DAO per entity type. Callers
 * build the helper with a database file name and then fetch DAOs through the getters. Each getter
 * creates its DAO on first use and keeps it in a field, so later calls return the same object. On
 * a fresh database, onCreate builds a table for each listed entity class. On an older stored
 * version, onUpgrade adds missing columns with ALTER TABLE, and existsColumnInTable lets it skip
 * columns that are already there. Raising DATABASE_VERSION is what makes existing installs take
 * the onUpgrade path.
 */
package com.solvaren.trusztel.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.solvaren.trusztel.domain.Branch;
import com.solvaren.trusztel.domain.CancelCategory;
import com.solvaren.trusztel.domain.CancelSale;
import com.solvaren.trusztel.domain.ConversionRule;
import com.solvaren.trusztel.domain.Currency;
import com.solvaren.trusztel.domain.CurrencyRate;
import com.solvaren.trusztel.domain.CustomMenuModifier;
import com.solvaren.trusztel.domain.Customer;
import com.solvaren.trusztel.domain.Delivery;
import com.solvaren.trusztel.domain.Device;
import com.solvaren.trusztel.domain.DiningFloor;
import com.solvaren.trusztel.domain.DiningTable;
import com.solvaren.trusztel.domain.DiscountCategory;
import com.solvaren.trusztel.domain.ExpenseCategory;
import com.solvaren.trusztel.domain.GoodsNotes;
import com.solvaren.trusztel.domain.GoodsReceipt;
import com.solvaren.trusztel.domain.InventoryCategory;
import com.solvaren.trusztel.domain.InventoryItem;
import com.solvaren.trusztel.domain.ItemModifier;
import com.solvaren.trusztel.domain.Login;
import com.solvaren.trusztel.domain.MQtt;
import com.solvaren.trusztel.domain.MappingGroupIDs;
import com.solvaren.trusztel.domain.MaterialRequest;
import com.solvaren.trusztel.domain.MaterialRequestItems;
import com.solvaren.trusztel.domain.MenuCategory;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.MenuOption;
import com.solvaren.trusztel.domain.MenuSubcategory;
import com.solvaren.trusztel.domain.MyUom;
import com.solvaren.trusztel.domain.PaymentDetails;
import com.solvaren.trusztel.domain.PosCash;
import com.solvaren.trusztel.domain.PosItems;
import com.solvaren.trusztel.domain.PosSaleTax;
import com.solvaren.trusztel.domain.PosSales;
import com.solvaren.trusztel.domain.PosTenant;
import com.solvaren.trusztel.domain.PricingType;
import com.solvaren.trusztel.domain.PrinterMapping;
import com.solvaren.trusztel.domain.ProcessExpense;
import com.solvaren.trusztel.domain.ProductPrice;
import com.solvaren.trusztel.domain.ProfitCenter;
import com.solvaren.trusztel.domain.ProfitCenterKeyMap;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.domain.SaleSubItems;
import com.solvaren.trusztel.domain.SaleTable;
import com.solvaren.trusztel.domain.Screen;
import com.solvaren.trusztel.domain.ScreenCinema;
import com.solvaren.trusztel.domain.ScreenLayout;
import com.solvaren.trusztel.domain.SeatMatrix;
import com.solvaren.trusztel.domain.Shift;
import com.solvaren.trusztel.domain.Tax;
import com.solvaren.trusztel.domain.TaxByMenuCategory;
import com.solvaren.trusztel.domain.TaxCategory;
import com.solvaren.trusztel.domain.TaxItem;
import com.solvaren.trusztel.domain.UnitConversionRule;
import com.solvaren.trusztel.domain.Vendor;
import com.solvaren.trusztel.domain.Voucher;
import com.solvaren.trusztel.domain.Vouchers;

import java.sql.SQLException;

/**
 * Extends OrmLiteSqliteOpenHelper, so the Android open-helper lifecycle (onCreate, onUpgrade) and
 * getDao come from the base class. This class adds the per-entity DAO caching and the schema steps
 * on top of that.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "ePOSDB.sqlite";
	/**
	 * The base helper compares this number with the version stored in the database file. If the
	 * stored version is lower, onUpgrade runs on the next open. So any column added to an entity
	 * class needs both a higher number here and a matching check-and-alter step in onUpgrade.
	 */
	private static final int DATABASE_VERSION = 12;

	/**
	 * Each DAO field starts null and is set only by its own getter. A field that is still null
	 * after its getter ran means getDao threw; the next call to that getter tries again.
	 */
	private Dao<Device, Integer> deviceDao;
	private Dao<ProfitCenter, Integer> profitCenterDao;
	private Dao<Screen, Integer> screenDao;
	private Dao<ScreenCinema, Integer> screenCinemaDao;
	private Dao<ScreenLayout, Integer> screenLayoutDao;
	private Dao<ProfitCenterKeyMap, Integer> profitCenterKeyDao;
	/**
	 * The explicit null is the same value any object field gets by default, so fields written with
	 * it and without it behave identically.
	 */
	private Dao<CancelSale, Integer> cancelSaleDao = null;
	private Dao<MaterialRequest, Integer> materialRequestDao;
	private Dao<Voucher, Integer> voucherDao;
	private Dao<PosSales, Integer> posSalesDao;
	private Dao<PosCash, Integer> posCashDao;
	private Dao<Login, Integer> loginDao;
	private Dao<MenuCategory, Integer> menuCategoryDao;
	private Dao<MenuSubcategory, Integer> menuSubcategoryDao;
	private Dao<MenuItem, Integer> menuItemDao;
	private Dao<MenuOption, Integer> menuOptionDao;
	private Dao<SaleItems, Integer> saleItemsDao;
	private Dao<SaleSubItems, Integer> saleSubItemsDao;
	private Dao<Sale, Integer> saleDao;
	private Dao<CancelCategory, Integer> cancelCategoryDao = null;
	/**
	 * Holds the DAO for ItemModifier, which getSaleCustomizationDao returns. The field and getter
	 * names do not match the entity type, so search by entity class when tracing where this table
	 * is used.
	 */
	private Dao<ItemModifier, Integer> saleCustomizationDao;
	private Dao<SaleTable, Integer> saleTableDao;
	private Dao<DiningFloor, Integer> diningFloorDao;
	private Dao<DiningTable, Integer> diningTableDao;
	private Dao<MaterialRequestItems, Integer> materialRequestItemsDao;
	/**
	 * Holds the ExpenseCategory DAO. ProcessExpense has its own field on the next line and its own
	 * getter.
	 */
	private Dao<ExpenseCategory, Integer> expenseDao = null;
	private Dao<ProcessExpense, Integer> processExpensesDao = null;
	private Dao<Currency, Integer> currencyDao = null;
	private Dao<CurrencyRate, Integer> currencyRateDao = null;
	private Dao<Customer, Integer> customerDao;
	private Dao<PosItems, Integer> posItemsDao;
	private Dao<Branch, Integer> branchDao = null;
	/**
	 * Holds the MappingGroupIDs DAO. getGroupIdDao is the only method that fills or returns it.
	 */
	private Dao<MappingGroupIDs, Integer> grouIdDao = null;
	private Dao<DiscountCategory, Integer> discountCategoryDao;
	private Dao<MQtt, Integer> mQttDao;
	private Dao<Delivery, Integer> deliveryDao = null;
	private Dao<CustomMenuModifier, Integer> customMenuModifierDao = null;
	private Dao<Shift, Integer> shiftDao;
	/**
	 * Holds the PrinterMapping DAO, which getMappingDao returns.
	 */
	private Dao<PrinterMapping, Integer> mappingDao;
	private Dao<PaymentDetails, Integer> paymentDetailsDao;

	private Dao<PosTenant, Integer> posTenantDao;
	private Dao<InventoryItem, Integer> inventoryItemDao;
	/**
	 * Read through getConversionRule, the one getter here whose name lacks the Dao suffix.
	 * ConversionRule is a separate entity and table from UnitConversionRule below.
	 */
	private Dao<ConversionRule, Integer> conversionRuleDao;
	private Dao<InventoryCategory, Integer> inventoryCategoryDao;
	private Dao<TaxCategory, Integer> taxCategoryDao;
	private Dao<Tax, Integer> taxDao;
	private Dao<TaxByMenuCategory, Integer> taxByMenuCategoryDao;
	private Dao<PosSaleTax, Integer> posSaleTaxeDao;
	private Dao<TaxItem, Integer> taxItemDao;

	private Dao<Vendor, Integer> vendorDao;

	private Dao<PricingType, Integer> pricingTypeDao;
	private Dao<ProductPrice, Integer> productPriceDao;
	private Dao<UnitConversionRule, Integer> unitConversionRuleDao;
	private Dao<MyUom, Integer> myUomDao;
	private Dao<GoodsNotes, Integer> goodsNotesDao;
	private Dao<GoodsReceipt, Integer> goodsReceiptDao;

	/**
	 * The file opened is the one named by localDatabaseName, so two different names give two
	 * separate databases, each with its own tables and stored version. The null argument selects
	 * SQLite's default cursor factory. The base helper opens the file lazily, so onCreate or
	 * onUpgrade runs on the first database access, not in this constructor.
	 */
	public DatabaseHelper(Context context, String localDatabaseName) {
		super(context, localDatabaseName, null, DATABASE_VERSION);
		// Prints the version this code expects, not the version stored in the file; the stored
		// version only appears in onUpgrade's log line.
		System.out.println("*********** Database Version " + DATABASE_VERSION + "   ");
	};

	/**
	 * Lazy getter, the pattern every getter below repeats. On the first call the field is null, so
	 * getDao builds the DAO and it is stored; on the second call the null check fails and the
	 * stored object is returned with no getDao call. No table is created here, so the TaxItem
	 * table must already exist from onCreate.
	 */
	public Dao<TaxItem, Integer> getTaxItemDao() {
		if (taxItemDao == null) {
			try {
				taxItemDao = getDao(TaxItem.class);
			} catch (SQLException e) {
				// The exception does not reach the caller. The field stays null, this call returns
				// null, and callers that skip a null check will fail later with a
				// NullPointerException.
				e.printStackTrace();
			}
		}
		return taxItemDao;
	}

	/**
	 * Same lazy pattern. The field name posSaleTaxeDao is kept as declared, and the getter name
	 * mirrors it.
	 */
	public Dao<PosSaleTax, Integer> getPosSaleTaxeDao() {
		if (posSaleTaxeDao == null) {
			try {
				posSaleTaxeDao = getDao(PosSaleTax.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return posSaleTaxeDao;
	}

	/**
	 * Tax, TaxCategory and TaxByMenuCategory each have their own DAO. No getter loads any other,
	 * so a caller that needs all three fetches each one.
	 */
	public Dao<Tax, Integer> getTaxDao() {
		if (taxDao == null) {
			try {
				taxDao = getDao(Tax.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return taxDao;
	}

	public Dao<TaxCategory, Integer> getTaxCategoryDao() {
		if (taxCategoryDao == null) {
			try {
				taxCategoryDao = getDao(TaxCategory.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return taxCategoryDao;
	}

	public Dao<TaxByMenuCategory, Integer> getTaxByMenuCategoryDao() {
		if (taxByMenuCategoryDao == null) {
			try {
				taxByMenuCategoryDao = getDao(TaxByMenuCategory.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return taxByMenuCategoryDao;
	}

	/**
	 * Vendor DAO. Its table is created near the end of onCreate, together with the goods receipt
	 * tables.
	 */
	public Dao<Vendor, Integer> getVendorDao() {
		if (vendorDao == null) {
			try {
				vendorDao = getDao(Vendor.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return vendorDao;
	}

	/**
	 * PricingType and ProductPrice are separate tables with separate DAOs, created one after the
	 * other in onCreate.
	 */
	public Dao<PricingType, Integer> getPricingTypeDao() {
		if (pricingTypeDao == null) {
			try {
				pricingTypeDao = getDao(PricingType.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return pricingTypeDao;
	}

	public Dao<ProductPrice, Integer> getProductPriceDao() {
		if (productPriceDao == null) {
			try {
				productPriceDao = getDao(ProductPrice.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return productPriceDao;
	}

	/**
	 * MyUom DAO. Its table is created just before UnitConversionRule in onCreate, but the two
	 * getters can be called in any order.
	 */
	public Dao<MyUom, Integer> getMyUomDao() {
		if (myUomDao == null) {
			try {
				myUomDao = getDao(MyUom.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return myUomDao;
	}

	public Dao<UnitConversionRule, Integer> getUnitConversionRuleDao() {
		if (unitConversionRuleDao == null) {
			try {
				unitConversionRuleDao = getDao(UnitConversionRule.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return unitConversionRuleDao;
	}

	public Dao<GoodsReceipt, Integer> getGoodsReceiptDao() {
		if (goodsReceiptDao == null) {
			try {
				goodsReceiptDao = getDao(GoodsReceipt.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return goodsReceiptDao;
	}

	/**
	 * GoodsNotes DAO. It is independent of the GoodsReceipt DAO above, and getting one does not
	 * build the other.
	 */
	public Dao<GoodsNotes, Integer> getGoodsNotesDao() {
		if (goodsNotesDao == null) {
			try {
				goodsNotesDao = getDao(GoodsNotes.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return goodsNotesDao;
	}

	/**
	 * MenuSubcategory DAO. Its table is created between MenuCategory and MenuItem in onCreate.
	 */
	public Dao<MenuSubcategory, Integer> getMenuSubcategoryDao() {
		if (menuSubcategoryDao == null) {
			try {
				menuSubcategoryDao = getDao(MenuSubcategory.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return menuSubcategoryDao;
	}

	/**
	 * Returns the ItemModifier DAO under the name getSaleCustomizationDao. Its table is the one
	 * onCreate creates from ItemModifier.class.
	 */
	public Dao<ItemModifier, Integer> getSaleCustomizationDao() {
		if (saleCustomizationDao == null) {
			try {
				saleCustomizationDao = getDao(ItemModifier.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return saleCustomizationDao;
	}

	public Dao<MQtt, Integer> getMQttDao() {
		if (mQttDao == null) {
			try {
				mQttDao = getDao(MQtt.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mQttDao;
	}

	/**
	 * Uses seatMatrixDao, which is declared further down the class. A method body can refer to an
	 * instance field declared anywhere in its class, so the later declaration makes no difference
	 * here.
	 */
	public Dao<SeatMatrix, Integer> getSeatMatrixDao() {
		if (seatMatrixDao == null) {
			try {
				seatMatrixDao = getDao(SeatMatrix.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return seatMatrixDao;
	}

	public Dao<ScreenLayout, Integer> getScreenLayoutDao() {
		if (screenLayoutDao == null) {
			try {
				screenLayoutDao = getDao(ScreenLayout.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return screenLayoutDao;
	}

	public Dao<ScreenCinema, Integer> getScreenCinemaDao() {
		if (screenCinemaDao == null) {
			try {
				screenCinemaDao = getDao(ScreenCinema.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return screenCinemaDao;
	}

	public Dao<Screen, Integer> getScreenDao() {
		if (screenDao == null) {
			try {
				screenDao = getDao(Screen.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return screenDao;
	}

	/**
	 * Declared after the methods that use it. Field order only affects the order of initializers,
	 * and this field has none, so it starts null like the others.
	 */
	private Dao<SeatMatrix, Integer> seatMatrixDao;

	public Dao<PosTenant, Integer> getPosTenantDao() {
		if (posTenantDao == null) {
			try {
				posTenantDao = getDao(PosTenant.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return posTenantDao;
	}

	/**
	 * Named without the Dao suffix but works the same way: the DAO is built on the first call, the
	 * cached field is returned after that, and null comes back if getDao threw.
	 */
	public Dao<ConversionRule, Integer> getConversionRule() {
		if (conversionRuleDao == null) {
			try {
				conversionRuleDao = getDao(ConversionRule.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return conversionRuleDao;
	}

	public Dao<InventoryItem, Integer> getInventoryItemDao() {
		if (inventoryItemDao == null) {
			try {
				inventoryItemDao = getDao(InventoryItem.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return inventoryItemDao;
	}

	public Dao<InventoryCategory, Integer> getInventoryCategoryDao() {
		if (inventoryCategoryDao == null) {
			try {
				inventoryCategoryDao = getDao(InventoryCategory.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return inventoryCategoryDao;
	}

	/**
	 * SaleTable DAO. Its table is distinct from the DiningTable table served by getDiningTableDao.
	 */
	public Dao<SaleTable, Integer> getSaleTableDao() {
		if (saleTableDao == null) {
			try {
				saleTableDao = getDao(SaleTable.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return saleTableDao;
	}

	/**
	 * SaleSubItems DAO. On upgraded databases this table also has the netAmount, taxInclusive,
	 * taxPct1, taxableAmount and inclusiveTaxAmount columns that onUpgrade adds.
	 */
	public Dao<SaleSubItems, Integer> getSaleSubItemsDao() {
		if (saleSubItemsDao == null) {
			try {
				saleSubItemsDao = getDao(SaleSubItems.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return saleSubItemsDao;
	}

	/**
	 * SaleItems DAO. On upgraded databases this table has the same tax columns as SaleSubItems,
	 * except inclusiveTaxAmount.
	 */
	public Dao<SaleItems, Integer> getSaleItemsDao() {
		if (saleItemsDao == null) {
			try {
				saleItemsDao = getDao(SaleItems.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return saleItemsDao;
	}

	public Dao<DiningTable, Integer> getDiningTableDao() {
		if (diningTableDao == null) {
			try {
				diningTableDao = getDao(DiningTable.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return diningTableDao;
	}

	/**
	 * PosItems DAO. onUpgrade gives this table taxInclusive, taxPct1 and taxableAmount, but not
	 * netAmount.
	 */
	public Dao<PosItems, Integer> getPosItemsDao() {
		if (posItemsDao == null) {
			try {
				posItemsDao = getDao(PosItems.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return posItemsDao;
	}

	public Dao<DiningFloor, Integer> getDiningFloorDao() {
		if (diningFloorDao == null) {
			try {
				diningFloorDao = getDao(DiningFloor.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return diningFloorDao;
	}

	/**
	 * Sale DAO. On an upgraded database, sales saved before the upgrade read isCashierSettled as
	 * the column default that onUpgrade sets.
	 */
	public Dao<Sale, Integer> getSaleDao() {
		if (saleDao == null) {
			try {
				saleDao = getDao(Sale.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return saleDao;
	}

	public Dao<MaterialRequestItems, Integer> getMaterialRequestItemsDao() {
		if (materialRequestItemsDao == null) {
			try {
				materialRequestItemsDao = getDao(MaterialRequestItems.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return materialRequestItemsDao;
	}

	public Dao<MaterialRequest, Integer> getMaterialRequestDao() {
		if (materialRequestDao == null) {
			try {
				materialRequestDao = getDao(MaterialRequest.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return materialRequestDao;
	}

	public Dao<Device, Integer> getDeviceDao() {
		if (deviceDao == null) {
			try {
				deviceDao = getDao(Device.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return deviceDao;
	}

	public Dao<Voucher, Integer> getVoucherDao() {
		if (voucherDao == null) {
			try {
				voucherDao = getDao(Voucher.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return voucherDao;
	}

	public Dao<PosSales, Integer> getPosSalesDao() {
		if (posSalesDao == null) {
			try {
				posSalesDao = getDao(PosSales.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return posSalesDao;
	}

	public Dao<PosCash, Integer> getPosCashDao() {
		if (posCashDao == null) {
			try {
				posCashDao = getDao(PosCash.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return posCashDao;
	}

	public Dao<MenuOption, Integer> getMenuOptionDao() {
		if (menuOptionDao == null) {
			try {
				menuOptionDao = getDao(MenuOption.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return menuOptionDao;
	}

	/**
	 * MenuItem DAO. On an upgraded database, items saved before the upgrade have taxPct1 at its
	 * 0.0 default and taxInclusive at the default 'true'.
	 */
	public Dao<MenuItem, Integer> getMenuItemDao() {
		if (menuItemDao == null) {
			try {
				menuItemDao = getDao(MenuItem.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return menuItemDao;
	}

	public Dao<MenuCategory, Integer> getMenuCategoryDao() {
		if (menuCategoryDao == null) {
			try {
				menuCategoryDao = getDao(MenuCategory.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return menuCategoryDao;
	}

	public Dao<Login, Integer> getLoginDao() {
		if (loginDao == null) {
			try {
				loginDao = getDao(Login.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return loginDao;
	}

	public Dao<DiscountCategory, Integer> getDiscountCategoryDao() {
		if (discountCategoryDao == null) {
			try {
				discountCategoryDao = getDao(DiscountCategory.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return discountCategoryDao;
	}

	public Dao<Delivery, Integer> getDeliveryDao() {
		if (deliveryDao == null) {
			try {
				deliveryDao = getDao(Delivery.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return deliveryDao;
	}

	public Dao<CustomMenuModifier, Integer> getCustomMenuModifierDao() {
		if (customMenuModifierDao == null) {
			try {
				customMenuModifierDao = getDao(CustomMenuModifier.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return customMenuModifierDao;
	}

	public Dao<Customer, Integer> getCustomerDao() {
		if (customerDao == null) {
			try {
				customerDao = getDao(Customer.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return customerDao;
	}

	public Dao<CurrencyRate, Integer> getCurrencyRateDao() {
		if (currencyRateDao == null) {
			try {
				currencyRateDao = getDao(CurrencyRate.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return currencyRateDao;
	}

	public Dao<Currency, Integer> getCurrencyDao() {
		if (currencyDao == null) {
			try {
				currencyDao = getDao(Currency.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return currencyDao;
	}

	/**
	 * The cast only fixes the type that the generic getDao returns; the object is the same one
	 * getDao built.
	 */
	public Dao<CancelSale, Integer> getCancelsaleDao() {
		if (cancelSaleDao == null) {
			try {
				cancelSaleDao = (Dao<CancelSale, Integer>) getDao(CancelSale.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return cancelSaleDao;
	}

	/**
	 * Same cast and the same lazy caching as getCancelsaleDao, applied to the CancelCategory
	 * entity.
	 */
	public Dao<CancelCategory, Integer> getCancelCategoryDao() {
		if (cancelCategoryDao == null) {
			try {
				cancelCategoryDao = (Dao<CancelCategory, Integer>) getDao(CancelCategory.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return cancelCategoryDao;
	}

	public Dao<ProfitCenter, Integer> getProfitCenterDao() {
		if (profitCenterDao == null) {
			try {
				profitCenterDao = getDao(ProfitCenter.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return profitCenterDao;
	}

	public Dao<ProfitCenterKeyMap, Integer> getProfitCenterKeyDao() {
		if (profitCenterKeyDao == null) {
			try {
				profitCenterKeyDao = getDao(ProfitCenterKeyMap.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return profitCenterKeyDao;
	}

	public Dao<Branch, Integer> getBranchDao() {
		if (branchDao == null) {
			try {
				branchDao = getDao(Branch.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return branchDao;
	}

	/**
	 * The getter name says Group while the field is named grouIdDao; both refer to the
	 * MappingGroupIDs DAO.
	 */
	public Dao<MappingGroupIDs, Integer> getGroupIdDao() {
		if (grouIdDao == null) {
			try {
				grouIdDao = getDao(MappingGroupIDs.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return grouIdDao;
	}

	public Dao<ExpenseCategory, Integer> getExpenseDao() {
		if (expenseDao == null) {
			try {
				expenseDao = getDao(ExpenseCategory.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return expenseDao;
	}

	public Dao<ProcessExpense, Integer> getProcessExpensesDao() {
		if (processExpensesDao == null) {
			try {
				processExpensesDao = getDao(ProcessExpense.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return processExpensesDao;
	}

	public Dao<Shift, Integer> getShiftDao() {
		if (shiftDao == null) {
			try {
				shiftDao = getDao(Shift.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return shiftDao;
	}

	/**
	 * Returns the PrinterMapping DAO. The name getMappingDao does not mention printers, and it is
	 * unrelated to MappingGroupIDs.
	 */
	public Dao<PrinterMapping, Integer> getMappingDao() {
		if (mappingDao == null) {
			try {
				mappingDao = getDao(PrinterMapping.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return mappingDao;
	}

	public Dao<PaymentDetails, Integer> getPaymentDetailsDao() {
		if (paymentDetailsDao == null) {
			try {
				paymentDetailsDao = getDao(PaymentDetails.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return paymentDetailsDao;
	}

	/**
	 * The base helper calls this once, when the database file has no stored version yet, and never
	 * again for that file. So a table for an entity class added later reaches existing installs
	 * only if onUpgrade creates it, and at present onUpgrade only adds columns.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			System.out.println("*****************CREATING TABLES******************");
			// TableUtils.createTable issues one CREATE TABLE built from the class's OrmLite
			// annotations and fails if the table already exists. Every entity that a getter serves
			// needs a line here, because getDao never creates tables.
			TableUtils.createTable(connectionSource, Device.class);

			TableUtils.createTable(connectionSource, ProfitCenter.class);
			TableUtils.createTable(connectionSource, Branch.class);
			TableUtils.createTable(connectionSource, Shift.class);

			TableUtils.createTable(connectionSource, CancelCategory.class);
			TableUtils.createTable(connectionSource, CancelSale.class);
			TableUtils.createTable(connectionSource, Currency.class);
			TableUtils.createTable(connectionSource, CurrencyRate.class);
			TableUtils.createTable(connectionSource, Delivery.class);
			TableUtils.createTable(connectionSource, Customer.class);
			TableUtils.createTable(connectionSource, CustomMenuModifier.class);

			TableUtils.createTable(connectionSource, DiscountCategory.class);
			TableUtils.createTable(connectionSource, Login.class);
			TableUtils.createTable(connectionSource, MenuCategory.class);
			TableUtils.createTable(connectionSource, MenuSubcategory.class);
			TableUtils.createTable(connectionSource, MenuItem.class);
			TableUtils.createTable(connectionSource, MenuOption.class);
			TableUtils.createTable(connectionSource, PosCash.class);
			TableUtils.createTable(connectionSource, PosItems.class);
			// Vouchers and Voucher are two distinct classes, each with its own table. Only Voucher
			// has a DAO getter in this class.
			TableUtils.createTable(connectionSource, Vouchers.class);
			TableUtils.createTable(connectionSource, PaymentDetails.class);
			TableUtils.createTable(connectionSource, PosSales.class);
			TableUtils.createTable(connectionSource, Voucher.class);

			TableUtils.createTable(connectionSource, MaterialRequest.class);
			TableUtils.createTable(connectionSource, MaterialRequestItems.class);
			TableUtils.createTable(connectionSource, SaleTable.class);

			// Sale-related tables are created one after another in this listed order. Nothing here
			// checks references between them, so moving these lines does not change the outcome.
			TableUtils.createTable(connectionSource, SaleSubItems.class);
			TableUtils.createTable(connectionSource, SaleItems.class);
			TableUtils.createTable(connectionSource, ItemModifier.class);
			TableUtils.createTable(connectionSource, Sale.class);

			TableUtils.createTable(connectionSource, DiningTable.class);
			TableUtils.createTable(connectionSource, DiningFloor.class);

			TableUtils.createTable(connectionSource, ExpenseCategory.class);
			TableUtils.createTable(connectionSource, ProcessExpense.class);
			TableUtils.createTable(connectionSource, PosTenant.class);

			TableUtils.createTable(connectionSource, ConversionRule.class);
			TableUtils.createTable(connectionSource, InventoryItem.class);
			TableUtils.createTable(connectionSource, InventoryCategory.class);

			TableUtils.createTable(connectionSource, ProfitCenterKeyMap.class);
			TableUtils.createTable(connectionSource, MappingGroupIDs.class);
			TableUtils.createTable(connectionSource, PrinterMapping.class);

			TableUtils.createTable(connectionSource, Screen.class);
			TableUtils.createTable(connectionSource, ScreenLayout.class);
			TableUtils.createTable(connectionSource, SeatMatrix.class);
			TableUtils.createTable(connectionSource, ScreenCinema.class);
			TableUtils.createTable(connectionSource, MQtt.class);

			TableUtils.createTable(connectionSource, PricingType.class);
			TableUtils.createTable(connectionSource, ProductPrice.class);

			TableUtils.createTable(connectionSource, MyUom.class);
			TableUtils.createTable(connectionSource, UnitConversionRule.class);
			TableUtils.createTable(connectionSource, GoodsReceipt.class);
			TableUtils.createTable(connectionSource, GoodsNotes.class);
			TableUtils.createTable(connectionSource, Vendor.class);

			// The five tax tables are created last. onUpgrade later adds taxName and related
			// columns to PosSaleTax and TaxItem on databases that predate those fields.
			TableUtils.createTable(connectionSource, TaxByMenuCategory.class);
			TableUtils.createTable(connectionSource, TaxCategory.class);
			TableUtils.createTable(connectionSource, Tax.class);
			TableUtils.createTable(connectionSource, PosSaleTax.class);
			TableUtils.createTable(connectionSource, TaxItem.class);

			System.out.println("*************************DONE CREATING TABLES STRUCTURE***************");

		} catch (android.database.SQLException e) {
			// Logs the error, then rethrows it unchecked so that opening the database fails
			// instead of carrying on without its tables.
			Log.e(DatabaseHelper.class.getName(), "UNABLE TO CREATE DATABASE", e);
			throw new RuntimeException(e);
		} catch (SQLException e) {
			// A java.sql.SQLException from TableUtils is only printed, and onCreate returns
			// normally. Any tables after the failing class are then not created in this run.
			e.printStackTrace();
		}
	}

	/**
	 * Runs whenever the stored version is lower than DATABASE_VERSION. It never looks at
	 * oldVersion or newVersion: every step first checks whether its column is already there, so a
	 * database at any older schema ends up with the same columns, and running it again adds
	 * nothing. The first failure skips every step after it and is thrown, so the new version is
	 * not stored and the next open runs the upgrade again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Both versions are logged, but none of the steps below branch on them.
			System.out.println("*********** Database Version " + oldVersion + "   " + newVersion);
			// Adds bill header and footer text columns to Branch, and existing branches get the
			// empty-string default. SQLite gives the declared type String numeric affinity,
			// because it contains none of INT, CHAR, CLOB, TEXT, BLOB, REAL, FLOA or DOUB; the
			// value '' stays text because it cannot be read as a number.
			if (!existsColumnInTable(database, "Branch", "billHeader")) {
				String sqlCommand = "ALTER TABLE Branch ADD COLUMN billHeader String DEFAULT ''";
				database.execSQL(sqlCommand);
			}

			if (!existsColumnInTable(database, "Branch", "billFooter")) {
				String sqlCommand = "ALTER TABLE Branch ADD COLUMN billFooter String DEFAULT ''";
				database.execSQL(sqlCommand);
			}

			// PosSaleTax and TaxItem each get their own taxName column; checking one table says
			// nothing about the other.
			if (!existsColumnInTable(database, "PosSaleTax", "taxName")) {
				String sqlCommand = "ALTER TABLE PosSaleTax ADD COLUMN taxName String DEFAULT ''";
				database.execSQL(sqlCommand);
			}

			if (!existsColumnInTable(database, "TaxItem", "taxName")) {
				String sqlCommand = "ALTER TABLE TaxItem ADD COLUMN taxName String DEFAULT ''";
				database.execSQL(sqlCommand);
			}

			// ALTER TABLE ADD COLUMN fills every existing row with the DEFAULT value. A double
			// column has REAL affinity, so the quoted '0.0' is stored as the number 0.0. So a
			// SaleSubItems row saved before the upgrade reads netAmount, taxPct1, taxableAmount
			// and inclusiveTaxAmount as 0.0.
			if (!existsColumnInTable(database, "SaleSubItems", "netAmount")) {
				String sqlCommand = "ALTER TABLE SaleSubItems ADD COLUMN netAmount double DEFAULT '0.0'";
				database.execSQL(sqlCommand);
			}

			if (!existsColumnInTable(database, "SaleSubItems", "taxInclusive")) {
				// Existing SaleSubItems rows get the default 'FALSE' for taxInclusive. SaleItems,
				// PosItems and Sale receive the same declaration in the steps below.
				String sqlCommand = "ALTER TABLE SaleSubItems ADD COLUMN taxInclusive BOOLEAN DEFAULT 'FALSE'";
				database.execSQL(sqlCommand);
			}

			if (!existsColumnInTable(database, "SaleSubItems", "taxPct1")) {
				String sqlCommand = "ALTER TABLE SaleSubItems ADD COLUMN taxPct1 double  DEFAULT '0.0'";
				database.execSQL(sqlCommand);
			}

			if (!existsColumnInTable(database, "SaleSubItems", "taxableAmount")) {
				String sqlCommand = "ALTER TABLE SaleSubItems ADD COLUMN taxableAmount double  DEFAULT '0.0'";
				database.execSQL(sqlCommand);
			}

			if (!existsColumnInTable(database, "SaleSubItems", "inclusiveTaxAmount")) {
				String sqlCommand = "ALTER TABLE SaleSubItems ADD COLUMN inclusiveTaxAmount double  DEFAULT '0.0'";
				database.execSQL(sqlCommand);
			}

			// PosSaleTax rows saved before the upgrade read taxableAmount as 0.0.
			if (!existsColumnInTable(database, "PosSaleTax", "taxableAmount")) {
				String sqlCommand = "ALTER TABLE PosSaleTax ADD COLUMN taxableAmount double DEFAULT '0.0'";
				database.execSQL(sqlCommand);
			}

			if (!existsColumnInTable(database, "PosSaleTax", "taxInclusive")) {
				// Here taxInclusive is declared String with an empty default, while the SaleItems,
				// SaleSubItems, PosItems and MenuItem versions are BOOLEAN.
				String sqlCommand = "ALTER TABLE PosSaleTax ADD COLUMN taxInclusive String DEFAULT ''";
				database.execSQL(sqlCommand);
			}

			// SaleItems gets the same four columns as SaleSubItems minus inclusiveTaxAmount, with
			// the same defaults.
			if (!existsColumnInTable(database, "SaleItems", "netAmount")) {
				String sqlCommand = "ALTER TABLE SaleItems ADD COLUMN netAmount double DEFAULT '0.0'";
				database.execSQL(sqlCommand);
			}

			if (!existsColumnInTable(database, "SaleItems", "taxInclusive")) {
				String sqlCommand = "ALTER TABLE SaleItems ADD COLUMN taxInclusive BOOLEAN DEFAULT 'FALSE'";
				database.execSQL(sqlCommand);
			}

			if (!existsColumnInTable(database, "SaleItems", "taxPct1")) {
				String sqlCommand = "ALTER TABLE SaleItems ADD COLUMN taxPct1 double  DEFAULT '0.0'";
				database.execSQL(sqlCommand);
			}

			if (!existsColumnInTable(database, "SaleItems", "taxableAmount")) {
				String sqlCommand = "ALTER TABLE SaleItems ADD COLUMN taxableAmount double  DEFAULT '0.0'";
				database.execSQL(sqlCommand);
			}

			// PosItems gets taxInclusive, taxPct1 and taxableAmount, but not netAmount.
			if (!existsColumnInTable(database, "PosItems", "taxInclusive")) {
				String sqlCommand = "ALTER TABLE PosItems ADD COLUMN taxInclusive BOOLEAN DEFAULT 'FALSE'";
				database.execSQL(sqlCommand);
			}

			if (!existsColumnInTable(database, "PosItems", "taxPct1")) {
				String sqlCommand = "ALTER TABLE PosItems ADD COLUMN taxPct1 double  DEFAULT '0.0'";
				database.execSQL(sqlCommand);
			}

			if (!existsColumnInTable(database, "PosItems", "taxableAmount")) {
				String sqlCommand = "ALTER TABLE PosItems ADD COLUMN taxableAmount double  DEFAULT '0.0'";
				database.execSQL(sqlCommand);
			}

			// Sales saved before this column existed get the 'FALSE' default for isCashierSettled.
			if (!existsColumnInTable(database, "Sale", "isCashierSettled")) {
				String sqlCommand = "ALTER TABLE Sale ADD COLUMN isCashierSettled BOOLEAN DEFAULT 'FALSE'";
				database.execSQL(sqlCommand);
			}

			// Existing menu items read taxPct1 as 0.0 after the upgrade.
			if (!existsColumnInTable(database, "MenuItem", "taxPct1")) {
				String sqlCommand = "ALTER TABLE MenuItem ADD COLUMN taxPct1 double DEFAULT '0.0'";
				database.execSQL(sqlCommand);
			}

			if (!existsColumnInTable(database, "MenuItem", "taxInclusive")) {
				// Existing menu items get taxInclusive 'true', unlike the sale and POS item
				// columns above, which default to 'FALSE'.
				String sqlCommand = "ALTER TABLE MenuItem ADD COLUMN taxInclusive BOOLEAN DEFAULT 'true'";
				database.execSQL(sqlCommand);
			}

		} catch (Exception e) {
			// SQLiteOpenHelper runs onUpgrade inside a transaction. So when this throws, the
			// columns added earlier in this call are rolled back too, and the next open starts
			// again from the first step.
			Log.e(DatabaseHelper.class.getName(), "Can't Alter databases", e);
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Checks whether a column exists in the table data or not.
	 * 
	 * @param db         the SQLiteDB
	 * @param tableName  table name
	 * @param columnName column name
	 * @return true if exists, else false
	 */
	private boolean existsColumnInTable(SQLiteDatabase db, String tableName, String columnName) {
		// Stays null if rawQuery throws, which is what the finally block checks.
		Cursor c = null;
		try {
			// true if no error occurs even if no records are retrieved
			c = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
			// getColumnIndex returns -1 when the cursor has no column by that name. For example,
			// it returns -1 when asked for taxName on a PosSaleTax table that has no taxName
			// column, so the method returns false and onUpgrade adds the column.
			int index = c.getColumnIndex(columnName);
			return index != -1;
		} catch (Exception e) {
			// A failing query, for example on a table that does not exist, is logged at debug
			// level and counted as a missing column. The caller then runs ALTER TABLE on that
			// table, which fails and makes onUpgrade throw.
			Log.d("existsColumnInTable", "When checking whether a column exists in the table, an error occurred: " + e.getMessage());
			return false;
		} finally {
			// c is still null when rawQuery itself threw, so there is no cursor to close;
			// otherwise the cursor is closed on both the return and the exception path.
			if (c != null) {
				c.close();
			}
		}
	}
}
