/*
 * Holds one tenant's settings as an ORMLite-mapped row. Feature switches are boolean columns,
 * company and contact details are strings, and a weekly count cycle day is an integer. Getters and
 * setters pass values through unchanged, and toString() prints every field.
 */
package com.solvaren.trusztel.domain;

import com.j256.ormlite.field.DatabaseField;

public class PosTenant {

    /**
     * The allow* and *ModuleEnabled flags are primitive booleans, so the fields can never be null,
     * and a freshly constructed tenant has every feature switched off until a setter turns it on.
     */
    @DatabaseField
    private boolean allowCinemaScreens;
    @DatabaseField
    private boolean allowTabCheckout;
    @DatabaseField
    private boolean allowTabInventory;
    @DatabaseField
    private boolean allowTableOrders;
    @DatabaseField
    private boolean allowTabPosSync;
    @DatabaseField
    private boolean allowTabPrint;
    /**
     * _id is the generated surrogate key ORMLite assigns on insert; it reads 0 before the row is
     * created.
     */
    @DatabaseField(generatedId = true)
    private long _id;
    /**
     * id is an ordinary int column, separate from the generated _id above. Nothing here links the
     * two, and an unset value reads as 0.
     */
    @DatabaseField
    private int id;
    @DatabaseField
    private boolean accessoryModuleEnabled;
    @DatabaseField
    private boolean active;
    @DatabaseField
    private String address;
    /**
     * expiryDate is plain text that is never parsed here. Comparing two such strings orders them
     * as dates only when the format is fixed-width and year first.
     */
    @DatabaseField
    private String expiryDate;
    @DatabaseField
    private String adminEmail;
    @DatabaseField
    private String adminUser;
    @DatabaseField
    private boolean allowSerializedItems;
    @DatabaseField
    private boolean assetModuleEnabled;
    @DatabaseField
    private String businessModel;
    @DatabaseField
    private String businessTemplate;
    @DatabaseField
    private String city;
    @DatabaseField
    private String companyName;
    /**
     * weeklyCountCycleDay has no range check and defaults to 0. Which number maps to which day is
     * not fixed in this class.
     */
    @DatabaseField
    private int weeklyCountCycleDay;

    /**
     * ORMLite and Jackson need this no-argument constructor to instantiate rows reflectively
     * before populating fields.
     */
    public PosTenant(){
    }

    public boolean isAllowCinemaScreens() {
        return allowCinemaScreens;
    }

    public void setAllowCinemaScreens(boolean allowCinemaScreens) {
        this.allowCinemaScreens = allowCinemaScreens;
    }

    public boolean isAllowTabCheckout() {
        return allowTabCheckout;
    }

    public void setAllowTabCheckout(boolean allowTabCheckout) {
        this.allowTabCheckout = allowTabCheckout;
    }

    public boolean isAllowTabInventory() {
        return allowTabInventory;
    }

    public void setAllowTabInventory(boolean allowTabInventory) {
        this.allowTabInventory = allowTabInventory;
    }

    public boolean isAllowTableOrders() {
        return allowTableOrders;
    }

    public void setAllowTableOrders(boolean allowTableOrders) {
        this.allowTableOrders = allowTableOrders;
    }

    public boolean isAllowTabPosSync() {
        return allowTabPosSync;
    }

    public void setAllowTabPosSync(boolean allowTabPosSync) {
        this.allowTabPosSync = allowTabPosSync;
    }

    public boolean isAllowTabPrint() {
        return allowTabPrint;
    }

    public void setAllowTabPrint(boolean allowTabPrint) {
        this.allowTabPrint = allowTabPrint;
    }

    /**
     * getId/setId work on the int id column, while get_id/set_id below work on the generated key.
     * Jackson exposes them as two separate properties, id and _id.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public boolean isAccessoryModuleEnabled() {
        return accessoryModuleEnabled;
    }

    public void setAccessoryModuleEnabled(boolean accessoryModuleEnabled) {
        this.accessoryModuleEnabled = accessoryModuleEnabled;
    }

    /**
     * active is a primitive boolean with default false, so a tenant built in code reads as
     * inactive until setActive(true) is called.
     */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAdminEmail() {
        return adminEmail;
    }

    public void setAdminEmail(String adminEmail) {
        this.adminEmail = adminEmail;
    }

    public String getAdminUser() {
        return adminUser;
    }

    public void setAdminUser(String adminUser) {
        this.adminUser = adminUser;
    }

    public boolean isAllowSerializedItems() {
        return allowSerializedItems;
    }

    public void setAllowSerializedItems(boolean allowSerializedItems) {
        this.allowSerializedItems = allowSerializedItems;
    }

    public boolean isAssetModuleEnabled() {
        return assetModuleEnabled;
    }

    public void setAssetModuleEnabled(boolean assetModuleEnabled) {
        this.assetModuleEnabled = assetModuleEnabled;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getBusinessModel() {
        return businessModel;
    }

    public void setBusinessModel(String businessModel) {
        this.businessModel = businessModel;
    }

    public String getBusinessTemplate() {
        return businessTemplate;
    }

    public void setBusinessTemplate(String businessTemplate) {
        this.businessTemplate = businessTemplate;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getWeeklyCountCycleDay() {
        return weeklyCountCycleDay;
    }

    public void setWeeklyCountCycleDay(int weeklyCountCycleDay) {
        this.weeklyCountCycleDay = weeklyCountCycleDay;
    }

    /**
     * Every field is printed, _id first and the allow* flags last. A null String shows as 'null'
     * inside its quotes.
     */
    @Override
    public String toString() {
        return "PosTenant{" +
                "_id=" + _id +
                ", accessoryModuleEnabled=" + accessoryModuleEnabled +
                ", active=" + active +
                ", address='" + address + '\'' +
                ", expiryDate='" + expiryDate + '\'' +
                ", adminEmail='" + adminEmail + '\'' +
                ", adminUser='" + adminUser + '\'' +
                ", allowSerializedItems=" + allowSerializedItems +
                ", assetModuleEnabled=" + assetModuleEnabled +
                ", businessModel='" + businessModel + '\'' +
                ", businessTemplate='" + businessTemplate + '\'' +
                ", city='" + city + '\'' +
                ", companyName='" + companyName + '\'' +
                ", weeklyCountCycleDay=" + weeklyCountCycleDay +
                ", id=" + id +
                ", allowCinemaScreens=" + allowCinemaScreens +
                ", allowTabCheckout=" + allowTabCheckout +
                ", allowTabInventory=" + allowTabInventory +
                ", allowTableOrders=" + allowTableOrders +
                ", allowTabPosSync=" + allowTabPosSync +
                ", allowTabPrint=" + allowTabPrint +
                '}';
    }
}
