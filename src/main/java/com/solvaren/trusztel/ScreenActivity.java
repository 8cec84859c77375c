/*
 * Downloads, shows and saves the seat layout of the screen chosen in the inherited spinner. Reload
 * stores the screen and starts a thread that downloads its seats, then signals handler h, which
 * rebuilds the table from the stored layout. The table is a grid of TextViews with one labelled,
 * chair-backed cell per seat. Each focus change rescans the grid and records every labelled cell's
 * on-screen position as a chair DiningTable. Save copies that list to a thread that deletes and
 * re-inserts the screen and a dining floor named after it, reporting through saveHanler. Delete
 * removes both on the UI thread.
 */
package com.solvaren.trusztel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.dialog.TransparentProgressDialog;
import com.solvaren.trusztel.domain.DiningFloor;
import com.solvaren.trusztel.domain.DiningTable;
import com.solvaren.trusztel.domain.Screen;
import com.solvaren.trusztel.domain.ScreenCinema;
import com.solvaren.trusztel.domain.ScreenLayout;
import com.solvaren.trusztel.domain.SeatMatrix;
import com.solvaren.trusztel.service.InventoryService;
import com.solvaren.trusztel.service.InventoryServiceImpl;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.AndroidExceptionHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ScreenActivity extends ScreenActionbarActivity{
    /**
     * The last layout loaded by generateScreenMatrix, or null if that load failed; the save thread
     * reads it to re-insert the screen.
     */
    Screen sc=null;
    TableLayout table_layout;
    private ScreenCinema screenCinema;
    private TransparentProgressDialog pd;
    private Context cont;
    private Handler h;
    private Handler saveHanler;
    /**
     * Rebuilt from the visible grid on each focus change; save works on a copy so a later rescan
     * cannot change what is being written.
     */
    private List<DiningTable> diningTables = new ArrayList<DiningTable>();

    public ScreenActivity() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(this));
        setContentView(R.layout.screen_seats_activity);
        table_layout = (TableLayout) findViewById(R.id.screen_tableLayout);




        cont = this;
        pd=new TransparentProgressDialog(this, R.drawable.spinner);
        // Built on the UI thread in onCreate, so its callback runs there and can touch views;
        // message 1 shows progress, 2 reports success, 3 reports failure, and any other value just
        // dismisses and clears.
        saveHanler=new Handler(new Handler.Callback() {


            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        pd.show();
                        break;
                    case 2:
                        pd.dismiss();
                        clearView();
                        PosToast.getObject().showSuccessToast("Screen Inserted..");
                        break;
                    case 3:
                        pd.dismiss();
                        clearView();
                        PosToast.getObject().showErrorToast("Failed....");
                        break;

                    default:
                        pd.dismiss();
                        clearView();
                        break;
                }
                return false;
            }
        });
        // Drives the reload cycle: 1 shows progress and empties the grid before the download, and
        // 2 dismisses progress and rebuilds the grid from the stored layout.
        h = new Handler(new Handler.Callback() {


            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        pd.show();
                        clearView();
                        break;
                    case 2:
                        pd.dismiss();
                        // Reads the field set in reloadButtonActionPerformed before the download
                        // thread started, not the copy the runnable holds.
                        generateScreenMatrix(screenCinema.getRefId() + "");
                        break;

                    default:
                        pd.dismiss();
                        break;
                }
                return false;
            }
        });

    }
    private void clearView(){
        if(table_layout!=null) {
            table_layout.removeAllViews();
            System.out.println("Table cleared >> Sam..");
        }
    }



    public void generateScreenMatrix(String screenId){
        try {
            clearView();
            // Reset first so a failed lookup leaves no stale layout for the save thread to
            // re-insert.
            sc=null;
            try {
               sc=  LoadContext.getScreenDao().getLayoutByScreenId(screenId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When no layout is found the grid simply stays empty.
            if( sc!=null) {
                BuildTable(sc.getRc(),sc.getLayout());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // The scan is posted to the table's queue instead of running inline, so it runs after this
        // callback returns, and it happens on both gaining and losing focus.
        table_layout.post(new Runnable() {
            public void run() {
                diningTables.clear();
                for (int i = 0, j = table_layout.getChildCount(); i < j; i++) {
                    View view = table_layout.getChildAt(i);
                    if (view instanceof TableRow) {
                        TableRow row = (TableRow) view;
                        for (int k = 0, l = row.getChildCount(); k < l; k++) {
                            View view2 = row.getChildAt(k);
                            if (view2 instanceof TextView) {
                                TextView tv = (TextView) view2;
                                // Only labelled cells are seats; blank spacer cells are skipped,
                                // so the list holds exactly one entry per displayed seat.
                                if(!tv.getText().toString().isEmpty()){
                                    int[] location = new int[2];
                                    int[] location2 = new int[2];
                                    view2.getLocationOnScreen(location);
                                    view2.getLocationInWindow(location2);
                                    Rect rect = new Rect();
                                    view2.getLocalVisibleRect(rect);
                                    System.out.println(location[0]+"    "+location[1]+"   "+location2[0]+"     "+location2[1]+"  "+rect.right+"   "+rect.bottom);
                                    DiningTable ds=new DiningTable();
                                    ds.setIsReserved("N");
                                    ds.setIsSelected("N");
                                    // Screen-absolute coordinates are stored as the table
                                    // position; the window-relative values are only printed.
                                    ds.setTable_x_pos(location[0]);
                                    ds.setTable_y_pos(location[1]);
                                    ds.setTableName(tv.getText().toString());
                                    ds.setType("CHAIR");
                                    // For a fully visible cell the local visible rect runs from
                                    // 0,0, so right and bottom equal its width and height; they
                                    // are stored in top and left as they stand.
                                    ds.setTop(rect.right);
                                    ds.setLeft(rect.bottom);
                                    diningTables.add(ds);

                                }
                            }
                        }
                }}
            }
        });
    }
    /**
     * Grid size is one larger than the matrix in each direction, so indices run 0..rows and
     * 0..cols inclusive; with 2 rows and 3 cols this checks keys "0,0" through "2,3", a 3 by 4
     * grid.
     */
    private void BuildTable(SeatMatrix seatMatrix,Collection<ScreenLayout> collection) {
        // Rows N   Cols M
        int n =seatMatrix.getRows() + 1;
        int m =seatMatrix.getCols() + 1;

        HashMap<String, ScreenLayout> hm=new HashMap<String, ScreenLayout>();

        for (ScreenLayout ss : collection) {
            // Layout entries are keyed "row,col"; a duplicate position keeps only the last entry.
            hm.put(ss.getRow_no() + "," + ss.getCol_no(), ss);
        }
        for (int i = 0; i < n; i++) {
            TableRow row = new TableRow(this);
            TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;

            for (int j = 0; j < m; j++) {
                // Positions with no layout entry add no cell at all, so a row can hold fewer cells
                // than m.
                if(hm.get(i+","+j)!=null) {
                ScreenLayout layout=hm.get(i+","+j);
                // A seat is drawn only when both flags are "1"; any other entry gets a blank
                // padded cell that holds the column but is skipped by the focus scan.
                if(layout.getSeat_flag().equals("1") && layout.getInternet_booked().equals("1")) {
                    TextView textView = new TextView(this);
                    textView.setBackgroundResource(R.drawable.chair);
                    textView.setPadding(5, 5, 5, 5);
                    // Only the first "R" is removed, so "R12" shows as "12".
                    String seatTxt=layout.getSeat_id().replaceFirst("R","");
                    textView.setText(seatTxt);

                    textView.setGravity(Gravity.CENTER);
                    textView.setTypeface(null, Typeface.BOLD);
                    textView.setTextColor(Color.parseColor("#000000"));

                    TableRow.LayoutParams lp1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                    row.addView(textView, lp1);
                } else {
                    TextView textView = new TextView(this);
                    textView.setPadding(5, 5, 5, 5);
                    TableRow.LayoutParams lp1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                    row.addView(textView, lp1);
                }
                }
            }

            // Each row gets weight 1 so rows share the table's height evenly.
            table_layout.addView(row,lp);
        }
    }
    @Override
    public void reloadButtonActionPerformed(ScreenCinema screenCinema) {
        super.reloadButtonActionPerformed(screenCinema);
        // Stored before the thread starts, because handler h reads this field when the download
        // finishes.
        this.screenCinema=screenCinema;

        // The download runs off the UI thread; handler h brackets it with progress and redraws
        // afterwards.
        new Thread(new ScreenLayoutRunnable(screenCinema)).start();
    }

    @Override
    public void saveButtonActionPerformed() {
        super.saveButtonActionPerformed();

        // The list is copied now, and the screen passed is the current selection, which may be
        // null.
        new Thread(new SaveScreen(new ArrayList<DiningTable>(diningTables),screenCinema)).start();
    }
    @Override
    public void deleteButtonActionPerformed(){
        super.deleteButtonActionPerformed();
        try {
            // Runs on the UI thread; any exception, including one from a null selection, is only
            // logged and leaves the grid unchanged.
            LoadContext.getScreenDao().deleteScreenByScreenId(screenCinema.getRefId()+"");
            LoadContext.getDiningFloorDao().deleteDiningFloorByName(screenCinema.getScreen());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Always sends message 2 even when the download fails, so the grid is then rebuilt from
     * whatever layout is already stored.
     */
    class ScreenLayoutRunnable implements Runnable{
        ScreenCinema screenCinema;
        public ScreenLayoutRunnable(ScreenCinema cinema) {
            this.screenCinema=cinema;
        }
        @Override
        public void run() {
            h.sendEmptyMessage(1);
            InventoryService inventoryService = new InventoryServiceImpl();
            try {
                // The screen's ref id is narrowed to int for the download call.
                inventoryService.downloadSeatsByScreen((int) screenCinema.getRefId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            h.sendEmptyMessage(2);

        }
    }


    /**
     * Replaces the stored screen and its dining floor with the current grid, reporting progress
     * and the outcome through saveHanler.
     */
    class SaveScreen implements Runnable{
        ScreenCinema screenCinema;
        List<DiningTable> diningTables;
        public SaveScreen(List<DiningTable> diningTables,ScreenCinema screenCinema) {
            this.diningTables=diningTables;
            this.screenCinema=screenCinema;
        }
        @Override
        public void run() {
            // An empty or null list sends no message at all, so the user gets no feedback.
            if(diningTables!=null && diningTables.size()>0){
                // Progress is only shown when there is something to save, so it is always dismissed
                saveHanler.sendEmptyMessage(1);
                try {
                    // Existing records are deleted first so the inserts replace rather than
                    // duplicate them; if deletion fails, failure is reported and nothing is
                    // inserted.
                    LoadContext.getScreenDao().deleteScreenByScreenId(screenCinema.getRefId()+"");
                    LoadContext.getDiningFloorDao().deleteDiningFloorByName(screenCinema.getScreen());
                } catch (Exception e2) {
                    saveHanler.sendEmptyMessage(3);
                    e2.printStackTrace();
                    return;
                }
                // The floor takes the screen's name, which matches the name that delete uses to
                // remove it, with a fixed "DINE IN" profit center and an empty creation date.
                DiningFloor ds=new DiningFloor();
                ds.setDateCreated("");
                ds.setProfitCenter("DINE IN");
                ds.setDiningTables(diningTables);
                ds.setFloorName(screenCinema.getScreen());
                try {
                    LoadContext.getDiningFloorDao().insert(ds);
                    // The screen is re-inserted only when a layout was loaded; sc is the field
                    // last set by generateScreenMatrix, read here from the worker thread.
                    if(sc!=null)
                    LoadContext.getScreenDao().insert(sc);
                    System.out.println("Inserted....");
                    saveHanler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                    saveHanler.sendEmptyMessage(3);
                }
            }

        }
    }
}
