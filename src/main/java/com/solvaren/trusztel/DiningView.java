/*
 * Draws a dining floor plan as a custom Android view and lets the user either lay out table areas
 * (design mode) or pick tables for service. Table areas live in a static LinkedHashSet shared by
 * every instance: loadDiningFloorData fills it from the table DAO, touch handling moves or selects
 * areas, onDraw paints them over a floor bitmap, and saveData writes them back as DiningTable
 * rows. Outside design mode a tap publishes B or R table messages through MessagingServiceHandler
 * and may open a parked order. Two Runnable workers fetch table states and sales from the web
 * service off the calling thread and report to a Handler by message codes, which show or dismiss a
 * progress dialog, show errors or trigger a redraw.
 */
package com.solvaren.trusztel;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pos.controller.restful.server.WebServiceController;
import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.dialog.TableNameDialog;
import com.solvaren.trusztel.dialog.TransparentProgressDialog;
import com.solvaren.trusztel.domain.DiningFloor;
import com.solvaren.trusztel.domain.DiningTable;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.TabDiningTable;
import com.solvaren.trusztel.domain.Table;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

public class DiningView extends View {

    /**
     * Request code passed to startActivityForResult when handler case 201 opens the waiter login
     * screen for a fetched sale.
     */
    private static final int RESULT = 9;
    private static final String TAG = "DINING_TABLE";
    /**
     * Hit radius in pixels given to every area, loaded or created by touch; getTouchedCircle uses
     * it for all tool types whatever the bitmap size.
     */
    private static final int RADIUS_LIMIT = 100;
    /**
     * Static, so every DiningView instance and the static updateDiningScreen see the same areas.
     * Iteration follows insertion order, which fixes draw order, the default T-numbering in
     * onDraw, hit-test priority and saved order. CircleArea keeps Object identity equality, so
     * adding the same object twice is a no-op while two areas with equal names can coexist.
     */
    private static LinkedHashSet<CircleArea> mCircles = new LinkedHashSet<CircleArea>();
    /**
     * Last constructed instance; updateDiningScreen redraws through it.
     */
    private static View dineView;
    /**
     * Paint for table labels: black, size 20, fake bold, set up in init.
     */
    Paint p;
    public Sale sale = null;
    /**
     * Area under the most recent touch; getSelectedTable and removeSelectedNode read it, so they
     * depend on a touch having happened.
     */
    CircleArea touchedCircle;
    /**
     * Chooses between layout editing and table selection in onTouchEvent, and whether onDraw fills
     * in default names.
     */
    boolean designMode = false;
    private Context ct;
    private DiningTableSelectionActivity diningAreaActivity;
    private Rect mMeasuredRect;
    private Bitmap mBitmap = null;
    private Bitmap circleBitMap;
    private Bitmap recBitMap;
    private Bitmap chairBitMap;

    private Bitmap sel_cirBitMap;
    private Bitmap sel_recBitMap;
    private Bitmap sel_chairBitMap;


    private Paint mCirclePaint;
    /**
     * Maps each active pointer id to the area it drags in design mode; filled on down events, read
     * on move, emptied on up.
     */
    private SparseArray<CircleArea> mCirclePointer = new SparseArray<CircleArea>();
    /**
     * Area of the last selection-mode tap on an existing area; getSelection builds its result from
     * it.
     */
    private CircleArea selectedCircle;
    private TableNameDialog tableNameDialog;
    /**
     * Reused buffer: onDraw clears it on every frame and saveData refills it from the areas before
     * handing it to the floor.
     */
    private List<DiningTable> diningTables = new ArrayList<>();
    /**
     * Areas held by this device through a tap (announced with B) and not yet released;
     * refreshSelection releases from the front.
     */
    LinkedList<CircleArea> tempCircles = new LinkedList<CircleArea>();
    private DiningFloor diningFloor;

    public DiningView(Context context) {
        super(context);
        init(context);
        dineView = this;
    }

