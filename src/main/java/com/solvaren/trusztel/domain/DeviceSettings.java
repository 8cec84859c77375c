/*
 * Carries one device's configuration as a flat set of values: printer addresses and paper
 * settings, receipt and KOT text, credentials, counts, and a long run of boolean switches. All
 * fields except the two collections are public, and each field also has a matching getter and
 * setter, so a value written either way is seen by the other. No setter checks or converts its
 * input. mappingList holds FB_PrinterMapping entries and ProfitCentersKeyMap holds String pairs,
 * both shared by reference with callers. toString renders every field on one line.
 */
package com.solvaren.trusztel.domain;

import java.util.HashMap;
import java.util.List;

/**
 * The class declares no constructor, so Java's implicit no-argument constructor builds it and
 * leaves every value at its language default.
 */
public class DeviceSettings
{
	/**
	 * Text settings start as null until assigned; nothing here supplies a default, so any reader
	 * of these fields must handle null.
	 */
	public String businessTemplate;
	public String posPrinter;
	public String kotPrinter;
	/**
	 * device_model and image_size keep snake_case names, so their accessors are getDevice_model
	 * and getImage_size, with matching setters.
	 */
	public String device_model;

	/**
	 * paperWidth and kotPaperWidth are stored as text, unlike the int feed lengths below, and no
	 * setter checks that they hold a number.
	 */
	public String paperWidth;
	public String businessModel;
	public String receiptHeader;
	public String receiptFooter;
	public String kotHeader;
	public String kotPaperWidth;
	/**
	 * printerIp and kotPrinterIp are plain text kept beside the int ports; nothing here checks
	 * their format or ties an address to its port.
	 */
	public String printerIp;
	public String kotPrinterIp;
	public String macAddress;
	public String rennetixUsername;
	public String rennetixPassword;
	public String rennetixKey;
	public String merchantRef;
	public String paperCutCommand;
	public String prefTokenSeries;
	public String tenant;
	public String baseCurrency;
	/**
	 * password, rennetixPassword and rennetixKey are plain Strings, and all three appear verbatim
	 * in toString.
	 */
	public String password;
	public String deviceAdmin;
	/**
	 * token is a long that starts at 0; its setter stores any value, negative ones included.
	 */
	public long token;
	/**
	 * Every int setting starts at 0 and has no range check, so a count of 0 or a negative port is
	 * stored just as given.
	 */
	public int paperFeedLength;
	public int kotPaperFeedLength;
	public int criticalHour;
	public int image_size;
	/**
	 * printerPort and kotPrinterPort default to 0; TCP ports span 0 to 65535, and nothing here
	 * stops a larger int from being stored.
	 */
	public int printerPort;
	public int vendorId;
	public int kotPrinterPort;
	/**
	 * noofPrints and noOfKotPrints differ in capitalisation, and their accessors follow each name
	 * exactly, as getNoofPrints and getNoOfKotPrints.
	 */
	public int noofPrints;
	public int noOfKotPrints;
	public int prefKotvendorID;
	/**
	 * Every boolean switch starts as false, so a freshly built object reads false for each one
	 * until something sets it.
	 */
	public boolean terminalcodeinbill;
	public boolean profitcenterkeys;
	public boolean disableItemDelete;
	public boolean allowKotMapping;
	public boolean prefAllowEditQty;
	public boolean allowWaiter;
	public boolean allowDelete;
	public boolean authuserlogout;
	public boolean authopenTickets;
	public boolean authappexit;
	public boolean enableCheckOut;
	public boolean allowTax;
	public boolean allowPark;
	public boolean allowRennetix;
	public boolean allowAutoLogin;
	public boolean customer4all;
	public boolean prefAllowRoundoff;
	public boolean prefAllowMenuCreate;
	public boolean settlewithoutprint;
	public boolean allowfbcloud;
	public boolean settlewithkot;
	public boolean prefAllowpcSelection;
	public boolean prefAllowReprintAll;
	public boolean showRefDialog;
	public boolean payment_mode_print;
	public boolean enablePrinter;
	public boolean enableSalesToServer;
	public boolean printToken;
	public boolean prefAllowKOtPrint;
	public boolean allowDiningSelection;
	public boolean allowCustomItems;
	public boolean seatselection;
	/**
	 * mappingList has package access and no initializer, so it is null until setMappingList runs,
	 * and toString then prints null for it.
	 */
	List<FB_PrinterMapping> mappingList;
	/**
	 * The map starts empty rather than null, but setProfitCentersKeyMap can replace it with any
	 * reference, null included.
	 */
	private HashMap<String,String> ProfitCentersKeyMap = new HashMap<String,String>();

