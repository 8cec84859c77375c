/*
 * Shows printer mappings as an expandable list filled from MappingDataProvider, and lets the user
 * add a mapping through a popup form or delete one with a long press. The adapter is built once
 * from mappings_list and group_list, and refresh() refills those same two objects rather than new
 * ones. In the popup, each press of Add puts a category/group-ID pair into added_groupList and
 * redraws the pair table with loadGroupIds(). Submit sends the printer fields together with those
 * pairs to the mapping DAO. A long press looks up the mapping by the part of the group key before
 * the first comma and opens a delete dialog.
 */
package com.solvaren.trusztel.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.solvaren.trusztel.MappingDataProvider;
import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.MappingGroupIDs;
import com.solvaren.trusztel.domain.MenuCategory;
import com.solvaren.trusztel.domain.MenuSubcategory;
import com.solvaren.trusztel.domain.PrinterMapping;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.service.PrinterMappingDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrinterMappingActivity extends Activity {


    ExpandableListView Exp_list;
    MappingsExpListAdapter adapter;

    Spinner printerType, category;
    Button add, submit;
    EditText groupId, printerName, printerCode, noOfPrints;
    PopupWindow pw;
    int height, width;
    TextView close;
    Context context;

    /**
     * Holds group keys mapped to child strings. Group keys are split on commas and the first part
     * is used as the printer name for lookups. Child strings are split the same way and their
     * first part is compared with a category.
     */
    HashMap<String, List<String>> mappings_list;
    List<String> group_list;
    /**
     * This is resolved once, when the activity instance is created, and is used only for the
     * insert on submit.
     */
    PrinterMappingDao mapDao = LoadContext.getMappingService();
    /**
     * Holds the pairs the popup form has collected but not yet saved. Close clears it, and so does
     * a successful submit.
     */
    List<MappingGroupIDs> added_groupList = new ArrayList<>();
    ArrayAdapter<String> dataAdapter, catagoryAdapter;
    /**
     * The order of these entries is the order shown in the type spinner. The text must match the
     * case labels in the hint listener and in submit, or no branch runs.
     */
    String[] printers = new String[]{"USB", "TCP", "BLUETOOTH"};
    TableLayout mapsView;
    SwipeRefreshLayout mSwipeRefreshLayout;
    DeleteMappingDialog deleteMappingDialog;
    DeleteGroupIdDialog deleteGroupIdDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapping);
        context = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImageView backButton = (ImageView) findViewById(R.id.back_button);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.red);
        // refresh() runs synchronously on the UI thread, so the spinner can be stopped as soon as
        // it returns.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });


        Exp_list = (ExpandableListView) findViewById(R.id.exp_list);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        height = dm.heightPixels;
        width = dm.widthPixels;

        // group_list copies the key order of the map. List positions index into it, so both
        // collections must always be rebuilt together.
        mappings_list = MappingDataProvider.getInfo();
        group_list = new ArrayList<>(mappings_list.keySet());

        adapter = new MappingsExpListAdapter(this, mappings_list, group_list);
        Exp_list.setAdapter(adapter);
        Exp_list.setLongClickable(true);

        // These dialogs are created once per activity instance and reused for every long press.
        if (deleteMappingDialog == null) {
            deleteMappingDialog = new DeleteMappingDialog(context);
        }
        if (deleteGroupIdDialog == null) {
            deleteGroupIdDialog = new DeleteGroupIdDialog(context);
        }

        Exp_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {

                // The flat adapter position is converted to a packed position, and the type, group
                // and child indices are decoded from it. For a group row the child index is not
                // meaningful.
                long packedPosition = Exp_list.getExpandableListPosition(position);
                int itemType = ExpandableListView.getPackedPositionType(packedPosition);
                int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
                int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);

                if (itemType == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                    // If the lookup returns an empty list, get(0) throws, and this catch only
                    // prints the error.
                    try {
                        onGroupLongClick(groupPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (itemType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    System.err.println("groupPosition, childPosition   r " + groupPosition + childPosition);
                    try {
                        onChildLongClick(groupPosition, childPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        ImageButton imageButton = (ImageButton) findViewById(R.id.fab_button);
        imageButton.setImageResource(R.drawable.cd_add);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTableWindow(v);
            }
        });


    }

    /**
     * The map and list are cleared and refilled in place, so the instances given to the adapter's
     * constructor stay the ones it was built with. The adapter is then notified to redraw.
     */
    public void refresh() {
        mappings_list.clear();
        group_list.clear();

        mappings_list.putAll(MappingDataProvider.getInfo());
        group_list.addAll(mappings_list.keySet());

        adapter.notifyDataSetChanged();
    }


    /**
     * Example: a group key of "Kitchen,USB" splits to "Kitchen", which is looked up by name. Only
     * the first mapping returned is offered for deletion.
     */
    public void onGroupLongClick(int groupPosition) throws Exception {

        String[] split = group_list.get(groupPosition).split(",");
        List<PrinterMapping> mappings = LoadContext.getMappingService().getMappingbyName(split[0]);

        deleteMappingDialog.showDeleteDialog(this, mappings.get(0));

    }

    /**
     * The child string's first comma part is compared, ignoring case, with the category of each
     * group-ID record of the mapping. A delete dialog opens for every record that matches, so
     * several matches open it several times.
     */
    private void onChildLongClick(int groupPosition, int childPosition) throws Exception {
        String[] split = group_list.get(groupPosition).split(",");
        List<PrinterMapping> mappings = LoadContext.getMappingService().getMappingbyName(split[0]);


        List<MappingGroupIDs> groupsIDList = LoadContext.getMappingGroupIdDao().getGroupsByMapping(mappings.get(0));
        String[] cat_grpID = mappings_list.get(group_list.get(groupPosition)).get(childPosition).split(",");

        for (MappingGroupIDs groupIDs : groupsIDList) {
            if (groupIDs.getCategory().equalsIgnoreCase(cat_grpID[0])) {
                deleteGroupIdDialog.showDeleteDialog(this, mappings.get(0), groupIDs.getCategory());
            }
        }

        System.err.println("QWERTYUIO    " + mappings_list.get(group_list.get(groupPosition)).get(childPosition));

    }


    /**
     * Builds the add-mapping popup and connects its controls. Any exception while building it is
     * printed, and then no popup is shown.
     */
    private void addTableWindow(View anchor) {
        try {
            pw = new PopupWindow();
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.add_mapping_dailog, (ViewGroup) findViewById(R.id.views));
            // The popup is focusable and is 50 px narrower and 100 px shorter than the screen size
            // read in onCreate. For example, a 1080x1920 screen gives 1030x1820.
            pw = new PopupWindow(layout, width - 50, height - 100, true);
            pw.showAtLocation(anchor, Gravity.CENTER, 0, 0);

            // These fields are reassigned each time the popup opens, so the listeners and
            // loadGroupIds() work on the views of the newest popup.
            groupId = (EditText) layout.findViewById(R.id.group);
            printerName = (EditText) layout.findViewById(R.id.printer_name);
            noOfPrints = (EditText) layout.findViewById(R.id.noOfPrints);
            printerCode = (EditText) layout.findViewById(R.id.printer_code);
            category = (Spinner) layout.findViewById(R.id.category_name);
            printerType = (Spinner) layout.findViewById(R.id.printer_type);
            add = (Button) layout.findViewById(R.id.add);
            submit = (Button) layout.findViewById(R.id.submit);
            close = (TextView) layout.findViewById(R.id.close);

            mapsView = (TableLayout) layout.findViewById(R.id.mapids);


            // Closing discards any pairs that were not submitted. It then reloads the list so that
            // mappings saved during this popup appear.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.err.println("pw.dismiss");
                    pw.dismiss();
                    added_groupList.clear();
                    refresh();
                }
            });

            dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, printers);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            printerType.setAdapter(dataAdapter);

            // Categories are fetched again each time the popup opens. Position 0 is always the
            // "All Categories" placeholder.
            catagoryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getCategories());
            catagoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            category.setAdapter(catagoryAdapter);

            // The hint for the code field follows the transport: a vendor ID for USB, an IP for
            // TCP and a MAC address for Bluetooth.
            printerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    switch (parent.getItemAtPosition(position).toString()) {
                        case "USB":
                            printerCode.setHint("Enter Vendor ID");
                            break;

                        case "TCP":
                            printerCode.setHint("Enter Printe IP");
                            break;

                        case "BLUETOOTH":
                            printerCode.setHint("Enter MAC Address");
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty or non-numeric group ID shows the same toast and adds nothing.
                    if (!groupId.getText().toString().isEmpty()) {
                        try {
                            Long.parseLong(groupId.getText().toString());
                        } catch (NumberFormatException e) {
                            Toast.makeText(context, "Enter Group ID", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String cat = category.getSelectedItem().toString();
                        // "All Categories" expands into one pair per real category, all with the
                        // same group ID. remove(0) drops the placeholder, which getCategories()
                        // always puts first.
                        if (cat.equalsIgnoreCase("All Categories")) {
                            List<String> cats = getCategories();
                            cats.remove(0);

                            for (String cat2 : cats) {
                                MappingGroupIDs groupIDs = new MappingGroupIDs();

                                long id = Long.parseLong(groupId.getText().toString());
                                groupIDs.setCategory(cat2);
                                groupIDs.setGroupId(id);

                                // Duplicates are checked by category, ignoring case. In the
                                // expand-all case, each category already present gets its own
                                // toast and is skipped, while the rest are still added.
                                if (isAdded(cat2)) {
                                    Toast.makeText(context, "Duplicate Not Allowed", Toast.LENGTH_SHORT).show();
                                } else {
                                    added_groupList.add(groupIDs);
                                    // The whole table is rebuilt after every single pair is added,
                                    // so for N categories it is redrawn N times.
                                    loadGroupIds();
                                }
                            }
                        } else {
                            MappingGroupIDs groupIDs = new MappingGroupIDs();

                            long id = Long.parseLong(groupId.getText().toString());
                            groupIDs.setCategory(cat);
                            groupIDs.setGroupId(id);

                            if (isAdded(cat)) {
                                Toast.makeText(context, "Duplicate Not Allowed", Toast.LENGTH_SHORT).show();
                            } else {
                                added_groupList.add(groupIDs);
                                loadGroupIds();
                            }
                        }
                    } else {
                        Toast.makeText(context, "Enter Group ID", Toast.LENGTH_SHORT).show();
                    }


                }
            });


            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Name and code are required. The print count is optional and defaults to 1. A
                    // non-numeric count throws, and the catch below shows a message.
                    if (!printerName.getText().toString().isEmpty() && !printerCode.getText().toString().isEmpty()) {
                        try {
                            String type = printerType.getSelectedItem().toString();

                            PrinterMapping printerMapping = new PrinterMapping();
                            printerMapping.setPrinterName(printerName.getText().toString());
                            printerMapping.setPrinterCode(printerCode.getText().toString());


                            // Example: an empty field saves 1 print and "3" saves 3. "abc" makes
                            // parseInt throw, which the outer catch reports.
                            String num_prints = "";
                            if (noOfPrints.getText().toString().isEmpty()) {
                                num_prints = "1";
                            } else {
                                num_prints = noOfPrints.getText().toString();
                            }
                            System.err.println("num_prints   " + num_prints);
                            printerMapping.setNoOfPrints(Integer.parseInt(num_prints));

                            // The selected text is copied as the type. The spinner only offers
                            // these three values, so one branch always runs.
                            switch (type) {

                                case "USB":
                                    printerMapping.setPrinterType("USB");
                                    break;

                                case "TCP":
                                    printerMapping.setPrinterType("TCP");
                                    break;

                                case "BLUETOOTH":
                                    printerMapping.setPrinterType("BLUETOOTH");
                                    break;
                            }

                            System.err.println("ZXCVBNM   " + added_groupList.size());
                            // At least one pair must have been added before anything is saved.
                            if (added_groupList.size() > 0) {
                                printerMapping.setMappingGroupIDs(added_groupList);
                                System.err.println("ZXCVBNM   " + printerMapping.getMappingGroupIDs().size());
                                System.err.println(printerName.getText().toString() + " ---------------- " + printerCode.getText().toString());
                                // Any existing mapping with the same name blocks the insert, and
                                // the popup keeps the pending pairs so the name can be changed.
                                List<PrinterMapping> map_name_list = LoadContext.getMappingService().getMappingbyName(printerName.getText().toString());
                                LoadContext.getMappingService().getMappingbyIP(printerCode.getText().toString());

                                if (map_name_list != null && map_name_list.size() > 0) {
                                    Toast.makeText(context, "Printer Name Already Used", Toast.LENGTH_SHORT).show();
                                } else {
                                    // After a successful insert the pending pairs are cleared and
                                    // the table emptied. The popup stays open so another mapping
                                    // can be entered.
                                    mapDao.insert(printerMapping);
                                    added_groupList.clear();
                                    mapsView.removeAllViews();
                                    loadGroupIds();
                                    Toast.makeText(context, "Preference Saved", Toast.LENGTH_SHORT).show();
                                }

                                System.err.println("ZXCVBNM   " + printerMapping.getMappingGroupIDs().size());

                            } else {
                                Toast.makeText(context, "please add category and group keys", Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Could not save mapping", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(context, "Fill All Fields", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The list is built as the placeholder first, then categories without subcategories, then
     * subcategories. If the first DAO call throws, the second is never made and only the
     * placeholder plus whatever was loaded is returned.
     */
    public List<String> getCategories() {
        List<MenuCategory> menuCategories = new ArrayList<MenuCategory>();
        List<MenuSubcategory> menuSubcategories = new ArrayList<MenuSubcategory>();
        List<String> categories = new ArrayList<String>();
        categories.add("All Categories");
        try {
            menuCategories.addAll(LoadContext.getMenuCategoryDao().findAllCategoriesWithoutSubCats());
            menuSubcategories.addAll(LoadContext.getMenuSubCategoryDao().getAllMenuSubCategories());
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (MenuCategory cat : menuCategories) {
            System.err.println("1 " + cat.getName());
            categories.add(cat.getName());
        }

        for (MenuSubcategory cat : menuSubcategories) {
            System.err.println("2 " + cat.getName());
            categories.add(cat.getName());
        }
        System.err.println("3 " + categories.size());

        return categories;
    }

    /**
     * When the window loses focus, an ACTION_CLOSE_SYSTEM_DIALOGS broadcast is sent, which asks
     * system dialogs such as the notification shade to close.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }

    /**
     * This is a case-insensitive linear scan of the pending pairs. It returns true if any pair has
     * the category, and it keeps scanning after the first match.
     */
    public boolean isAdded(String cat) {
        boolean b = false;
        for (MappingGroupIDs groupId : added_groupList) {
            if (groupId.getCategory().equalsIgnoreCase(cat)) {
                System.err.println(groupId.getCategory() + "   TRUE||FALSE  " + cat);
                b = true;
            }
        }
        return b;
    }

    /**
     * The table is emptied and then rebuilt with one row per pending pair, in insertion order.
     * Each row shows the group ID and the category with the same styling.
     */
    public void loadGroupIds() {
        mapsView.removeAllViews();
        try {
            for (MappingGroupIDs grpId : added_groupList) {
                System.err.println(grpId.getCategory() + "   " + grpId.getGroupId());


                // The row layout is inflated without a parent, so its layout params come from the
                // addView call below.
                View view = getLayoutInflater().inflate(R.layout.grouprow, null);

                TableRow row = new TableRow(context);
                row.setLongClickable(true);
                TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(rowLayoutParams);


                TextView id = (TextView) view.findViewById(R.id.group_id);
                // Concatenating with an empty string turns the long group ID into text, for
                // example 12 becomes "12".
                id.setText(grpId.getGroupId() + "");
                id.setMinHeight(rowLayoutParams.height);
                id.setTextSize(16);
                id.setTextColor(Color.parseColor("#22313F"));
                id.setGravity(Gravity.CENTER);
                id.setPadding(0, 20, 0, 20);

                TextView cat = (TextView) view.findViewById(R.id.category);
                cat.setText(grpId.getCategory());
                cat.setMinHeight(rowLayoutParams.height);
                cat.setTextSize(16);
                cat.setTextColor(Color.parseColor("#22313F"));
                cat.setGravity(Gravity.CENTER);
                cat.setPadding(0, 20, 0, 20);

                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
                rowLayoutParams.setMargins(0, 1, 0, 1);
                row.addView(view, params);

                // Any exception while building a row is caught below. Rows already added stay in
                // the table.
                mapsView.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