    public DiningView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        dineView = this;
    }

    public DiningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        dineView = this;
    }

    public CircleArea getSelectedCircle() {
        return selectedCircle;
    }

    public void setDesignMode(boolean designMode) {
        this.designMode = designMode;
    }

    /**
     * Returns null when nothing was tapped or no floor is loaded. Otherwise the Table always
     * carries the floor, but its list holds the tapped table only if it is selected and not
     * reserved; for a reserved or unselected area the list is empty. For example, right after
     * tapping a free, unreserved table T4, the list has one DiningTable with T4's id and name.
     */
    public Table getSelection() {

        if (selectedCircle == null || diningFloor == null) return null;
        Table table = new Table();
        table.setDiningFloor(diningFloor);
        List<DiningTable> tables = new ArrayList<DiningTable>();
        CircleArea circleArea = selectedCircle;
        if (circleArea.selected && !circleArea.reserved) {
            DiningTable diningTable = new DiningTable();
            diningTable.setId(circleArea.diningTableId);
            diningTable.setFloorName(diningFloor.getFloorName());
            diningTable.setDiningFloor(diningFloor);
            diningTable.getDiningFloor().setFloorName(diningFloor.getFloorName());
            diningTable.setTableName(circleArea.tableName);
            tables.add(diningTable);
        }

        table.setDiningTables(tables);

        return table;
    }

    /**
     * Decodes every drawable bitmap once, sets up the two paints, and builds the progress dialog
     * and the Handler. The Handler is created without a Looper, so it binds to the thread running
     * the constructor, and messages sent from the worker threads are handled on that thread.
     */
    private void init(Context context) {
        this.ct = context;
        Resources resources = context.getResources();

        mBitmap = BitmapFactory.decodeResource(resources, R.drawable.floor);
        circleBitMap = BitmapFactory.decodeResource(resources, R.drawable.circle);
        recBitMap = BitmapFactory.decodeResource(resources, R.drawable.rectangle);

        sel_cirBitMap = BitmapFactory.decodeResource(resources, R.drawable.circle_b);
        sel_recBitMap = BitmapFactory.decodeResource(resources, R.drawable.rectangle_b);

        chairBitMap = BitmapFactory.decodeResource(resources, R.drawable.chair);
        sel_chairBitMap = BitmapFactory.decodeResource(resources, R.drawable.chair_s);

        mCirclePaint = new Paint();
        mCirclePaint.setColor(Color.WHITE);
        // mCirclePaint fills shapes drawn with drawCircle and is also passed as the paint for
        // every bitmap.
        mCirclePaint.setStrokeWidth(40);
        mCirclePaint.setStyle(Paint.Style.FILL);
        p = new Paint();
        p.setColor(Color.BLACK);
        p.setTextSize(20);
        p.setFakeBoldText(true);
        dialog = new TransparentProgressDialog(ct, 0);
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Codes 1 and 101 come from the workers at start, 2 and 201 on success, 301, 401
                // and 500 on failure; every other code, including 3, 4, 5 and 501, falls to
                // default.
                switch (msg.what) {
                    case 1:
                        if (!dialog.isShowing())
                            dialog.show();
                        break;
                    case 2:
                        if (!dialog.isShowing())
                            dialog.show();

                        dialog.dismiss();
                        break;
                    case 201:

                        if (!dialog.isShowing())
                            dialog.show();

                        dialog.dismiss();

                        // The view's context must be a DiningTableSelectionActivity for this cast
                        // to succeed.
                        final DiningTableSelectionActivity context = (DiningTableSelectionActivity) getContext();

                        // When waiters are allowed, a login screen is opened for the sale's
                        // cashier with the user field disabled; otherwise the parked order is
                        // shown at once.
                        if (DeviceUtil.getInstance().isAllowWaiter()) {
                            Intent intent = new Intent(context, SecLoginDailog.class);
                            intent.putExtra("userName", sale.getCashierCode());
                            intent.putExtra("disableUser", true);
                            intent.putExtra("check_manager", false);
                            context.startActivityForResult(intent, RESULT);
                        } else {
                            showOrder();
                        }
                        break;
                    case 101:
                        if (!dialog.isShowing())
                            dialog.show();
                        break;
                    case 301:
                        dialog.dismiss();
                        PosToast.getObject().showErrorToast("Sale object mapper error or sale null");
                        break;
                    case 401:
                        dialog.dismiss();
                        PosToast.getObject().showErrorToast("Got response as null");
                        break;
                    case 500:
                        dialog.dismiss();
                        PosToast.getObject().showErrorToast("No Connection to server\n please check network connection");
                        break;

                    // Both workers end with a code that lands here. Status changes the poll posted
                    // to the areas appear only after this redraw.
                    default:

                        invalidate();

                        if (dialog.isShowing())
                            dialog.show();

                        dialog.dismiss();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Does nothing unless the last fetched sale is non-null and flagged as parked;
     * setDiningAreaActivity must have been called first, since that activity displays the order.
     */
    public void showOrder() {
        if (sale != null && sale.isParkOrder()) {
            System.err.println("================<<<<<<<<<<<<<<<<  showing order..............");
            diningAreaActivity.showParkedOrder(sale, diningFloor);
        }
    }


    /**
     * Returns the name of the area under the last touch; touchedCircle starts null, so a touch
     * must come first.
     */
    public String getSelectedTable() {

        return touchedCircle.tableName;
    }

    /**
     * Paints the floor bitmap stretched over the rectangle from onMeasure, then each area in set
     * order with the normal or selected bitmap for its tool type, then its label.
     */
    @Override
    public void onDraw(Canvas canvas) {

        System.out.println("TExt Inside " + this.circleBitMap.getWidth() / 2);

        // Half sizes used to centre tool types "1" and "CHAIR"; both chair bitmaps are placed
        // using sel_chairBitMap's half size.
        int cr_half_width = this.circleBitMap.getWidth() / 2;
        int cr_half_height = this.circleBitMap.getHeight() / 2;

        int ch_half_width = this.sel_chairBitMap.getWidth() / 2;
        int ch_half_height = this.sel_chairBitMap.getHeight() / 2;

        canvas.drawBitmap(mBitmap, null, mMeasuredRect, null);
        diningTables.clear();
        int n = 1;
        for (CircleArea circle : mCircles) {

            // A null tool type is replaced with "circle" on the area itself, so saveData later
            // stores it that way.
            if (circle.toolType == null)
                circle.toolType = "circle";


            System.out.println(circle.toolType);

            // "circle" and "rectangle" use fixed pixel offsets from the centre rather than the
            // bitmap size; for example a "circle" area at (200,300) draws its bitmap's top-left
            // corner at (180,265).
            if (circle.toolType.equals("circle")) {

                System.err.println("circle.selected     " + circle.selected);

                if (!circle.selected) {
                    canvas.drawBitmap(circleBitMap, circle.centerX - 20, circle.centerY - 35, mCirclePaint);
                } else {
                    canvas.drawBitmap(sel_cirBitMap, circle.centerX - 20, circle.centerY - 35, mCirclePaint);
                }

            } else if (circle.toolType.equals("rectangle")) {

                if (!circle.selected) {
                    canvas.drawBitmap(recBitMap, circle.centerX - 50, circle.centerY - 50, mCirclePaint);
                } else {
                    canvas.drawBitmap(sel_recBitMap, circle.centerX - 50, circle.centerY - 35, mCirclePaint);
                }

            } else if (circle.toolType.equals("CHAIR")) {

                if (!circle.selected) {
                    canvas.drawBitmap(chairBitMap, circle.centerX - ch_half_width, circle.centerY - ch_half_height, mCirclePaint);
                } else {
                    canvas.drawBitmap(sel_chairBitMap, circle.centerX - ch_half_width, circle.centerY - ch_half_height, mCirclePaint);
                }
            } else if (circle.toolType.equals("1")) {

                if (!circle.selected) {
                    canvas.drawBitmap(circleBitMap, circle.centerX - cr_half_width, circle.centerY - cr_half_height, mCirclePaint);
                } else {
                    canvas.drawBitmap(sel_cirBitMap, circle.centerX - cr_half_width, circle.centerY - cr_half_height, mCirclePaint);
                }

            } else if (circle.toolType.equals("2")) {

                // Type "2" centres each bitmap by its own size, so normal and selected rectangles
                // sit on the same centre even if their sizes differ.
                if (!circle.selected) {
                    canvas.drawBitmap(recBitMap, circle.centerX - recBitMap.getWidth() / 2, circle.centerY - recBitMap.getHeight() / 2, mCirclePaint);
                } else {
                    canvas.drawBitmap(sel_recBitMap, circle.centerX - sel_recBitMap.getWidth() / 2, circle.centerY - sel_recBitMap.getHeight() / 2, mCirclePaint);
                }

            } else if (!circle.toolType.equals("line")) {
                canvas.drawCircle(circle.centerX, circle.centerY, circle.radius, mCirclePaint);
            }


            if (designMode) {
                // An unnamed area takes "T" plus its position in iteration, counting every area
                // from 1, and keeps that name afterwards; the third area, if unnamed, becomes
                // "T3". Text starts three pixels left per character, so "T12" is drawn from
                // centerX - 9.
                String tableName = (circle.tableName.isEmpty()) ? "T" + n : circle.tableName;
                circle.tableName = tableName;
                canvas.drawText(tableName, circle.centerX - tableName.length() * 3, circle.centerY, p);

            } else {
                canvas.drawText(circle.tableName, circle.centerX - circle.tableName.length() * 3, circle.centerY, p);
            }
            n++;


        }
    }

    /**
     * Applies a table state pushed from elsewhere to every area whose name matches ignoring case.
     * A and D free the table; S, IP and P mark it selected with selection disabled, so a tap opens
     * its order instead of holding it; any other code changes nothing here. Each match triggers a
     * redraw through dineView.
     */
    public static void updateDiningScreen(String commandType, String tableName, String userName) {

        for (CircleArea circle : mCircles) {
            if (circle.tableName.equalsIgnoreCase(tableName)) {
                switch (commandType) {
                    case "A":
                        circle.selected = false;
                        circle.disableSelection = false;
                        dineView.invalidate();
                        break;
                    case "S":
                        circle.selected = true;
                        circle.disableSelection = true;
                        dineView.invalidate();
                        break;
                    case "D":
                        circle.selected = false;
                        circle.disableSelection = false;
                        dineView.invalidate();
                        break;
                    case "IP":
                        circle.selected = true;
                        circle.disableSelection = true;
                        dineView.invalidate();
                        break;
                    case "P":
                        circle.selected = true;
                        circle.disableSelection = true;
                        dineView.invalidate();
                        break;

                }
            }
        }
    }

    /**
     * Replaces the static areas with the tables stored for the floor, then, when MQ is on and not
     * designing, starts a background status poll. A null floor only shows a toast and leaves the
     * current areas and floor in place. An exception from the DAO is printed and the areas added
     * so far remain.
     */
    public void loadDiningFloorData(DiningFloor diningFloor) {
        if (diningFloor != null) {
            this.diningFloor = diningFloor;
            clearCanvas();

            System.out.println("IS IN DESIGN MODE " + designMode);
            try {
                List<DiningTable> diningTables = LoadContext.getDiningTableDao().getDiningTablesByFloor(diningFloor.getId());
                System.out.println("diningTables.size()  " + diningTables.size());
                if (diningTables != null && diningTables.size() > 0
                        && diningTables.get(0).getTop() > 0
                        && diningTables.get(0).getLeft() > 0) {
                    // Both chair bitmaps are rescaled from the first table's top and left values,
                    // top as width and left as height, only when both are positive; each load
                    // scales the current bitmaps again.
                    chairBitMap = Bitmap.createScaledBitmap(chairBitMap, (int) diningTables.get(0).getTop(), (int) diningTables.get(0).getLeft(), false);
                    sel_chairBitMap = Bitmap.createScaledBitmap(sel_chairBitMap, (int) diningTables.get(0).getTop(), (int) diningTables.get(0).getLeft(), false);
                }
                for (DiningTable diningTable : diningTables) {
                    System.err.println("Table Data ::" + diningTable.getTableName() + "   " +
                            diningTable.getIsReserved() + "    " + diningTable.getFloorName() +
                            "   " + diningTable.getIsSelected());
                    if (diningTable == null) continue;
                    // Rows without a reserved flag are skipped and do not appear on the plan.
                    if (diningTable.getIsReserved() == null) continue;
                    // Every loaded area gets the fixed radius 100 and starts with selection
                    // enabled; left and top are copied onto the area.
                    CircleArea circle = new CircleArea(
                            (int) diningTable.getTable_x_pos(),
                            (int) diningTable.getTable_y_pos(),
                            RADIUS_LIMIT,
                            diningTable.getType(),
                            diningTable.getTableName(),
                            (int) diningTable.getLeft(),
                            (int) diningTable.getTop(),
                            diningTable.getId(), false);
                    // Both reserved and selected come from the stored selected flag; "Y" makes the
                    // table reserved, so a tap on it opens its order.
                    circle.reserved = (diningTable.getIsSelected().equals("Y"));
                    circle.selected = ((diningTable.getIsSelected().equals("Y")));
                    circle.circleId = diningTable.getId();
                    mCircles.add(circle);
                    invalidate();
                }
                // A new poll thread starts on each such load and changes areas only through the
                // handler.
                if (DeviceUtil.getInstance().enableMQ && !designMode) {
                    new Thread(new GetAllTableStatus()).start();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            PosToast.getObject().showErrorToast("Selected dining floor data is empty");
        }
    }


    /**
     * With the floor dropped, the next saveData inserts a new floor rather than updating one.
     */
    public void createNewDesign() {
        this.diningFloor = null;
        clearCanvas();
    }

    /**
     * Turns every area into a DiningTable with both flags "N", its centre, name and tool type;
     * left, top and ids are not copied. The target is the loaded floor unless its name is "Select
     * Floor" in any case, in which case a new floor named floorName is created; floorName matters
     * only for a new floor.
     */
    public void saveData(String floorName) {
        System.out.println(floorName);
        diningTables.clear();
        for (CircleArea area : mCircles) {
            DiningTable table = new DiningTable();
            table.setIsReserved("N");
            table.setIsSelected("N");
            table.setTable_x_pos(area.centerX);
            table.setTable_y_pos(area.centerY);
            table.setTableName(area.tableName);
            table.setType(area.toolType);
            diningTables.add(table);
        }

        if (this.diningFloor != null) {
            if (diningFloor.getFloorName().equalsIgnoreCase("Select Floor"))
                diningFloor = null;
        }

        if (diningFloor != null) {
            System.out.println(diningFloor + "  is not null");
            // An existing floor is rewritten only if the floor object itself already lists tables;
            // its stored tables are then deleted before the new list is attached and the floor
            // updated. Otherwise "Empty Canvas" is shown and nothing is saved.
            if (this.diningFloor.getDiningTables() != null && diningFloor.getDiningTables().size() > 0) {
                System.out.println("Updating Tables");

                try {
                    LoadContext.getDiningTableDao().deleteAllTablesByFloor(diningFloor);
                    diningFloor.setDiningTables(diningTables);//adding new dining tables
                    LoadContext.getDiningFloorDao().update(diningFloor);
                    // Areas are cleared only after the save succeeded, so a failure leaves the
                    // plan on screen.
                    mCircles.clear();
                    invalidate();
                    PosToast.getObject().showSuccessToast("Tables updated successfully");
                } catch (Exception e) {
                    e.printStackTrace();
                    PosToast.getObject().showErrorToast("Tables could not be updated");
                }
            } else {
                PosToast.getObject().showErrorToast("Empty Canvas");
            }
        } else if (diningFloor == null && diningTables.size() > 0) {
            System.out.println("Creating new Dining floor");
            try {
                DiningFloor floor = new DiningFloor();
                floor.setDateCreated("");
                floor.setProfitCenter("DINE IN");
                //adding new dining tables
                floor.setDiningTables(diningTables);
                floor.setFloorName(floorName);
                LoadContext.getDiningFloorDao().insert(floor);
                mCircles.clear();
                invalidate();
                PosToast.getObject().showSuccessToast("Tables updated successfully");

            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {
            PosToast.getObject().showErrorToast("Empty Canvas");
        }
    }

    /**
     * The result is truncated toward zero; at density 1.5, 15 dp gives 22 px.
     */
    public static int toPixels(int dp, Context ctx) {
        // Convert the dps to pixels, based on the display metrics
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                ctx.getResources()
                        .getDisplayMetrics());
    }


    /**
     * Divides by the density scale densityDpi/160; at 320 dpi, 40 px gives 20 dp.
     */
    public static float convertPixelsToDp(float px, Context ctx) {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        return px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Also drops any held table from tempCircles without publishing a release for it.
     */
    public void clearCanvas() {
        mCircles.clear();
        invalidate();
        tempCircles.clear();
        System.out.println("Canvas Cleared...");
    }

    /**
     * Releases the oldest held table: every area with its name is deselected and an R message
     * "Table,<name>,R,<cashier>" is published. A publish failure is printed and the entry is still
     * removed. Because each tap calls this before its own branch, tapping another table first
     * releases the one held by the previous tap.
     */
    private void refreshSelection() {
        if (tempCircles.size() > 0) {
            for (CircleArea circle : mCircles) {
                if (circle.tableName.equals(tempCircles.getFirst().tableName)) {
                    circle.selected = false;
                    System.out.println(circle.tableName + "  DESELECTED....");
                }
            }
            final CircleArea area = tempCircles.getFirst();


            if (area != null) {
                try {
                    String value = "Table," + area.tableName + ",R,"
                            + DeviceUtil.getInstance().getCashierCode();
                    System.out.println(value);
                    MessagingServiceHandler.publish(ct, value.getBytes());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                tempCircles.removeFirst();
            }
        }
    }

    public void setDiningAreaActivity(DiningTableSelectionActivity diningAreaActivity) {
        this.diningAreaActivity = diningAreaActivity;
    }

    /**
     * Starts a worker that fetches the sale for a table reference, only when MQ is enabled;
     * otherwise the call does nothing. sale is cleared first, and the worker sets it and sends 201
     * on success.
     */
    private void openParkedOrder(final String tableRef) {
        System.err.println("================>>>>>>>>> " + tableRef);
        try {
            if (DeviceUtil.getInstance().isEnableMQ()) {
                System.err.println("================>>>>>>>>>22\n" + tableRef);
                this.sale = null;
                new Thread(new GetOrderByTableReference(tableRef)).start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Background fetch of a sale by table reference; it reports progress to handler and always
     * ends with 501, which triggers a redraw and closes the dialog after whatever result code came
     * earlier.
     */
    public class GetOrderByTableReference implements Runnable {
        private String tableRef;

        GetOrderByTableReference(String tableRef) {
            this.tableRef = tableRef;
            System.err.println("================>>>>>>>>>11\n" + tableRef);
        }

        @Override
        public void run() {

            try {
                // Shows the progress dialog on the handler's thread before the network call.
                handler.sendEmptyMessage(101);
                WebServiceController webServerControllerClient =
                        new com.solvaren.pos.controller.restful.server.WebServiceController().getWebServiceControllerImplPort();

                System.err.println("================>>>>>>>>>33\n" + tableRef);

                String data = webServerControllerClient.getSaleByTableReference(tableRef);
                System.err.println("================>>>>>>>>>\n" + data);
                if (data != null) {
                    ObjectMapper objectMapper = new ObjectMapper();
                    try {
                        // The parsed sale is stored in the view field that handler case 201 and
                        // showOrder read, and is marked parked and not cancelled so showOrder
                        // accepts it.
                        sale = objectMapper.readValue(data, new TypeReference<Sale>() {
                        });
                        if (sale != null) {
                            sale.setParkOrder(true);
                            sale.setCancelled(false);
                            handler.sendEmptyMessage(201);
                        } else {
                            handler.sendEmptyMessage(301);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handler.sendEmptyMessage(301);
                    }
                } else {
                    // A null body reports 401; any other failure, including building the client,
                    // reports 500.
                    handler.sendEmptyMessage(401);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                handler.sendEmptyMessage(500);
            }
            handler.sendEmptyMessage(501);
        }
    }

    private Handler handler;
    TransparentProgressDialog dialog;

    /**
     * Background poll of all table states; the response is parsed as a JSON list of TabDiningTable
     * and applied to the areas.
     */
    public class GetAllTableStatus implements Runnable {
        @Override
        public void run() {
            try {
                handler.sendEmptyMessage(1);
                String data = new com.solvaren.pos.controller.restful.server.WebServiceController()
                        .getWebServiceControllerImplPort().getTablesStatus();
                if (data != null) {
                    ObjectMapper objectMapper = new ObjectMapper();
                    try {
                        final List<TabDiningTable> tables = objectMapper.readValue(data, new TypeReference<List<TabDiningTable>>() {
                        });

                        // The update is posted to the handler so areas change on the handler's
                        // thread; it is queued before messages 2 and 5, so it runs before the
                        // dialog closes and the final redraw.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                        if (tables != null && tables.size() > 0
                                && mCircles != null && mCircles.size() > 0) {
                            for (CircleArea circle : mCircles) {
                                // Areas already selected locally are left untouched; the rest are
                                // matched by table reference ignoring case. A and D keep them
                                // free; S, IP, P, B and T mark them selected with selection
                                // disabled; other states change nothing. For example, state "B"
                                // for "t2" turns area "T2" into a disabled selection, and a later
                                // tap opens its order.
                                if (!circle.selected) {
                                    for (TabDiningTable table : tables) {
                                        if (circle.tableName.equalsIgnoreCase(table.getTableReference())) {
                                            switch (table.getState()) {
                                                case "A":
                                                    circle.selected = false;
                                                    circle.disableSelection = false;
                                                    break;
                                                case "S":
                                                    circle.selected = true;
                                                    circle.disableSelection = true;
                                                    break;
                                                case "D":
                                                    circle.selected = false;
                                                    circle.disableSelection = false;
                                                    break;
                                                case "IP":
                                                    circle.selected = true;
                                                    circle.disableSelection = true;
                                                    break;
                                                case "P":
                                                    circle.selected = true;
                                                    circle.disableSelection = true;
                                                    break;
                                                case "B":
                                                    circle.selected = true;
                                                    circle.disableSelection = true;
                                                    break;
                                                case "T":
                                                    circle.selected = true;
                                                    circle.disableSelection = true;
                                                    break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                            }
                        });
                        handler.sendEmptyMessage(2);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        // A parse failure sends 3 and a null body 4; both fall to the handler's
                        // default case.
                        handler.sendEmptyMessage(3);
                    }
                } else {
                    handler.sendEmptyMessage(4);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                handler.sendEmptyMessage(500);
            }
            handler.sendEmptyMessage(5);
        }
    }


    /**
     * Local lookup by table id through the sale DAO; the order opens only if the stored sale is
     * parked. Unlike the String overload, it runs on the calling thread and leaves the sale field
     * unchanged.
     */
    public void openParkedOrder(Long tableId) {
        System.err.println("================>>>>>>>>> " + tableId);
        try {
            Sale sale = LoadContext.getSaleTableDao().getSaleByTableId(tableId);
            if (sale != null) {
                System.err.println(sale.getDiningTables().size() + "   ================>>>>>   " + tableId);
                if (sale.isParkOrder()) {
                    diningAreaActivity.showParkedOrder(sale, diningFloor);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean handled = false;
        int x, y;
        int pointerId;
        int actionIndex = event.getActionIndex();
        // Design mode maps pointers to areas to place or drag them; otherwise a tap selects or
        // opens tables.
        if (designMode) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new gesture starts with an empty pointer map, so areas from an earlier
                    // gesture are not moved.
                    clearCirclePointer();
                    x = (int) event.getX(0);
                    y = (int) event.getY(0);
                    // On empty space this returns a new area not yet in mCircles and opens the
                    // name dialog; it joins the plan only through setTableName with a non-empty
                    // name.
                    touchedCircle = obtainTouchedCircle(x, y);
                    // An area placed or dragged by touch sits exactly under the finger.
                    touchedCircle.centerX = x;
                    touchedCircle.centerY = y;
                    mCirclePointer.put(event.getPointerId(0), touchedCircle);
                    invalidate();
                    handled = true;
                    break;
                // Each extra finger grabs or creates its own area, so several areas can be dragged
                // at once.
                case MotionEvent.ACTION_POINTER_DOWN:
                    Log.w(TAG, "Pointer down");

                    pointerId = event.getPointerId(actionIndex);
                    x = (int) event.getX(actionIndex);
                    y = (int) event.getY(actionIndex);
                    touchedCircle = obtainTouchedCircle(x, y);
                    mCirclePointer.put(pointerId, touchedCircle);
                    touchedCircle.centerX = x;
                    touchedCircle.centerY = y;
                    invalidate();
                    handled = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Every pointer in the event moves its mapped area; pointers with no entry are
                    // skipped.
                    int pointerCount = event.getPointerCount();
                    Log.w(TAG, "Move");
                    for (actionIndex = 0; actionIndex < pointerCount; actionIndex++) {
                        // Some pointer has moved, search it by pointer id
                        pointerId = event.getPointerId(actionIndex);

                        x = (int) event.getX(actionIndex);
                        y = (int) event.getY(actionIndex);

                        touchedCircle = mCirclePointer.get(pointerId);

                        if (null != touchedCircle) {
                            touchedCircle.centerX = x;
                            touchedCircle.centerY = y;
                        }
                    }
                    invalidate();
                    handled = true;
                    break;
                case MotionEvent.ACTION_UP:
                    clearCirclePointer();
                    invalidate();
                    handled = true;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    pointerId = event.getPointerId(actionIndex);

                    mCirclePointer.remove(pointerId);
                    invalidate();
                    handled = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    handled = true;
                    break;
                default:
                    // do nothing
                    break;
            }

            // handled is true for every action except the default case, so the view keeps
            // receiving the rest of the gesture.
            return super.onTouchEvent(event) || handled;
        } else {

            // In selection mode a tap outside every area yields a new area without a dialog, which
            // fails the contains check below, so nothing happens.
            CircleArea touchedCircle = obtainTouchedCircle((int) event.getX(0), (int) event.getY(0));
            this.touchedCircle = touchedCircle;

            if (touchedCircle != null && touchedCircle.tableName != null && mCircles.contains(touchedCircle)) {
                System.out.println("touchedCircle.disableSelection  " + touchedCircle.disableSelection + "  && touchedCircle.reserved  " + touchedCircle.reserved);
                // A table whose selection was disabled by a status update and that is not reserved
                // opens its order before the branches below run.
                if (touchedCircle.disableSelection && touchedCircle.reserved == false) {
                    if (DeviceUtil.getInstance().isEnableMQ()) {
                        System.err.println("touchedCircle.tableName   " + touchedCircle.tableName);
                        openParkedOrder(touchedCircle.tableName);
                    } else {
                        openParkedOrder("" + touchedCircle.circleId);
                        System.err.println("touchedCircle.circleId   " + touchedCircle.circleId);
                    }
                }
                // The table held by the previous tap is released before this tap's branch is
                // chosen.
                try {
                    refreshSelection();
                } catch (Exception e) {
                    e.printStackTrace();

                }
                // A tap on a free, unreserved table holds it locally and announces it with B. A
                // selected, unreserved one whose selection is not disabled is released with R, and a reserved one opens its
                // order.
                if (!touchedCircle.selected && touchedCircle.reserved == false) {
                    touchedCircle.selected = true;
                    tempCircles.add(touchedCircle);
                    try {
                        String value = "Table," + touchedCircle.tableName + ",B,"
                                + DeviceUtil.getInstance().getCashierCode();
                        System.out.println(value);
                        MessagingServiceHandler.publish(ct, value.getBytes());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else if (touchedCircle.reserved == false && !touchedCircle.disableSelection) {
                    touchedCircle.selected = false;
                    tempCircles.remove(touchedCircle);
                    try {
                        String value = "Table," + touchedCircle.tableName + ",R,"
                                + DeviceUtil.getInstance().getCashierCode();
                        System.out.println(value);
                        MessagingServiceHandler.publish(ct, value.getBytes());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (touchedCircle.reserved) {
                    selectedCircle = touchedCircle;
                    if (DeviceUtil.getInstance().isEnableMQ()) {
                        System.err.println("Call From Here");
                        openParkedOrder(touchedCircle.tableName);
                    } else {
                        System.err.println("Call OR Here   " + touchedCircle.circleId);
                        openParkedOrder(Long.valueOf(touchedCircle.circleId));
                    }
                }
                // The tapped area becomes the selection for getSelection whichever branch ran.
                selectedCircle = touchedCircle;
                invalidate();
                System.out.println(touchedCircle.tableName);
            }

            // Returning false tells Android this view does not want the rest of the gesture, so
            // each tap is handled once, on its first event.
            return false;
        }

    }

    private void clearCirclePointer() {
        Log.w(TAG, "clearCirclePointer");

        mCirclePointer.clear();

        if (touchedCircle != null)
            System.out.println(touchedCircle.toolType + " <> " + touchedCircle.centerX + " <>  " + touchedCircle.centerY);
    }

    /**
     * Returns the existing area at the point, or a new one with radius 100, the tool chosen in
     * DeviceUtil, an empty name and zero ids. The name dialog is built once, reused, and shown
     * only in design mode.
     */
    private CircleArea obtainTouchedCircle(final int x, final int y) {
        CircleArea circle = getTouchedCircle(x, y);
        if (null == circle) {
            circle = new CircleArea(x, y, RADIUS_LIMIT, DeviceUtil.getInstance().getSelectedTool(), "", 0, 0, 0L, false);
            Log.w(TAG, "Added>  " + circle);

            if (designMode) {
                if (tableNameDialog == null)
                    tableNameDialog = new TableNameDialog(ct);
                tableNameDialog.showDialog(this, circle);
            }
        }
        return circle;
    }

    /**
     * Adds the area only for a non-empty name; with an empty one it stays off the plan.
     */
    public void setTableName(String name, CircleArea circle) {
        if (!name.isEmpty()) {
            mCircles.add(circle);
            invalidate();
        }
    }


    /**
     * Returns the first area in set order whose centre lies within its radius, boundary included.
     * For a centre (200,300) and radius 100, a touch at (260,380) gives 60² + 80² = 10000, which
     * is not above 10000, so it is a hit.
     */
    private CircleArea getTouchedCircle(final int centerX, final int centerY) {
        CircleArea touched = null;
        for (CircleArea circle : mCircles) {

            if ((circle.centerX - centerX) * (circle.centerX - centerX)
                    + (circle.centerY - centerY) * (circle.centerY - centerY) <= circle.radius
                    * circle.radius) {
                touched = circle;
                break;
            }
        }
        return touched;
    }

    /**
     * Removes the last touched area, if any; in design mode that is the area under the most recent
     * finger to go down.
     */
    public void removeSelectedNode() {
        if (this.touchedCircle != null) {
            mCircles.remove(touchedCircle);
            invalidate();
        }
    }

    /**
     * Records the full view bounds, which onDraw uses to stretch the floor bitmap.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mMeasuredRect = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    public void changeStateOfCircle() {
    }

    /**
     * One table or shape on the plan: its centre and hit radius, tool type, name and state flags.
     */
    public static class CircleArea {
        int radius;
        int centerX;
        int centerY;
        String toolType;
        public String tableName;
        /**
         * reserved comes from stored data at load; disableSelection is set by status updates and
         * makes a tap open the order instead of toggling a hold.
         */
        boolean reserved;
        float left, top;
        long diningTableId;
        /**
         * Both ids hold the dining table id for loaded areas and zero for areas made by touch;
         * circleId is what the tap handler passes to the order lookups when MQ is off.
         */
        long circleId;
        boolean disableSelection;
        boolean selected;

        /**
         * The area is centred on the given point, so a stored table reloads where it was saved.
         */
        CircleArea(int centerX, int centerY, int radius, String toolType, String tableName, int left, int top, long diningTableId, boolean disableSelection) {
            this.radius = radius;
            this.centerX = centerX;
            this.centerY = centerY;
            this.toolType = toolType;
            this.tableName = tableName;
            this.left = left;
            this.top = top;
            this.diningTableId = diningTableId;
            this.disableSelection = disableSelection;
        }

        @Override
        public String toString() {
            return "Draw [" + centerX + ", " + centerY + ", " + radius + "]";
        }
    }

}