	public String getPaperWidth()
	{
		return paperWidth;
	}

	/**
	 * Stores the text as given, so a value such as "80mm" or an empty string is accepted the same
	 * way as "80".
	 */
	public void setPaperWidth(String paperWidth)
	{
		this.paperWidth = paperWidth;
	}

	public String getBusinessModel()
	{
		return businessModel;
	}

	public void setBusinessModel(String businessModel)
	{
		this.businessModel = businessModel;
	}

	public String getReceiptHeader()
	{
		return receiptHeader;
	}

	public void setReceiptHeader(String receiptHeader)
	{
		this.receiptHeader = receiptHeader;
	}

	public String getReceiptFooter()
	{
		return receiptFooter;
	}

	public void setReceiptFooter(String receiptFooter)
	{
		this.receiptFooter = receiptFooter;
	}

	public String getKotHeader()
	{
		return kotHeader;
	}

	public void setKotHeader(String kotHeader)
	{
		this.kotHeader = kotHeader;
	}

	public String getKotPaperWidth()
	{
		return kotPaperWidth;
	}

	public void setKotPaperWidth(String kotPaperWidth)
	{
		this.kotPaperWidth = kotPaperWidth;
	}

	public String getPrinterIp()
	{
		return printerIp;
	}

	/**
	 * Assigns the text unchanged, so leading or trailing spaces stay in the stored address.
	 */
	public void setPrinterIp(String printerIp)
	{
		this.printerIp = printerIp;
	}

	public String getDevice_model()
	{
		return device_model;
	}

	public void setDevice_model(String device_model)
	{
		this.device_model = device_model;
	}

	public String getPosPrinter()
	{
		return posPrinter;
	}

	public void setPosPrinter(String posPrinter)
	{
		this.posPrinter = posPrinter;
	}

	public String getKotPrinterIp()
	{
		return kotPrinterIp;
	}

	public void setKotPrinterIp(String kotPrinterIp)
	{
		this.kotPrinterIp = kotPrinterIp;
	}

	public String getKotPrinter()
	{
		return kotPrinter;
	}

	public void setKotPrinter(String kotPrinter)
	{
		this.kotPrinter = kotPrinter;
	}

	public String getMacAddress()
	{
		return macAddress;
	}

	public void setMacAddress(String macAddress)
	{
		this.macAddress = macAddress;
	}

	public String getRennetixUsername()
	{
		return rennetixUsername;
	}

	public void setRennetixUsername(String rennetixUsername)
	{
		this.rennetixUsername = rennetixUsername;
	}

	public String getRennetixPassword()
	{
		return rennetixPassword;
	}

	public void setRennetixPassword(String rennetixPassword)
	{
		this.rennetixPassword = rennetixPassword;
	}

	public String getRennetixKey()
	{
		return rennetixKey;
	}

	public void setRennetixKey(String rennetixKey)
	{
		this.rennetixKey = rennetixKey;
	}

	public String getMerchantRef()
	{
		return merchantRef;
	}

	public void setMerchantRef(String merchantRef)
	{
		this.merchantRef = merchantRef;
	}

	public String getPaperCutCommand()
	{
		return paperCutCommand;
	}

	public void setPaperCutCommand(String paperCutCommand)
	{
		this.paperCutCommand = paperCutCommand;
	}

	public String getPrefTokenSeries()
	{
		return prefTokenSeries;
	}

	public void setPrefTokenSeries(String prefTokenSeries)
	{
		this.prefTokenSeries = prefTokenSeries;
	}

	public String getTenant()
	{
		return tenant;
	}

	public void setTenant(String tenant)
	{
		this.tenant = tenant;
	}

	public String getBaseCurrency()
	{
		return baseCurrency;
	}

