/*
 * Lets the user edit the name and price of menu items in the CUSTOM category. onCreate loads them
 * into a RecyclerView; tapping a row records it as selected_item, and the edit button re-reads
 * that item by primary code and opens a full-screen popup showing its code, name and price. The
 * popup's submit checks name and price, writes them onto the item, asks for confirmation and, on
 * yes, updates the DAO and calls refresh, which reloads the list in place and notifies the
 * adapter.
 */
package com.solvaren.trusztel.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solvaren.trusztel.R;
import com.solvaren.trusztel.RecyclerTouchListener;
import com.solvaren.trusztel.adapter.CustomMenuAdapter;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.service.LoadContext;

import java.util.List;

public class EditCustomMenu extends Activity {


    private CustomMenuAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Filled in onCreate and refilled by refresh; row taps index into it, and it stays null if the
     * first query throws.
     */
    List<MenuItem> items_list = null;
    TextView oldReceipt = null;
    Context context;



    /**
     * Screen size read in onCreate; the edit popup uses it as its own width and height.
     */
    DisplayMetrics metrics = new DisplayMetrics();
    int height, width;
    View oldSelection = null;
    PopupWindow pw;
    /**
     * Set by a row tap and required by the edit button, which otherwise shows a toast.
     */
    MenuItem selected_item = null;
    EditText item_name, item_price, item_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_custom_menu);
        this.context = this;

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;


        try {
            // Items are matched by the category value CUSTOM.
            items_list = LoadContext.getMenuItemDao().getMenuItemsByCategory("CUSTOM");
        } catch (Exception e) {
            e.printStackTrace();
        }


        mAdapter = new CustomMenuAdapter(items_list);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The tapped position is looked up in items_list, and the selection lasts until
                // another row is tapped.
                selected_item = items_list.get(position);
            }

            @Override
            public void onLongClick(View view, int position) {
                System.err.println("on long click");
            }
        }));


        Button edit = (Button) findViewById(R.id.edit_item);
        Button submit = (Button) findViewById(R.id.submit_item);
        Button close = (Button) findViewById(R.id.close_item);

        ImageView back_button = (ImageView) findViewById(R.id.back_button);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (selected_item == null) {
                    Toast.makeText(context, "Select an item first", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {

                    // Re-reads the item by primary code, so the popup starts from the DAO's stored
                    // values rather than from the object in items_list.
                    final MenuItem item = LoadContext.getMenuItemDao().getMenuItemByCode(selected_item.getPrimaryItemCode());
                    initiatePopupWindow(v, item);


                } catch (Exception ex) {
                    ex.printStackTrace();
                }


            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }


    private void cleatSelection() {
        if (oldReceipt != null) {
            oldReceipt.setBackgroundColor(Color.parseColor("#FFFFFF"));
            oldReceipt.setTextColor(Color.parseColor("#000000"));
        }
    }

    private void initiatePopupWindow(View view, final MenuItem item) {
        try {
            //We need to get the instance of the LayoutInflater
            pw = new PopupWindow();

            View layout = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.edit_item_dialog, (ViewGroup) findViewById(R.id.views));
            // Passing true as the focusable flag lets the popup's EditTexts take keyboard input;
            // the size comes from the display metrics read in onCreate.
            pw = new PopupWindow(layout, width, height, true);
            // display the popup in the center
            pw.showAtLocation(view, Gravity.CENTER, 0, 0);
            item_name = (EditText) layout.findViewById(R.id.item_name);
            item_price = (EditText) layout.findViewById(R.id.item_price);
            item_code = (EditText) layout.findViewById(R.id.item_code);
            item_code.setText(item.getPrimaryItemCode());
            item_name.setText(item.getPrimaryItemName());
            // The price is shown through string concatenation of the double, e.g. 40 is shown as
            // 40.0.
            item_price.setText(item.getUnitPrice() + "");


            Button submit = (Button) layout.findViewById(R.id.submit);
            Button close = (Button) layout.findViewById(R.id.close);


            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pw.dismiss();
                }
            });

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An empty name or price returns silently and leaves the popup open; the code
                    // field is filled but never read back.
                    if (item_price.getText().toString().isEmpty() || item_name.getText().toString().isEmpty()) {
                        return;


                    }

                    double price;
                    try {
                        // Text that does not parse, such as 12,50, throws NumberFormatException
                        // and also returns silently.
                        price = Double.parseDouble(item_price.getText().toString());
                    } catch (NumberFormatException ex) {
                        return;
                    }
                    // The item is changed before confirmation; choosing No skips the DAO update,
                    // but the object keeps the new values.
                    item.setUnitPrice(price);
                    item.setPrimaryItemName(item_name.getText().toString());


                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Updating " + item_name.getText().toString());
                        builder.setMessage("Click yes to proceed !")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            // update persists the edited item and refresh reloads
                                            // the list; the popup stays open until its close
                                            // button is pressed.
                                            LoadContext.getMenuItemDao().update(item);
                                            refresh();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        dialog.cancel();
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Clears and refills the list object that was passed to the adapter, then notifies it;
     * items_list has to be non-null here.
     */
    public void refresh() {
        items_list.clear();
        try {
            items_list.addAll(LoadContext.getMenuItemDao().getMenuItemsByCategory("CUSTOM"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAdapter.notifyDataSetChanged();
    }
}
