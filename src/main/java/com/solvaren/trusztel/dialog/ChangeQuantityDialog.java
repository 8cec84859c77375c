/*
 * Reuses one numeric-entry dialog for six edit modes: menu item quantity, menu item price,
 * goods-receipt quantity or price, and stock-transfer quantity or price. Each show method stores
 * its target object and caller, clears the input, sets the title and raises its own mode flag. The
 * Enter button's shared listener reads that flag to pick a branch. showQtyDialog and
 * showPriceDialog also attach a key listener, so the keyboard's Enter key applies the value
 * directly. Menu edits recompute the item's price, optional discount and option values, then ask
 * OrdersActivity to redraw. Goods and stock edits rewrite the GoodsNotes line and hand it back to
 * the owning activity.
 */
package com.solvaren.trusztel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvaren.trusztel.GoodsReceiptActivity;
import com.solvaren.trusztel.OrdersActivity;
import com.solvaren.trusztel.R;
import com.solvaren.trusztel.StockTransferActivity;
import com.solvaren.trusztel.domain.GoodsNotes;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.MenuOption;
import com.solvaren.trusztel.utils.DeviceUtil;

public class ChangeQuantityDialog extends Dialog {
    private Dialog dialog;
    private TextView textView;
    private Button nClear,n0,n1,n2,n3,n4,n5,n6,n7,n8,n9,nEnter;
    private EditText quantityText;
    private MenuItem menuItem;
    private StringBuffer buffer = new StringBuffer();
    /**
     * These mode flags are read by clickListener. The menu modes need menuItem and ordersActivity
     * set; the goods and stock modes need goodsNotes and the matching activity.
     */
    private boolean editMenuQty = false,editPriceQty = false,editGoodsQty = false,editGoodsPrice = false,editStockQty = false,editStockPrice = false;
    private OrdersActivity ordersActivity;
    private GoodsNotes goodsNotes;
    /**
     * Held as a plain Activity but cast to GoodsReceiptActivity in clickListener, so callers of
     * the goods modes must pass that type.
     */
    private Activity goodsReceiptActivity;
    /**
     * Held as a plain Activity but cast to StockTransferActivity in clickListener, so callers of
     * the stock modes must pass that type.
     */
    private Activity stockTransferActivity;
     private TextView edit_uom_title;
    /**
     * Field initializers run after super(context), so getContext() is already usable here. This
     * manager forces the keyboard open for menu edits and toggles it again when the dialog closes.
     */
    final InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    public ChangeQuantityDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_edit_qty_dialog);
        textView = findViewById(R.id.edit_qty_title);
        edit_uom_title =  findViewById(R.id.edit_uom_title);
        this.dialog = this;
        ImageView close = findViewById(R.id.close);
         nClear =  findViewById(R.id.nC);
        buffer.setLength(0);
         nEnter =  findViewById(R.id.nEntr);
        quantityText = findViewById(R.id.quantity_editText);

        // One listener serves the Enter button in all six modes.
        nEnter.setOnClickListener(clickListener);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Toggles the soft keyboard back, pairing with the forced show in the menu edit
                // methods.
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                // Closing removes the selected menu item from the activity's item map when it is
                // not among the added items, so an abandoned new item disappears. When no
                // OrdersActivity was supplied, as in the goods and stock modes, the resulting
                // exception is printed and ignored.
                try {
                    if (ordersActivity.getAddedItms().contains(ordersActivity.getSelectedMenuItem())) {
                        System.err.println("WERTYUIOP");
                    } else {
                        ordersActivity.getHashMenuItems().remove(ordersActivity.getSelectedMenuItem());
                        System.err.println("ASDFGHJK");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Only the close icon or a successful entry dismisses the dialog.
        setCancelable(false);


    }

    /**
     * Stock-transfer quantity mode: clickListener truncates the value to an int and passes the
     * updated line to StockTransferActivity.
     */
    public void showEditStockQtyDialog(GoodsNotes goodsNotes, Activity stockTransferActivity) {
        this.goodsNotes = goodsNotes;
        this.stockTransferActivity = stockTransferActivity;
        buffer.setLength(0);
        quantityText.setText("");
        dialog.show();

        textView.setText("Edit Quantity");
        this.editGoodsPrice = false;
        this.editGoodsQty = false;
        this.editMenuQty = false;
        this.editStockQty = true;
        this.editPriceQty = false;
        this.editStockPrice = false;
    }

    /**
     * Stock-transfer price mode: only the unit price changes, and the line price is recomputed
     * from the existing order quantity.
     */
    public void showEditStockPriceDialog(GoodsNotes goodsNotes, Activity stockTransferActivity) {
        this.goodsNotes = goodsNotes;
        this.stockTransferActivity = stockTransferActivity;
        buffer.setLength(0);
        quantityText.setText("");
        dialog.show();

        textView.setText("Edit Price");
        this.editGoodsPrice = false;
        this.editGoodsQty = false;
        this.editMenuQty = false;
        this.editStockQty = false;
        this.editStockPrice = true;
        this.editPriceQty = false;
    }
    /**
     * Goods-receipt quantity mode, handled like the stock quantity mode but returned to
     * GoodsReceiptActivity.
     */
    public void showEditGoodsQtyDialog(GoodsNotes goodsNotes, Activity goodsReceiptActivity) {
        this.goodsNotes = goodsNotes;
        this.goodsReceiptActivity = goodsReceiptActivity;
        buffer.setLength(0);
        quantityText.setText("");
        dialog.show();
        textView.setText("Edit Quantity");
        this.editGoodsPrice = false;
        this.editGoodsQty = true;
        this.editPriceQty = false;
        this.editMenuQty = false;
        this.editStockQty = false;
        this.editStockPrice = false;
    }

    /**
     * Goods-receipt price mode, handled like the stock price mode but returned to
     * GoodsReceiptActivity.
     */
    public void showEditGoodsPriceDialog(GoodsNotes goodsNotes, Activity goodsReceiptActivity) {
        this.goodsNotes = goodsNotes;
        this.goodsReceiptActivity = goodsReceiptActivity;
        buffer.setLength(0);
        quantityText.setText("");
        dialog.show();

        textView.setText("Edit Price");
        this.editGoodsPrice = true;
        this.editPriceQty = false;
        this.editGoodsQty = false;
        this.editMenuQty = false;
        this.editStockQty = false;
        this.editStockPrice = false;
    }

    /**
     * Menu price mode: either the keyboard Enter key or the Enter button applies the value as the
     * item's new unit price. The key listener captures this call's menuItem and ordersActivity and
     * stays on the field until a later menu call replaces it.
     */
    public void showPriceDialog(final MenuItem menuItem, final OrdersActivity ordersActivity) {
        this.menuItem = menuItem;
        this.ordersActivity = ordersActivity;
        buffer.setLength(0);
        textView.setText("Enter Price For \n"+menuItem.getPrimaryItemName());
        quantityText.setText("");
        quantityText.requestFocus();
        // Forces the soft keyboard up so the price can be typed at once; it is toggled back after
        // a successful entry.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        quantityText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to key-down keeps one Enter press from applying the value twice.
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            // Empty or unparsable text and any value equal to 0 are refused here.
                            double qty;
                            try {
                                qty = Double.parseDouble(quantityText.getText().toString());
                            } catch (NumberFormatException e) {
                                qty = 0;
                            }
                            // Any nonzero value passes, negative ones included.
                            if (qty != 0) {

                                // Guarded by the flag, so this listener changes nothing once
                                // another mode has been shown.
                                if (menuItem != null && editPriceQty) {
                                    menuItem.setUnitPrice(qty);
                                    //Changing Option Qty
                                    if (menuItem.getMenuOptions() != null && menuItem.getMenuOptions().size() > 0) {
                                        // Every option takes the entered price as its unit price
                                        // and, further down, as its add-on price.
                                        for (com.solvaren.trusztel.domain.MenuOption mo : menuItem.getMenuOptions()) {
                                            mo.setUnitPrice(qty);
                                            double inialQty = menuItem.getQuantity(), optionQty;
                                            // The item quantity does not change in this mode, so
                                            // an option that is a whole multiple keeps its
                                            // quantity: option 4 on item 2 gives (4 / 2) * 2 = 4.
                                            // Options that are not multiples also keep theirs.
                                            if ((mo.getQuantity() % inialQty) == 0) {
                                                //multiple
                                                optionQty = ((mo.getQuantity() / inialQty) * inialQty);
                                            } else {
                                                optionQty = mo.getQuantity();
                                            }
                                            if (optionQty <= 0) {
                                                optionQty = 0;
                                            }
                                            // A zero option quantity stops the loop. This option
                                            // then keeps its new unit price but not its add-on
                                            // price, and later options are left unchanged.
                                            if (optionQty == 0) {
                                                break;
                                            }
                                            mo.setQuantity(optionQty);
                                            mo.setAddOnPrice(mo.getUnitPrice());
                                        }
                                        // The quantity is set to its own value. Price is then
                                        // quantity times unit price, less discountPct percent of
                                        // that when item-level discount is on: unit 50, quantity 3
                                        // and 10 percent give 150 - (0.10 * 3) * 50 = 135.
                                        menuItem.setQuantity(menuItem.getQuantity());
                                        if(DeviceUtil.getInstance().isItemLevelDiscount()&&menuItem.getDiscountPct()!=0){
                                            menuItem.setPrice((menuItem.getQuantity() * menuItem.getUnitPrice())-(((menuItem.getDiscountPct()/100)*menuItem.getQuantity())*menuItem.getUnitPrice()));
                                        }else{
                                            menuItem.setPrice(menuItem.getQuantity() * menuItem.getUnitPrice());
                                        }
                                    } else {
                                        menuItem.setQuantity(menuItem.getQuantity());
                                        if(DeviceUtil.getInstance().isItemLevelDiscount()&&menuItem.getDiscountPct()!=0){
                                            menuItem.setPrice((menuItem.getQuantity() * menuItem.getUnitPrice())-(((menuItem.getDiscountPct()/100)*menuItem.getQuantity())*menuItem.getUnitPrice()));
                                        }else{
                                            menuItem.setPrice(menuItem.getQuantity() * menuItem.getUnitPrice());
                                        }
                                        // Only the branch without options stores the discount
                                        // amount, for example 0.10 * 3 * 50 = 15. It is stored
                                        // even when item-level discount is off.
                                        menuItem.setDiscountAmount((menuItem.getDiscountPct()/100)*menuItem.getQuantity()*menuItem.getUnitPrice());

                                    }
                                    // Redraws the order table with the new totals before closing.
                                    ordersActivity.loadOrderTableData();
                                    dialog.dismiss();
                                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                }
                            } else {
                                PosToast.getObject().showErrorToast("Enter Rs.1 or more  to add item...");
                            }
                            break;
                    }
                }
                // Returning false leaves the key unconsumed, so the field still receives it.
                return false;
            }
        });

        // The flags are set after show. editPriceQty gates both this key listener and the price
        // branch of clickListener.
        dialog.show();
        this.editGoodsPrice = false;
        this.editGoodsQty = false;
        this.editPriceQty = true;
        this.editMenuQty = false;
        this.editStockQty = false;
        this.editStockPrice = false;
    }

    /**
     * Menu quantity mode: applies the entered quantity to the item and rescales its options,
     * through either the keyboard Enter key or the Enter button.
     */
    public void showQtyDialog(final MenuItem menuItem, final OrdersActivity ordersActivity) {
        this.menuItem = menuItem;
        this.ordersActivity = ordersActivity;
        buffer.setLength(0);
        textView.setText("Enter Quantity For \n" + menuItem.getPrimaryItemName());

        // Shows the item's unit of measure beside the input.
        edit_uom_title.setText(menuItem.getUom());
        quantityText.setText("");



        quantityText.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        quantityText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                 if(event.getAction() == KeyEvent.ACTION_DOWN) {
                     switch (keyCode) {
                         case KeyEvent.KEYCODE_ENTER:
                             double qty;
                             try {
                                 qty = Double.parseDouble(quantityText.getText().toString());
                             } catch (NumberFormatException e) {
                                 qty = 0;
                             }
                             if (qty != 0) {

                                if (menuItem != null && editMenuQty) {
                                    //Changing Option Qty
                                    if (menuItem.getMenuOptions() != null && menuItem.getMenuOptions().size() > 0) {
                                        for (com.solvaren.trusztel.domain.MenuOption mo : menuItem.getMenuOptions()) {
                                            // inialQty is read before the item's quantity is
                                            // updated, so it holds the old quantity for every
                                            // option.
                                            double inialQty = menuItem.getQuantity(), optionQty;
                                            // A whole multiple scales in proportion: option 4 on
                                            // item 2 with new quantity 3 gives (4 / 2) * 3 = 6.
                                            if ((mo.getQuantity() % inialQty) == 0) {
                                                //multiple
                                                optionQty = ((mo.getQuantity() / inialQty) * qty);
                                            } else {
                                                // Otherwise the option moves by the same amount as
                                                // the item: option 3, item 2 and new quantity 5 give
                                                // (5 - 2) + 3 = 6.
                                                optionQty = ((qty - inialQty) + mo.getQuantity());
                                            }
                                            // A result at or below zero is clamped and stops the
                                            // loop. Option 1, item 3 and new quantity 1 give -1,
                                            // so this option and later ones keep their old
                                            // quantities.
                                            if (optionQty <= 0) {
                                                optionQty = 0;
                                            }
                                            if (optionQty == 0) {
                                                break;
                                            }
                                            mo.setQuantity(optionQty);
                                            mo.setAddOnPrice(mo.getUnitPrice());
                                        }
                                        // The item quantity is set only after the loop, then the
                                        // price is computed from the new quantity with the
                                        // optional percentage discount.
                                        menuItem.setQuantity(qty);
                                        if(DeviceUtil.getInstance().isItemLevelDiscount()&&menuItem.getDiscountPct()!=0){
                                            menuItem.setPrice((menuItem.getUnitPrice() * qty)-(((menuItem.getDiscountPct()/100)*qty)*menuItem.getUnitPrice()));
                                        }else{
                                            menuItem.setPrice(qty * menuItem.getUnitPrice());
                                        }
                                    } else {
                                        menuItem.setQuantity(qty);
                                        if(DeviceUtil.getInstance().isItemLevelDiscount()&&menuItem.getDiscountPct()!=0){
                                            menuItem.setPrice((menuItem.getUnitPrice() * qty)-(((menuItem.getDiscountPct()/100)*qty)*menuItem.getUnitPrice()));
                                        }else{
                                            menuItem.setPrice(qty * menuItem.getUnitPrice());
                                        }
                                        // The discount amount is kept only when the item has no
                                        // options.
                                        menuItem.setDiscountAmount((menuItem.getDiscountPct()/100)*qty*menuItem.getUnitPrice());
                                    }
                                    ordersActivity.loadOrderTableData();
                                    dialog.dismiss();
                                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                }
                            } else {
                                PosToast.getObject().showErrorToast("Enter 1 or more  to add item...");
                            }
                        break;
                    }
                }
                return false;
            }
        });

        dialog.show();
        this.editGoodsPrice = false;
        this.editGoodsQty = false;
        this.editMenuQty = true;
        this.editStockQty = false;
        this.editStockPrice = false;
    }

    /**
     * Shared Enter-button handler for all six modes. It validates the text, then applies it to the
     * first mode whose flag and target are set.
     */
    View.OnClickListener clickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Empty text, unparsable text and an exact zero each show the same error and leave the
            // dialog open; negative values pass.
            if (quantityText.getText().toString().isEmpty()) {
                PosToast.getObject().showErrorToast("Enter 1 or more  to add item...");
                return;
            }
                double qty;
                try {
                    qty = Double.parseDouble(quantityText.getText().toString());
                } catch (NumberFormatException e) {
                    PosToast.getObject().showErrorToast("Enter 1 or more  to add item...");
                    return;
                }
            if(qty==0){
                PosToast.getObject().showErrorToast("Enter 1 or more  to add item...");
                return;
            }
                // editMenuQty is tested before editPriceQty, so quantity handling wins if both
                // flags are true.
                if (menuItem != null && editMenuQty) {
                    //Changing Option Qty
                    if (menuItem.getMenuOptions() != null && menuItem.getMenuOptions().size() > 0) {
                        for (MenuOption mo : menuItem.getMenuOptions()) {
                            double inialQty = menuItem.getQuantity(), optionQty;
                            // diffQty is the change in item quantity. It is added to options that
                            // are not whole multiples, following the same rules as the keyboard
                            // path in showQtyDialog.
                            double diffQty  = qty - inialQty;
                            if ((mo.getQuantity() % inialQty) == 0) {
                                //multiple
                                optionQty = ((mo.getQuantity() / inialQty) * qty);
                            } else {
                                optionQty = (mo.getQuantity()  + diffQty );
                            }
                            if (optionQty <= 0) {
                                optionQty = 0;
                            }
                            if (optionQty == 0) {
                                break;
                            }
                            mo.setQuantity(optionQty);
                            mo.setAddOnPrice(mo.getUnitPrice());
                        }
                        menuItem.setQuantity(qty);

                        System.err.println(menuItem.getDiscountPct()+"   m.getDiscountPct()");
                        System.err.println(menuItem.getUnitPrice()+"   m.getUnitPrice()");
                        System.err.println(menuItem.getQuantity()+"   m.quantity()");

                        // Price is the new quantity times the unit price, minus discountPct
                        // percent of that when item-level discount is enabled and the percentage
                        // is nonzero.
                        if(DeviceUtil.getInstance().isItemLevelDiscount()&&menuItem.getDiscountPct()!=0){
                            menuItem.setPrice((menuItem.getUnitPrice() * qty)-(((menuItem.getDiscountPct()/100)*qty)*menuItem.getUnitPrice()));
                        }else{
                            menuItem.setPrice(qty * menuItem.getUnitPrice());
                        }

                    } else {
                        menuItem.setQuantity(qty);

                        System.err.println(menuItem.getDiscountPct()+"   m.getDiscountPct()");
                        System.err.println(menuItem.getUnitPrice()+"   m.getUnitPrice()");
                        System.err.println(menuItem.getQuantity()+"   m.quantity()");

                        if(DeviceUtil.getInstance().isItemLevelDiscount()&&menuItem.getDiscountPct()!=0){
                            menuItem.setPrice((menuItem.getUnitPrice() * qty)-(((menuItem.getDiscountPct()/100)*qty)*menuItem.getUnitPrice()));
                        }else{
                            menuItem.setPrice(menuItem.getUnitPrice() * qty);
                        }
                        // The discount amount is stored only in the branch without options.
                        menuItem.setDiscountAmount((menuItem.getDiscountPct()/100)*qty*menuItem.getUnitPrice());

                    }
                    ordersActivity.loadOrderTableData();
                    dialog.dismiss();
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                } else if (menuItem != null && editPriceQty) {
                    //Changing Option Price
                    if (menuItem.getMenuOptions() != null && menuItem.getMenuOptions().size() > 0) {
                        // On this path each option's add-on price becomes the entered value, while
                        // option unit prices and quantities stay as they were, unlike the keyboard
                        // path in showPriceDialog.
                        for (MenuOption mo : menuItem.getMenuOptions()) {
                            mo.setAddOnPrice(qty);
                        }
                        // The unit price is set first, because the price below is recomputed from
                        // it and the existing quantity.
                        menuItem.setUnitPrice(qty);
                        if(DeviceUtil.getInstance().isItemLevelDiscount()&&menuItem.getDiscountPct()!=0){
                            menuItem.setPrice((menuItem.getQuantity() * menuItem.getUnitPrice())-(((menuItem.getDiscountPct()/100)*menuItem.getQuantity())*menuItem.getUnitPrice()));
                        }else{
                            menuItem.setPrice(menuItem.getQuantity() * menuItem.getUnitPrice());
                        }
                    } else {
                        menuItem.setUnitPrice(qty);
                        if(DeviceUtil.getInstance().isItemLevelDiscount()&&menuItem.getDiscountPct()!=0){
                            menuItem.setPrice((menuItem.getQuantity() * menuItem.getUnitPrice())-(((menuItem.getDiscountPct()/100)*menuItem.getQuantity())*menuItem.getUnitPrice()));
                        }else{
                            menuItem.setPrice(menuItem.getQuantity() * menuItem.getUnitPrice());
                        }
                        menuItem.setDiscountAmount((menuItem.getDiscountPct()/100)*menuItem.getQuantity()*menuItem.getUnitPrice());
                    }
                    ordersActivity.loadOrderTableData();
                    dialog.dismiss();
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                } else if (goodsNotes != null && (editGoodsQty || editGoodsPrice || editStockQty || editStockPrice)) {
                    if (editGoodsQty || editStockQty) {
                        // The int cast truncates toward zero, so 2.7 becomes 2, and that value is
                        // written to all three quantity fields.
                        goodsNotes.setQuantity((int) qty);
                        goodsNotes.setOrderQuantity((int) qty);
                        goodsNotes.setGrQuantity((int) qty);
                    } else {
                        goodsNotes.setUnitPrice(qty);
                    }
                    // Line price uses the order quantity, so a price edit multiplies the new unit
                    // price by the quantity already stored.
                    goodsNotes.setPrice(goodsNotes.getOrderQuantity() * goodsNotes.getUnitPrice());
                    // The goods flags route to the receipt activity and the stock flags to the
                    // transfer activity. Each cast needs the stored caller to be of that type.
                    if (editGoodsQty || editGoodsPrice) {
                        ((GoodsReceiptActivity) goodsReceiptActivity).resetGoodsNotes(goodsNotes);
                    } else {
                        ((StockTransferActivity) stockTransferActivity).resetGoodsNotes(goodsNotes);
                    }
                }
                buffer.delete(0, buffer.length());
                // Reached by every value that passed validation, so the dialog closes even when no
                // mode branch applied.
                dialog.dismiss();
            }
    };
}