	public void setBaseCurrency(String baseCurrency)
	{
		this.baseCurrency = baseCurrency;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getBusinessTemplate()
	{
		return businessTemplate;
	}

	public void setBusinessTemplate(String businessTemplate)
	{
		this.businessTemplate = businessTemplate;
	}

	public long getToken()
	{
		return token;
	}

	public void setToken(long token)
	{
		this.token = token;
	}

	public int getPaperFeedLength()
	{
		return paperFeedLength;
	}

	public void setPaperFeedLength(int paperFeedLength)
	{
		this.paperFeedLength = paperFeedLength;
	}

	public int getKotPaperFeedLength()
	{
		return kotPaperFeedLength;
	}

	public void setKotPaperFeedLength(int kotPaperFeedLength)
	{
		this.kotPaperFeedLength = kotPaperFeedLength;
	}

	public int getCriticalHour()
	{
		return criticalHour;
	}

	public void setCriticalHour(int criticalHour)
	{
		this.criticalHour = criticalHour;
	}

	public int getImage_size()
	{
		return image_size;
	}

	public void setImage_size(int image_size)
	{
		this.image_size = image_size;
	}

	public int getPrinterPort()
	{
		return printerPort;
	}

	public void setPrinterPort(int printerPort)
	{
		this.printerPort = printerPort;
	}

	public int getVendorId()
	{
		return vendorId;
	}

	public void setVendorId(int vendorId)
	{
		this.vendorId = vendorId;
	}

	public int getKotPrinterPort()
	{
		return kotPrinterPort;
	}

	public void setKotPrinterPort(int kotPrinterPort)
	{
		this.kotPrinterPort = kotPrinterPort;
	}

	public int getNoofPrints()
	{
		return noofPrints;
	}

	/**
	 * Stored as given; with the default 0 or a negative value, nothing in this class raises the
	 * count to at least one.
	 */
	public void setNoofPrints(int noofPrints)
	{
		this.noofPrints = noofPrints;
	}

	public int getNoOfKotPrints()
	{
		return noOfKotPrints;
	}

	public void setNoOfKotPrints(int noOfKotPrints)
	{
		this.noOfKotPrints = noOfKotPrints;
	}

	public int getPrefKotvendorID()
	{
		return prefKotvendorID;
	}

	public void setPrefKotvendorID(int prefKotvendorID)
	{
		this.prefKotvendorID = prefKotvendorID;
	}

	public boolean isTerminalcodeinbill()
	{
		return terminalcodeinbill;
	}

	public void setTerminalcodeinbill(boolean terminalcodeinbill)
	{
		this.terminalcodeinbill = terminalcodeinbill;
	}

	/**
	 * This flag and ProfitCentersKeyMap are not linked in code: setting it false leaves the map's
	 * entries in place, and filling the map does not set it true.
	 */
	public boolean isProfitcenterkeys()
	{
		return profitcenterkeys;
	}

	public void setProfitcenterkeys(boolean profitcenterkeys)
	{
		this.profitcenterkeys = profitcenterkeys;
	}

	public boolean isDisableItemDelete()
	{
		return disableItemDelete;
	}

	public void setDisableItemDelete(boolean disableItemDelete)
	{
		this.disableItemDelete = disableItemDelete;
	}

	public boolean isAllowKotMapping()
	{
		return allowKotMapping;
	}

	public void setAllowKotMapping(boolean allowKotMapping)
	{
		this.allowKotMapping = allowKotMapping;
	}

	public boolean isPrefAllowEditQty()
	{
		return prefAllowEditQty;
	}

	public void setPrefAllowEditQty(boolean prefAllowEditQty)
	{
		this.prefAllowEditQty = prefAllowEditQty;
	}

	public boolean isAllowWaiter()
	{
		return allowWaiter;
	}

	public void setAllowWaiter(boolean allowWaiter)
	{
		this.allowWaiter = allowWaiter;
	}

	public boolean isAllowDelete()
	{
		return allowDelete;
	}

	public void setAllowDelete(boolean allowDelete)
	{
		this.allowDelete = allowDelete;
	}

	public boolean isAuthuserlogout()
	{
		return authuserlogout;
	}

	public void setAuthuserlogout(boolean authuserlogout)
	{
		this.authuserlogout = authuserlogout;
	}

	public boolean isAuthopenTickets()
	{
		return authopenTickets;
	}

	public void setAuthopenTickets(boolean authopenTickets)
	{
		this.authopenTickets = authopenTickets;
	}

	public boolean isAuthappexit()
	{
		return authappexit;
	}

	public void setAuthappexit(boolean authappexit)
	{
		this.authappexit = authappexit;
	}

	public boolean isEnableCheckOut()
	{
		return enableCheckOut;
	}

	public void setEnableCheckOut(boolean enableCheckOut)
	{
		this.enableCheckOut = enableCheckOut;
	}

	public boolean isAllowTax()
	{
		return allowTax;
	}

	public void setAllowTax(boolean allowTax)
	{
		this.allowTax = allowTax;
	}

	public boolean isAllowPark()
	{
		return allowPark;
	}

	public void setAllowPark(boolean allowPark)
	{
		this.allowPark = allowPark;
	}

	public boolean isAllowRennetix()
	{
		return allowRennetix;
	}

	public void setAllowRennetix(boolean allowRennetix)
	{
		this.allowRennetix = allowRennetix;
	}

	public boolean isAllowAutoLogin()
	{
		return allowAutoLogin;
	}

	public void setAllowAutoLogin(boolean allowAutoLogin)
	{
		this.allowAutoLogin = allowAutoLogin;
	}

	public boolean isCustomer4all()
	{
		return customer4all;
	}

	public void setCustomer4all(boolean customer4all)
	{
		this.customer4all = customer4all;
	}

	public boolean isPrefAllowRoundoff()
	{
		return prefAllowRoundoff;
	}

	public void setPrefAllowRoundoff(boolean prefAllowRoundoff)
	{
		this.prefAllowRoundoff = prefAllowRoundoff;
	}

	public boolean isPrefAllowMenuCreate()
	{
		return prefAllowMenuCreate;
	}

	public void setPrefAllowMenuCreate(boolean prefAllowMenuCreate)
	{
		this.prefAllowMenuCreate = prefAllowMenuCreate;
	}

	public boolean isSettlewithoutprint()
	{
		return settlewithoutprint;
	}

	public void setSettlewithoutprint(boolean settlewithoutprint)
	{
		this.settlewithoutprint = settlewithoutprint;
	}

	public boolean isAllowfbcloud()
	{
		return allowfbcloud;
	}

	public void setAllowfbcloud(boolean allowfbcloud)
	{
		this.allowfbcloud = allowfbcloud;
	}

	public boolean isSettlewithkot()
	{
		return settlewithkot;
	}

	public void setSettlewithkot(boolean settlewithkot)
	{
		this.settlewithkot = settlewithkot;
	}

	public boolean isPrefAllowpcSelection()
	{
		return prefAllowpcSelection;
	}

	public void setPrefAllowpcSelection(boolean prefAllowpcSelection)
	{
		this.prefAllowpcSelection = prefAllowpcSelection;
	}

	public boolean isPrefAllowReprintAll()
	{
		return prefAllowReprintAll;
	}

	public void setPrefAllowReprintAll(boolean prefAllowReprintAll)
	{
		this.prefAllowReprintAll = prefAllowReprintAll;
	}

	public boolean isShowRefDialog()
	{
		return showRefDialog;
	}

	public void setShowRefDialog(boolean showRefDialog)
	{
		this.showRefDialog = showRefDialog;
	}

	public boolean isPayment_mode_print()
	{
		return payment_mode_print;
	}

	public void setPayment_mode_print(boolean payment_mode_print)
	{
		this.payment_mode_print = payment_mode_print;
	}

	public boolean isEnablePrinter()
	{
		return enablePrinter;
	}

	public void setEnablePrinter(boolean enablePrinter)
	{
		this.enablePrinter = enablePrinter;
	}

	public boolean isEnableSalesToServer()
	{
		return enableSalesToServer;
	}

	public void setEnableSalesToServer(boolean enableSalesToServer)
	{
		this.enableSalesToServer = enableSalesToServer;
	}

	public boolean isPrintToken()
	{
		return printToken;
	}

	public void setPrintToken(boolean printToken)
	{
		this.printToken = printToken;
	}

	public boolean isPrefAllowKOtPrint()
	{
		return prefAllowKOtPrint;
	}

	public void setPrefAllowKOtPrint(boolean prefAllowKOtPrint)
	{
		this.prefAllowKOtPrint = prefAllowKOtPrint;
	}

	public boolean isAllowDiningSelection()
	{
		return allowDiningSelection;
	}

	public void setAllowDiningSelection(boolean allowDiningSelection)
	{
		this.allowDiningSelection = allowDiningSelection;
	}

	public boolean isAllowCustomItems()
	{
		return allowCustomItems;
	}

	public void setAllowCustomItems(boolean allowCustomItems)
	{
		this.allowCustomItems = allowCustomItems;
	}

	public boolean isSeatselection()
	{
		return seatselection;
	}

	public void setSeatselection(boolean seatselection)
	{
		this.seatselection = seatselection;
	}

	/**
	 * Returns the stored list itself, so adding or removing entries through it changes these
	 * settings; it is null until set.
	 */
	public List<FB_PrinterMapping> getMappingList()
	{
		return mappingList;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show up
	 * here too.
	 */
	public void setMappingList(List<FB_PrinterMapping> mappingList)
	{
		this.mappingList = mappingList;
	}

	/**
	 * Hands out the live HashMap: putting key "A" with value "1" into the returned map makes that
	 * pair appear in the next toString. The result is null only after the setter stored null.
	 */
	public HashMap<String, String> getProfitCentersKeyMap() {
		return ProfitCentersKeyMap;
	}

	/**
	 * Replaces the whole map by reference rather than merging, so keys in the old map are no
	 * longer reachable here; passing null makes the getter return null.
	 */
	public void setProfitCentersKeyMap(HashMap<String, String> profitCentersKeyMap)
	{
		this.ProfitCentersKeyMap = profitCentersKeyMap;
	}

	public String getDeviceAdmin()
	{
		return deviceAdmin;
	}

	public void setDeviceAdmin(String deviceAdmin)
	{
		this.deviceAdmin = deviceAdmin;
	}

	/**
	 * Lists every field in a fixed order, starting with the two collections. Each String field is
	 * wrapped in single quotes, so an unset tenant prints as tenant='null', which looks the same
	 * as a tenant holding the four-letter text null. Map pairs appear in HashMap iteration order,
	 * which need not match insertion order. The int and boolean fields print their values without
	 * quotes.
	 */
	@Override
	public String toString() {
		// FB_PrinterMapping has no toString, so each mappingList entry prints as class name and
		// hash, and a null list prints as the text null. Passwords and rennetixKey are included as
		// they are.
		return "DeviceSettings{" +
				"mappingList=" + mappingList +
				", ProfitCentersKeyMap=" + ProfitCentersKeyMap +
				", posPrinter='" + posPrinter + '\'' +
				", kotPrinter='" + kotPrinter + '\'' +
				", device_model='" + device_model + '\'' +
				", paperWidth='" + paperWidth + '\'' +
				", businessModel='" + businessModel + '\'' +
				", receiptHeader='" + receiptHeader + '\'' +
				", receiptFooter='" + receiptFooter + '\'' +
				", kotHeader='" + kotHeader + '\'' +
				", kotPaperWidth='" + kotPaperWidth + '\'' +
				", printerIp='" + printerIp + '\'' +
				", kotPrinterIp='" + kotPrinterIp + '\'' +
				", macAddress='" + macAddress + '\'' +
				", rennetixUsername='" + rennetixUsername + '\'' +
				", rennetixPassword='" + rennetixPassword + '\'' +
				", rennetixKey='" + rennetixKey + '\'' +
				", merchantRef='" + merchantRef + '\'' +
				", paperCutCommand='" + paperCutCommand + '\'' +
				", prefTokenSeries='" + prefTokenSeries + '\'' +
				", tenant='" + tenant + '\'' +
				", baseCurrency='" + baseCurrency + '\'' +
				", password='" + password + '\'' +
				", businessTemplate='" + businessTemplate + '\'' +
				", deviceAdmin='" + deviceAdmin + '\'' +
				", token=" + token +
				", paperFeedLength=" + paperFeedLength +
				", kotPaperFeedLength=" + kotPaperFeedLength +
				", criticalHour=" + criticalHour +
				", image_size=" + image_size +
				", printerPort=" + printerPort +
				", vendorId=" + vendorId +
				", kotPrinterPort=" + kotPrinterPort +
				", noofPrints=" + noofPrints +
				", noOfKotPrints=" + noOfKotPrints +
				", prefKotvendorID=" + prefKotvendorID +
				", terminalcodeinbill=" + terminalcodeinbill +
				", profitcenterkeys=" + profitcenterkeys +
				", disableItemDelete=" + disableItemDelete +
				", allowKotMapping=" + allowKotMapping +
				", prefAllowEditQty=" + prefAllowEditQty +
				", allowWaiter=" + allowWaiter +
				", allowDelete=" + allowDelete +
				", authuserlogout=" + authuserlogout +
				", authopenTickets=" + authopenTickets +
				", authappexit=" + authappexit +
				", enableCheckOut=" + enableCheckOut +
				", allowTax=" + allowTax +
				", allowPark=" + allowPark +
				", allowRennetix=" + allowRennetix +
				", allowAutoLogin=" + allowAutoLogin +
				", customer4all=" + customer4all +
				", prefAllowRoundoff=" + prefAllowRoundoff +
				", prefAllowMenuCreate=" + prefAllowMenuCreate +
				", settlewithoutprint=" + settlewithoutprint +
				", allowfbcloud=" + allowfbcloud +
				", settlewithkot=" + settlewithkot +
				", prefAllowpcSelection=" + prefAllowpcSelection +
				", prefAllowReprintAll=" + prefAllowReprintAll +
				", showRefDialog=" + showRefDialog +
				", payment_mode_print=" + payment_mode_print +
				", enablePrinter=" + enablePrinter +
				", enableSalesToServer=" + enableSalesToServer +
				", printToken=" + printToken +
				", prefAllowKOtPrint=" + prefAllowKOtPrint +
				", allowDiningSelection=" + allowDiningSelection +
				", allowCustomItems=" + allowCustomItems +
				", seatselection=" + seatselection +
				'}';
	}
}
