/*
 * Lets the user choose a unit of measure (UOM) and a pricing type for a menu item, type a quantity
 * on an on-screen keypad, and pass the priced item back to the orders screen. setOrderItem must be
 * called after construction: it clones the item, groups its prices by UOM into map, builds one
 * toggle per UOM in a radio group and shows the dialog. Each keypad press, spinner change or UOM
 * toggle leads to setQty. setQty finds the price for the current UOM and pricing type, and
 * setProductPrice writes the unit price, quantity and total into the cloned item. The Enter key
 * passes that item to OrdersActivity, either as an update or as a new order, and dismisses the
 * dialog.
 */
package com.solvaren.trusztel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.solvaren.trusztel.OrdersActivity;
import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.ProductPrice;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.UOMComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class MultiPricingTypeSelectionDialog extends Dialog {

    /**
     * One toggle per slot, and each toggle's id is its slot index. The array is sized by the
     * number of prices, not of distinct UOMs, so slots past the last UOM stay null.
     */
    ToggleButton buttons[];
    /**
     * Scratch list: setOrderItem fills it with the item's prices, and each setProductPrice call
     * clears it and refills it with one UOM's prices.
     */
    List<ProductPrice> productPrices;
    /**
     * WRAP_CONTENT in both directions; one instance is shared by every toggle created in
     * setOrderItem.
     */
    ViewGroup.LayoutParams param;
    private Context context;
    private LinearLayout uomLayout;
    private Spinner pricingTypeSP;
    private TextView uomTV, pricingTypeTV, unitPriceTV;
    /**
     * Backs the spinner adapter and is filled once in the constructor, so pricing types added
     * later are not seen by this dialog instance.
     */
    List<String> pricingTypes = new ArrayList<>();
    ArrayAdapter<String> dataAdapter;
    private Button n1, n2, n3, n4, n5, n6, n7, n8, n9, n0, nClear, nEnter;
    private EditText quantityText;
    /**
     * Maps a UOM string to all prices for that UOM and is rebuilt on each setOrderItem. Guava's
     * get returns an empty collection for an unknown UOM, not null.
     */
    Multimap<String, ProductPrice> map = ArrayListMultimap.create();
    /**
     * Set on each setOrderItem call: true makes Enter update an existing order line, false adds a
     * new one.
     */
    boolean update = false;
    /**
     * Typed digits and the single source for quantityText; each key appends or removes one
     * character and then rewrites the field.
     */
    private StringBuffer buffer = new StringBuffer();
    RadioGroup radioGroup;
    /**
     * Enter key; does nothing until at least one digit is typed. The last setQty has already
     * written the priced values into menuItem, so this only hands the item over. Without a prior
     * setOrderItem, menuItem is null and only the keypad is reset.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (buffer.length() > 0) {
                // Typing more digits than an int holds makes parseInt throw NumberFormatException
                // here, as it does in setQty.
                int quantity = Integer.parseInt(quantityText.getText().toString());

                if (menuItem != null) {
                    if (update) {
                        System.out.println("UPDATING MENU ITEM....");
                        ordersActivity.updateMenuItem(menuItem);
                        // Reloads after the update so the order table shows the new quantity and
                        // price.
                        ordersActivity.loadOrderTableData();
                        System.out.println("ITEM UPDATED....");
                    } else {
                        ordersActivity.setOrder(menuItem);

                    }
                    dialog.dismiss();
                }

                buffer.delete(0, buffer.length());
                quantityText.setText(buffer.toString());

                dialog.dismiss();
            }
        }
    };
    private MenuItem menuItem;
    private OrdersActivity ordersActivity;
    /**
     * The dialog itself, kept so the anonymous listeners can dismiss it; inside a listener, this
     * would mean the listener.
     */
    private Dialog dialog = this;

    /**
     * Inflates the layout, loads pricing types into the spinner and wires up the keypad. No item
     * is set here, so setOrderItem must follow.
     */
    public MultiPricingTypeSelectionDialog(Context context) {
        super(context);

        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_productprice_dialog);
        uomLayout = (LinearLayout) findViewById(R.id.uom_container);
        pricingTypeSP = (Spinner) findViewById(R.id.spinner_pricing_type);
        uomTV = (TextView) findViewById(R.id.selected_uom);
        pricingTypeTV = (TextView) findViewById(R.id.selected_pricing_type);

        unitPriceTV = (TextView) findViewById(R.id.selected_unit_price);

        param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        radioGroup = new RadioGroup(context.getApplicationContext());
        radioGroup.setOrientation(LinearLayout.HORIZONTAL);
        radioGroup.setGravity(Gravity.BOTTOM);

        pricingTypes.clear();
        // A failing DAO call is only logged and leaves the spinner empty. setQty then finds no
        // pricing type and leaves menuItem unchanged.
        try {
            pricingTypes.addAll(LoadContext.getPricingTypeDao().getAllPricingTypes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            dataAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, pricingTypes);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            pricingTypeSP.setAdapter(dataAdapter);
            dataAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Changing the pricing type shows the new type and re-prices the item at the current
        // quantity and UOM.
        pricingTypeSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selected = (String) pricingTypeSP.getSelectedItem();
                pricingTypeTV.setText(selected);
                setQty(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ImageView close = (ImageView) findViewById(R.id.close);

        n1 = (Button) findViewById(R.id.n1);
        n2 = (Button) findViewById(R.id.n2);
        n3 = (Button) findViewById(R.id.n3);
        n4 = (Button) findViewById(R.id.n4);
        n5 = (Button) findViewById(R.id.n5);
        n6 = (Button) findViewById(R.id.n6);
        n7 = (Button) findViewById(R.id.n7);
        n8 = (Button) findViewById(R.id.n8);
        n9 = (Button) findViewById(R.id.n9);
        n0 = (Button) findViewById(R.id.n0);
        nClear = (Button) findViewById(R.id.nC);
        nEnter = (Button) findViewById(R.id.nEntr);
        quantityText = (EditText) findViewById(R.id.quantity_editText);
        buffer.setLength(0);
        // Each digit key appends its digit, mirrors the buffer into quantityText and re-prices, so
        // the price follows every keystroke. Pressing 1 then 2 gives quantity 12.
        n1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("1");
                quantityText.setText(buffer.toString());
                setQty(null);
            }
        });
        n2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("2");
                quantityText.setText(buffer.toString());
                setQty(null);
            }
        });
        n3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("3");
                quantityText.setText(buffer.toString());
                setQty(null);
            }
        });
        n4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("4");
                quantityText.setText(buffer.toString());
                setQty(null);
            }
        });
        n5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("5");
                quantityText.setText(buffer.toString());
                setQty(null);
            }
        });
        n6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("6");
                quantityText.setText(buffer.toString());
                setQty(null);
            }
        });
        n7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("7");
                quantityText.setText(buffer.toString());
                setQty(null);
            }
        });
        n8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("8");
                quantityText.setText(buffer.toString());
                setQty(null);
            }
        });
        n9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("9");
                quantityText.setText(buffer.toString());
                setQty(null);
            }
        });

        n0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buffer.append("0");
                quantityText.setText(buffer.toString());
                quantityText.setText(buffer.toString());
                setQty(null);
            }
        });

        // Deletes the last digit. Removing the only digit leaves an empty field, which setQty
        // reads as quantity 0; on an empty buffer nothing happens.
        nClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buffer.length() > 0) {
                    buffer.deleteCharAt(buffer.length() - 1);
                    quantityText.setText(buffer.toString());
                    setQty(null);
                }
            }
        });

        nEnter.setOnClickListener(clickListener);
        // Closing only dismisses the dialog; nothing is sent to the orders screen.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void setQty(ProductPrice prodPrice) {
        // An empty field counts as 0, so clearing every digit prices the item at quantity 0.
        int qty = Integer.parseInt(quantityText.getText().toString().isEmpty() ? "0" : quantityText.getText().toString());

        String pricing = (String) pricingTypeSP.getSelectedItem();
        System.out.println(pricing + "   " + uomTV.getText() + "   " + map.get(uomTV.getText().toString()));
        // With no UOM shown, the first toggle is checked through the radio group so that a UOM
        // gets chosen.
        if (uomTV.getText().toString().isEmpty()) {
            if (buttons != null) {
                if (buttons.length > 0) {
                    buttons[0].setSelected(true);
                    radioGroup.check(0);
                }
            }

        }
        boolean flag = false;
        // Pricing needs both a pricing type and a UOM; otherwise menuItem is left as it was.
        if (pricing != null && !pricing.isEmpty() && !uomTV.getText().toString().isEmpty()) {
            Collection<ProductPrice> prices = map.get(uomTV.getText().toString());
            if (prices != null) {
                // Every price of this UOM whose type name matches is applied in turn, so when
                // several match, the last one in map order wins.
                for (ProductPrice price : prices) {
                    if (price.getPriceType().equals(pricing)) {
                        System.out.println(price + " >>>> is setted....");
                        setProductPrice(qty, uomTV.getText().toString(), price);
                        flag = true;
                    }
                }
                // No price of the chosen type exists for this UOM, so null is passed and
                // setProductPrice picks a tier by quantity instead.
                if (!flag) {
                    setProductPrice(qty, uomTV.getText().toString(), null);
                }
            } else {
                System.out.println("Product prices not found...");
            }
        } else {
            System.out.println(" >>>>out of condition....");
        }

    }

    /**
     * Loads an item into the dialog and shows it. Edits go to a clone of the item, which Enter
     * later hands to OrdersActivity. Digits, map, toggles and prices from the previous item are
     * reset first, so one dialog instance can serve many items in turn.
     */
    public void setOrderItem(MenuItem menuItem, OrdersActivity ordersActivity, boolean update) {
        this.update = update;
        try {
            // If cloning fails, the error is only logged and menuItem keeps the previous item, or
            // null.
            this.menuItem = (MenuItem) menuItem.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        buffer.setLength(0);
        quantityText.setText("");
        quantityText.setSelected(true);
        // First taken from the item itself; replaced by the first sorted UOM below when the item
        // has prices.
        uomTV.setText(this.menuItem.getUom());
        unitPriceTV.setText(this.menuItem.getUnitPrice() + "");

        pricingTypeTV.setText("");
        // Defaults to the first pricing type, if any were loaded.
        if (pricingTypeSP.getAdapter().getCount() > 0) {
            pricingTypeSP.setSelection(0);
            String selected = (String) pricingTypeSP.getSelectedItem();
            pricingTypeTV.setText(selected);
        }

        // Drops the previous item's UOM groups and toggles before new ones are built.
        map.clear();
        uomLayout.removeAllViews();
        radioGroup.removeAllViews();
        dialog.show();

        if (productPrices != null) {
            productPrices.clear();
            productPrices = null;
        }
        if (buttons != null) {
            buttons = null;
        }
        productPrices = new ArrayList<>();

        this.ordersActivity = ordersActivity;
        if (this.menuItem.getProductPrices() != null) {
            if (this.menuItem.getProductPrices().size() > 0) {
                productPrices.addAll(this.menuItem.getProductPrices());
                System.out.println("PRODUCT PRICES SIZE  " + this.menuItem.getPrimaryItemName() + "      " + productPrices.size());
                buttons = new ToggleButton[productPrices.size()];

                // Groups prices by UOM: prices for box, box and unit give key box with two prices
                // and key unit with one.
                for (ProductPrice price : productPrices) {
                    map.put(price.getUom(), price);
                }
                Set<String> set = map.keySet();
                List<String> keys = new ArrayList<>();
                keys.addAll(set);
                // Toggle order follows UOMComparator, so index 0, the default, is the first UOM in
                // that order.
                Collections.sort(keys, new UOMComparator());
                int i = 0;
                for (String uom : keys) {
                    buttons[i] = new ToggleButton(context.getApplicationContext());
                    buttons[i].setText(uom);
                    buttons[i].setTextOn(uom);
                    buttons[i].setTextOff(uom);
                    buttons[i].setTextSize(14f);
                    buttons[i].setWidth(110);
                    buttons[i].setTextColor(Color.WHITE);
                    buttons[i].setLayoutParams(param);
                    buttons[i].setPadding(8, 5, 8, 5);
                    buttons[i].setBackgroundResource(R.drawable.profit_button);
                    // The id equals the slot index, which lets radioGroup.check(i) and the change
                    // listener find the toggle by index.
                    buttons[i].setId(i);
                    radioGroup.addView(buttons[i]);

                    // A tap checks this toggle's id in the parent group, which drives the change
                    // listener below; the toggle and the UOM text are also set directly.
                    buttons[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToggleButton b = (ToggleButton) v;
                            System.out.println("Clicked....." + b.getText() + "  " + b.isActivated() + "  " + b.isChecked());
                            ((RadioGroup) v.getParent()).check(v.getId());
                            b.setChecked(true);
                            uomTV.setText(b.getText().toString());
                        }
                    });
                    i++;
                }

                uomLayout.addView(radioGroup);

                // Keeps one toggle checked: the toggle whose id matches is checked, shows its UOM
                // and re-prices the item, and every other toggle is unchecked.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                          @Override
                                                          public void onCheckedChanged(RadioGroup group, int i) {

                                                              for (int j = 0; j < group.getChildCount(); j++) {
                                                                  ToggleButton view = (ToggleButton) group.getChildAt(j);
                                                                  System.out.println("RADIO GROUP  " + i);
                                                                  if (view.getId() == i) {
                                                                      view.setChecked(true);
                                                                      uomTV.setText(view.getText().toString());
                                                                      setQty(null);
                                                                  } else {
                                                                      view.setChecked(false);
                                                                  }
                                                              }

                                                          }
                                                      }
                );
                // Selects the first UOM by default. The UOM text and setQty are also applied
                // directly, so the default is priced even if check reports no change.
                if (buttons != null) {
                    if (buttons.length > 0) {
                        buttons[0].setSelected(true);
                        radioGroup.check(0);
                        uomTV.setText(buttons[0].getText());
                        setQty(null);
                        System.out.println("DEFAULT UOM IS SELECTED");
                    }
                }
            }
        }
        // Also runs for items without prices. The UOM then comes from the item, and with no prices
        // stored for it, setProductPrice takes its empty branch.
        setQty(null);

    }

    /**
     * Writes the UOM and quantity into menuItem and, when a price is found, the unit price, total
     * and pricing type; then refreshes the UOM and unit price labels. A non-null price2 is applied
     * directly, while null selects a tier by quantity.
     */
    private void setProductPrice(int qty, String uom, ProductPrice price2) {

        System.out.println("Setting Price for" + qty + "   " + uom + "   " + price2);
        Collection<ProductPrice> prices = map.get(uom);
        productPrices.clear();
        // No prices for this UOM: the pricing type becomes 0, the unit price stays as it was and
        // the total is not recomputed.
        if (prices == null || prices.size() <= 0) {
            menuItem.setPricingType(0l);
            menuItem.setUom(uom);
            menuItem.setQuantity(qty);

            pricingTypeTV.setText("");
        } else {
            if (price2 != null) {
                menuItem.setUom(uom);
                menuItem.setUnitPrice(roundOff(price2.getValue()));
                menuItem.setQuantity(qty);
                // The total uses the already rounded unit price but is not rounded itself: unit
                // price 2.5 and qty 3 give 7.5.
                menuItem.setPrice(qty * menuItem.getUnitPrice());
                menuItem.setPricingType(price2.getPricingType());
                pricingTypeTV.setText(price2.getPriceType());
            } else {
                // Fallback. Prices are sorted by minQty in descending order, and each one
                // overwrites the previous until one whose minQty the typed qty reaches: with tiers
                // 10, 5 and 1, qty 7 ends on the tier with minQty 5. Below every tier, the lowest
                // one remains.
                productPrices.addAll(prices);
                // Reversing the ascending QtyComparator orders the tiers from the highest minQty
                // down.
                Collections.sort(productPrices, Collections.reverseOrder(new QtyComparator()));
                for (ProductPrice price1 : productPrices) {
                    if (price2 == null) {
                        menuItem.setUom(uom);
                        menuItem.setUnitPrice(roundOff(price1.getValue()));
                        menuItem.setQuantity(qty);
                        menuItem.setPrice(qty * menuItem.getUnitPrice());
                        menuItem.setPricingType(price1.getPricingType());
                        pricingTypeTV.setText(price1.getPriceType());
                    }
                    if (qty >= price1.getMinQty()) {
                        break;
                    }
                }
            }
        }

        // The labels are refreshed from the arguments and menuItem, so they show what was actually
        // applied.
        uomTV.setText(uom);
        unitPriceTV.setText("" + menuItem.getUnitPrice());

    }


    /**
     * Orders prices by minQty, ascending. Equal minQty compares as 0, and Collections.sort is
     * stable, so such prices keep their map order.
     */
    class QtyComparator implements Comparator<ProductPrice> {
        public int compare(ProductPrice a, ProductPrice b) {
            int s1 = a.getMinQty();
            int s2 = b.getMinQty();
            if (s1 > s2)
                return 1;
            else if (s1 < s2)
                return -1;
            else
                return 0;
        }
    }

    /**
     * Rounds to two decimals by scaling by 100 and using Math.round: 3.14159 becomes 314.159,
     * rounds to 314, then divides back to 3.14.
     */
    private double roundOff(double value) {
        double result = Math.round(value * 100);
        result = result / 100;
        return result;
    }
}
