/*
 * Item that serves both as an ORMLite catalogue row and as an order line in memory. Line identity
 * rests on primaryItemCode, uom and primaryItemName alone, so equals and hashCode treat two lines
 * of the same item and unit as one whatever their quantity, notes or options; addItem then folds a
 * matching line into this one by adding quantities and recomputing price. clone gives a line its
 * own copies of the five collections, so edits to one line's lists leave the source untouched.
 */
package com.solvaren.trusztel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Catalogue item, also used as an order line. Only catalogue attributes are columns;
 * quantity, discounts, notes, parked state and the lists are order-line state.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MenuItem implements Serializable, Cloneable {

    /**
     * allowGeneratedIdInsert lets an id set before insert be written as is; an id left at 0 is
     * generated by the database instead.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private long id;
    /**
     * A separate id stored unchanged, not tied to the generated id.
     */
    @DatabaseField
    private long menuId;
    @JsonProperty
    @DatabaseField
    private String barCode;
    @DatabaseField
    private String primaryItemCode;
    @DatabaseField
    private String primaryItemName;
    @DatabaseField
    private String itemCode;
    @JsonProperty
    @DatabaseField
    private String altName;
    @JsonProperty
    @DatabaseField
    private String name;
    @DatabaseField
    private String category;
    @DatabaseField
    private String hsnCode;
    @DatabaseField
    private String uom;
    /**
     * addItem rewrites price as quantity times unitPrice; the setters store each value as given,
     * so the two can disagree until then.
     */
    @DatabaseField
    private double unitPrice;
    @DatabaseField
    private double price;
    @DatabaseField
    private double costPrice;
    @JsonProperty
    @DatabaseField
    private double maxPrice;
    @JsonProperty
    @DatabaseField
    private double minPrice;
    @DatabaseField
    private String image;
    @JsonProperty
    @DatabaseField
    private String brand;
    @JsonProperty
    @DatabaseField
    private long priority;
    @JsonProperty
    @DatabaseField
    private boolean active;
    @JsonProperty
    @DatabaseField
    private boolean hide;
    @DatabaseField
    private boolean allowCustomization;
    @JsonProperty
    @DatabaseField
    private boolean allowExtras;
    @JsonProperty
    @DatabaseField
    private boolean allowReplacement;
    @DatabaseField
    private int noOfSideItems;
    @DatabaseField
    private int noOfDrinks;
    @DatabaseField
    private long pricingType;
    @DatabaseField
    private double taxPct1;
    @DatabaseField
    private boolean taxInclusive;
    private double currentStock;
    /**
     * Starts at 1 so a new object counts as one unit; addItem adds to it.
     */
    private double quantity = 1;
    /**
     * discountAmount and discountPct are stored side by side and never applied here; price ignores
     * them.
     */
    private double discountAmount;
    private double discountPct;
    private String discountCategory;
    private String notes;
    private boolean parked;
    /**
     * Null until set; the getters return the stored container itself, not a copy.
     */
    private List<MenuOption> menuOptions;
    private List<CustomMenuModifier> customMenuModifiers;
    private List<ProductPrice> productPrices;
    private List<UnitConversionRule> unitConversionRules;
    private Map<Long, TaxItem> taxItems;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMenuId() {
        return menuId;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public String getPrimaryItemCode() {
        return primaryItemCode;
    }

    public void setPrimaryItemCode(String primaryItemCode) {
        this.primaryItemCode = primaryItemCode;
    }

    public String getPrimaryItemName() {
        return primaryItemName;
    }

    public void setPrimaryItemName(String primaryItemName) {
        this.primaryItemName = primaryItemName;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setAltName(String altName) {
        this.altName = altName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getHsnCode() {
        return hsnCode;
    }

    public void setHsnCode(String hsnCode) {
        this.hsnCode = hsnCode;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(double costPrice) {
        this.costPrice = costPrice;
    }

    public void setMaxPrice(double maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinPrice(double minPrice) {
        this.minPrice = minPrice;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public boolean isAllowCustomization() {
        return allowCustomization;
    }

    public void setAllowCustomization(boolean allowCustomization) {
        this.allowCustomization = allowCustomization;
    }

    public void setAllowExtras(boolean allowExtras) {
        this.allowExtras = allowExtras;
    }

    public void setAllowReplacement(boolean allowReplacement) {
        this.allowReplacement = allowReplacement;
    }

    public int getNoOfSideItems() {
        return noOfSideItems;
    }

    public int getNoOfDrinks() {
        return noOfDrinks;
    }

    public long getPricingType() {
        return pricingType;
    }

    public void setPricingType(long pricingType) {
        this.pricingType = pricingType;
    }

    public double getTaxPct1() {
        return taxPct1;
    }

    /**
     * Named get rather than is; Jackson still maps it to a taxInclusive property.
     */
    public boolean getTaxInclusive() {
        return taxInclusive;
    }

    public void setTaxInclusive(boolean taxInclusive) {
        this.taxInclusive = taxInclusive;
    }

    public double getCurrentStock() {
        return currentStock;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public double getDiscountPct() {
        return discountPct;
    }

    public void setDiscountPct(double discountPct) {
        this.discountPct = discountPct;
    }

    public void setDiscountCategory(String discountCategory) {
        this.discountCategory = discountCategory;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public boolean isParked() {
        return parked;
    }

    public void setParked(boolean parked) {
        this.parked = parked;
    }

    public List<MenuOption> getMenuOptions() {
        return menuOptions;
    }

    public void setMenuOptions(List<MenuOption> menuOptions) {
        this.menuOptions = menuOptions;
    }

    public List<CustomMenuModifier> getCustomMenuModifiers() {
        return customMenuModifiers;
    }

    public void setCustomMenuModifiers(List<CustomMenuModifier> customMenuModifiers) {
        this.customMenuModifiers = customMenuModifiers;
    }

    public List<ProductPrice> getProductPrices() {
        return productPrices;
    }

    public void setProductPrices(List<ProductPrice> productPrices) {
        this.productPrices = productPrices;
    }

    public List<UnitConversionRule> getUnitConversionRules() {
        return unitConversionRules;
    }

    public void setUnitConversionRules(List<UnitConversionRule> unitConversionRules) {
        this.unitConversionRules = unitConversionRules;
    }

    public Map<Long, TaxItem> getTaxItems() {
        return taxItems;
    }

    public void setTaxItems(Map<Long, TaxItem> taxItems) {
        this.taxItems = taxItems;
    }

    /**
     * Compares only primaryItemCode, uom and primaryItemName, each through Objects.equals so nulls
     * match nulls. Example: two lines with code A1, unit PCS and the same name but quantities 2
     * and 3 and different notes are equal; id, itemCode, prices and lists play no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also admits subclasses and rejects null, which therefore returns false here.
        if (!(o instanceof MenuItem)) {
            return false;
        }
        MenuItem other = (MenuItem) o;
        return Objects.equals(primaryItemCode, other.primaryItemCode) && Objects.equals(uom, other.uom)
                && Objects.equals(primaryItemName, other.primaryItemName);
    }

    /**
     * Hashes the same three fields as equals so equal lines land in the same bucket; changing any
     * of them while the item sits in a HashSet or as a HashMap key leaves it unfindable.
     */
    @Override
    public int hashCode() {
        return Objects.hash(primaryItemCode, uom, primaryItemName);
    }

    /**
     * Merges another line's quantity into this one and recomputes price from this line's
     * unitPrice; the other line's price, discounts, notes and options are ignored, and nothing
     * checks that it equals this one. Example: quantity 2 at unitPrice 50 plus a line of quantity
     * 3 gives quantity 5 and price 250.
     */
    public void addItem(MenuItem other) {
        quantity = quantity + other.getQuantity();
        // Runs after quantity is updated, so it prices the new total; swapping the two lines would
        // price the old quantity.
        price = quantity * unitPrice;
    }

    /**
     * super.clone copies every field shallowly, so without the copies below both objects would
     * share the same lists and map.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        MenuItem copy = (MenuItem) super.clone();
        // Each non-null container is replaced by a new one holding the same elements, so adding or
        // removing on the copy leaves this item's containers unchanged, though the elements
        // themselves remain shared; a null container stays null.
        if (menuOptions != null) {
            copy.menuOptions = new ArrayList<MenuOption>(menuOptions);
        }
        if (customMenuModifiers != null) {
            copy.customMenuModifiers = new ArrayList<CustomMenuModifier>(customMenuModifiers);
        }
        if (productPrices != null) {
            copy.productPrices = new ArrayList<ProductPrice>(productPrices);
        }
        if (unitConversionRules != null) {
            copy.unitConversionRules = new ArrayList<UnitConversionRule>(unitConversionRules);
        }
        if (taxItems != null) {
            copy.taxItems = new HashMap<Long, TaxItem>(taxItems);
        }
        return copy;
    }

    /**
     * Returns primaryItemName, or null when it was never set; string concatenation would then
     * print null.
     */
    @Override
    public String toString() {
        return primaryItemName;
    }
}
