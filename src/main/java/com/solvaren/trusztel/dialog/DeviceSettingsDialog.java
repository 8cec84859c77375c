/*
 * Uploads this device's local configuration to the Firebase Realtime Database when the user
 * presses submit. The submit handler first builds everything in memory: getDeviceSettings copies
 * settings from the DeviceUtil singleton and adds the device model and the printer mappings
 * converted by insertKotMappings, and getDiningArea converts the floors and their tables. Only
 * then does it write both results under the tenant and branch-code path, clearing each node before
 * setting it. Any exception on this path reaches the handler's catch and shows a failure dialog,
 * while success shows a dialog whose button closes the activity.
 */
package com.solvaren.trusztel.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.DeviceSettings;
import com.solvaren.trusztel.domain.DiningFloor;
import com.solvaren.trusztel.domain.DiningTable;
import com.solvaren.trusztel.domain.FB_DiningTable;
import com.solvaren.trusztel.domain.FB_Dining_Area;
import com.solvaren.trusztel.domain.FB_Group_ID;
import com.solvaren.trusztel.domain.FB_PrinterMapping;
import com.solvaren.trusztel.domain.MappingGroupIDs;
import com.solvaren.trusztel.domain.PrinterMapping;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingsDialog extends Activity {

    TextView header, content;
    Button close, submit;
    Context context;
    boolean found = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.action_settings);
        // Kept so the anonymous click listeners can build AlertDialogs with this activity as their
        // context.
        this.context = this;
        header = (TextView) findViewById(R.id.header);
        content = (TextView) findViewById(R.id.content);
        close = (Button) findViewById(R.id.close);
        submit = (Button) findViewById(R.id.submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // getDeviceSettings throws checked exceptions from the mapping service and
                    // getDiningArea rethrows unchecked ones; the single catch below handles both.
                    DeviceSettings deviceSetting = getDeviceSettings();
                    List<FB_Dining_Area> diningAreas = getDiningArea();
                    // The root of this reference is the tenant key, and the branch-code child
                    // below it holds both nodes written next, giving paths of the form
                    // tenant/branch/Device Settings and tenant/branch/Dining Area.
                    DatabaseReference dbReference = FirebaseDatabase.getInstance().getReference(DeviceUtil.getInstance().getTenant());
                    DeviceUtil.getDeviceIMEI(context);
                    DatabaseReference tenant = dbReference.child(DeviceUtil.getInstance().getBranchCode());
                    // In Firebase, setting null removes the node, so the object written next lands
                    // on an emptied key.
                    tenant.child("Device Settings").setValue(null);
                    // Firebase serializes the DeviceSettings bean through its getters, and
                    // setValue returns a Task without waiting for the server to confirm.
                    tenant.child("Device Settings").setValue(deviceSetting);
                    tenant.child("Dining Area").setValue(null);
                    // The floors are read before any write, so a read failure leaves the cloud
                    // nodes as they were.
                    tenant.child("Dining Area").setValue(diningAreas);

                    // refNo is the string form of the database's root reference, not of a node
                    // written above; the success dialog depends only on it being non-empty.
                    String refNo = dbReference.child("Device Settings").getDatabase().getReference().toString();

                    if (!refNo.isEmpty()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        String msg = "Settings are stored in cloud\n\n";
                        // With cancelling disabled, the user has to press Okay, which finishes the
                        // activity.
                        builder.setMessage(msg)
                                .setCancelable(false)
                                .setPositiveButton("   Okay   ", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                        dialog.cancel();

                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    new AlertDialog.Builder(context)
                            .setMessage("Settings could not be stored in cloud\n\n")
                            .setPositiveButton("   Okay   ", null)
                            .show();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }


    /**
     * Builds the bean from the DeviceUtil singleton's current values, one getter per setter, plus
     * the device model and the converted printer mappings.
     */
    private DeviceSettings getDeviceSettings()throws Exception {
        DeviceSettings settings = new DeviceSettings();

        settings.setPaperWidth(DeviceUtil.getInstance().getPaperWidth());
        settings.setBusinessModel(DeviceUtil.getInstance().getBusinessModel());
        settings.setReceiptHeader(DeviceUtil.getInstance().getReceiptHeader());
        settings.setReceiptFooter(DeviceUtil.getInstance().getReceiptFooter());
        settings.setKotHeader(DeviceUtil.getInstance().getKotHeader());
        settings.setKotPaperWidth(DeviceUtil.getInstance().getKotPaperWidth());
        settings.setPrinterIp(DeviceUtil.getInstance().getPrinterIp());
        settings.setKotPrinterIp(DeviceUtil.getInstance().getKotPrinterIp());
        settings.setMacAddress(DeviceUtil.getInstance().getMacAddress());
        settings.setRennetixUsername(DeviceUtil.getInstance().getRennetixUsername());
        settings.setRennetixPassword(DeviceUtil.getInstance().getRennetixPassword());
        settings.setRennetixKey(DeviceUtil.getInstance().getRennetixKey());
        settings.setMerchantRef(DeviceUtil.getInstance().getMerchantRef());
        settings.setPaperCutCommand(DeviceUtil.getInstance().getPaperCutCommand());
        settings.setPrefTokenSeries(DeviceUtil.getInstance().getPrefTokenSeries());
        settings.setTenant(DeviceUtil.getInstance().getTenant());
        settings.setBaseCurrency(DeviceUtil.getInstance().getBaseCurrency());
        settings.setPassword(DeviceUtil.getInstance().getPassword());
        settings.setBusinessTemplate(DeviceUtil.getInstance().getBusinessTemplate());
        // The cashier code is stored in the deviceAdmin slot.
        settings.setDeviceAdmin(DeviceUtil.getInstance().getCashierCode());
        settings.setToken(DeviceUtil.getInstance().getToken());
        settings.setPaperFeedLength(DeviceUtil.getInstance().getPaperFeedLength());
        settings.setKotPaperFeedLength(DeviceUtil.getInstance().getKotPaperFeedLength());
        settings.setCriticalHour(DeviceUtil.getInstance().getCriticalHour());
        settings.setImage_size(DeviceUtil.getInstance().getImage_size());
        settings.setPrinterPort(DeviceUtil.getInstance().getPrinterPort());
        settings.setVendorId(DeviceUtil.getInstance().getVendorId());
        settings.setKotPrinterPort(DeviceUtil.getInstance().getKotPrinterPort());
        settings.setNoofPrints(DeviceUtil.getInstance().getNoofPrints());
        settings.setNoOfKotPrints(DeviceUtil.getInstance().getNoOfKotPrints());
        settings.setPrefKotvendorID(DeviceUtil.getInstance().getPrefKotvendorID());
        settings.setTerminalcodeinbill(DeviceUtil.getInstance().isTerminalcodeinbill());
        settings.setProfitcenterkeys(DeviceUtil.getInstance().isProfitcenterkeys());
        settings.setDisableItemDelete(DeviceUtil.getInstance().isDisableItemDelete());
        settings.setAllowKotMapping(DeviceUtil.getInstance().isAllowKotMapping());
        settings.setPrefAllowEditQty(DeviceUtil.getInstance().isPrefAllowEditQty());
        settings.setAllowWaiter(DeviceUtil.getInstance().isAllowWaiter());
        settings.setAllowDelete(DeviceUtil.getInstance().isAllowDelete());
        settings.setAuthuserlogout(DeviceUtil.getInstance().isAuthuserlogout());
        settings.setAuthopenTickets(DeviceUtil.getInstance().isAuthopenTickets());
        settings.setAuthappexit(DeviceUtil.getInstance().isAuthappexit());
        settings.setEnableCheckOut(DeviceUtil.getInstance().isEnableCheckOut());
        settings.setAllowTax(DeviceUtil.getInstance().isAllowTax());
        settings.setAllowPark(DeviceUtil.getInstance().isAllowPark());
        settings.setAllowRennetix(DeviceUtil.getInstance().isAllowRennetix());
        settings.setAllowAutoLogin(DeviceUtil.getInstance().isAllowAutoLogin());
        settings.setCustomer4all(DeviceUtil.getInstance().isCustomer4all());
        settings.setPrefAllowRoundoff(DeviceUtil.getInstance().isPrefAllowRoundoff());
        settings.setPrefAllowMenuCreate(DeviceUtil.getInstance().isPrefAllowMenuCreate());
        settings.setSettlewithoutprint(DeviceUtil.getInstance().isSettlewithoutprint());
        settings.setAllowfbcloud(DeviceUtil.getInstance().isAllowfbcloud());
        settings.setSettlewithkot(DeviceUtil.getInstance().isSettlewithkot());
        settings.setPrefAllowpcSelection(DeviceUtil.getInstance().isPrefAllowpcSelection());
        settings.setPrefAllowReprintAll(DeviceUtil.getInstance().isPrefAllowReprintAll());
        settings.setShowRefDialog(DeviceUtil.getInstance().isShowRefDialog());
        settings.setPayment_mode_print(DeviceUtil.getInstance().isPayment_mode_print());
        settings.setEnablePrinter(DeviceUtil.getInstance().isEnablePrinter());
        settings.setEnableSalesToServer(DeviceUtil.getInstance().isEnableSalesToServer());
        settings.setPrintToken(DeviceUtil.getInstance().isPrintToken());
        settings.setPrefAllowKOtPrint(DeviceUtil.getInstance().isPrefAllowKOtPrint());
        settings.setAllowDiningSelection(DeviceUtil.getInstance().isAllowDiningSelection());
        settings.setAllowCustomItems(DeviceUtil.getInstance().isAllowCustomItems());
        settings.setSeatselection(DeviceUtil.getInstance().isSeatselection());
        // Only the class names of the printer objects are stored; a null printer throws
        // NullPointerException, which reaches the submit handler's catch.
        settings.setKotPrinter(DeviceUtil.getInstance().getKotPrinter().getClass().getName());
        settings.setPosPrinter(DeviceUtil.getInstance().getPosPrinter().getClass().getName());
        // Uses getDeviceName below, e.g. manufacturer samsung with model SM-G960F becomes Samsung
        // SM-G960F.
        settings.setDevice_model(getDeviceName());
        settings.setProfitCentersKeyMap(DeviceUtil.getInstance().getProfitCentersKeyMap());
        // An exception from insertKotMappings aborts the whole submit before any write.
        settings.setMappingList(insertKotMappings());
        return settings;
    }

    /**
     * Converts each stored PrinterMapping, in the order the mapping service returns them, into an
     * FB_PrinterMapping, copying its scalar fields and turning its MappingGroupIDs into
     * FB_Group_ID objects; an empty mapping list gives an empty result.
     */
    private List<FB_PrinterMapping> insertKotMappings() throws Exception {

        List<FB_PrinterMapping> fbPrinterMappings = new ArrayList<>();
        List<PrinterMapping> mappingList = LoadContext.getMappingService().findAllMappings();
        for (PrinterMapping mapping : mappingList) {
            FB_PrinterMapping printerMapping = new FB_PrinterMapping();
            printerMapping.setNoOfPrints(mapping.getNoOfPrints());
            printerMapping.setPrinterCode(mapping.getPrinterCode());
            printerMapping.setPrinterName(mapping.getPrinterName());
            printerMapping.setPrinterType(mapping.getPrinterType());
            printerMapping.setSno(mapping.getSno());
            // A new list for each mapping keeps one printer's group IDs out of another printer's
            // entry.
            List<FB_Group_ID> gidsList = new ArrayList<>();
            for (MappingGroupIDs ids : mapping.getMappingGroupIDs()) {
                FB_Group_ID group_id = new FB_Group_ID();
                group_id.setCategory(ids.getCategory());
                group_id.setGroupId(ids.getGroupId());
                group_id.setSno(ids.getSno());
                gidsList.add(group_id);
            }
            printerMapping.setGroup_ids(gidsList);

            fbPrinterMappings.add(printerMapping);
        }

        return fbPrinterMappings;
    }

    /**
     * The startsWith check is case-sensitive, so manufacturer HTC with model HTC One gives HTC
     * One, while manufacturer htc with the same model gives Htc HTC One.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Converts the floors and their tables into FB_ objects. Any exception stops the loop and is
     * rethrown unchecked.
     */
    public List<FB_Dining_Area> getDiningArea() {
        List<FB_Dining_Area> fb_dining_areas = new ArrayList<>();
        List<DiningFloor> diningFloors;
        try {
            diningFloors = LoadContext.getDiningFloorDao().getAllFloors();

            // Floors and tables keep the DAO's order; a floor with no tables yields an area with
            // an empty table list.
            for (DiningFloor diningFloor : diningFloors) {
                FB_Dining_Area area = new FB_Dining_Area();
                area.setDateCreated(diningFloor.getDateCreated());
                area.setFloorName(diningFloor.getFloorName());
                area.setId(diningFloor.getId());
                area.setProfitCenter(diningFloor.getProfitCenter());
                List<FB_DiningTable> tables = new ArrayList<>();
                for (DiningTable table : diningFloor.getDiningTables()) {
                    FB_DiningTable t = new FB_DiningTable();
                    t.setFloorName(table.getFloorName());
                    t.setId(table.getId());
                    // Every uploaded table is marked unreserved, whatever its local state.
                    t.setIsReserved("N");
                    t.setTableName(table.getTableName());
                    t.setLeft(table.getLeft());
                    t.setTable_x_pos(table.getTable_x_pos());
                    t.setTable_y_pos(table.getTable_y_pos());
                    t.setTop(table.getTop());
                    t.setType(table.getType());

                    tables.add(t);
                }

                area.setList(tables);

                fb_dining_areas.add(area);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Wrapping lets the method declare no checked exception while still aborting the
            // caller.
            throw new RuntimeException(ex);
        }

        return fb_dining_areas;
    }

    /**
     * Uppercases only the first character, so xiaomi becomes Xiaomi; null or empty input returns
     * an empty string instead of throwing.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
}
