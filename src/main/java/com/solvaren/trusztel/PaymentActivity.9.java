package com.solvaren.trusztel;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.solvaren.trusztel.dialog.NistDialog;
import com.solvaren.trusztel.domain.PaymentDetails;
import com.solvaren.trusztel.domain.PaymentListDataProvider;
import com.solvaren.trusztel.domain.PosItems;
import com.solvaren.trusztel.domain.PosSaleTax;
import com.solvaren.trusztel.domain.PosSales;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.domain.SaleSubItems;
import com.solvaren.trusztel.utils.DeviceUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PaymentActivity  extends BaseActivity{

    private TextView amountValueTxt;
    private TextView discValueTxt;
    private TextView toPayValueTxt;
    private TextView cashValueTxt;
    private TextView changeValueTxt;
    private  TextView deliveryValueTxt;


    int height;
    int width;

    private PopupWindow pw;

    View layout;

    TextView total_amount, pending;

    ImageView back_button_2;

    Button add, submit;

    Spinner pay_modes;

    String selectedItem = "";

    EditText ref_text, amt_field;

    List<PaymentDetails> paymentDetailsList = new ArrayList<PaymentDetails>();

    TableLayout mapsView;


    double disPct;
    private NistDialog nistDialog;

    private Context context;
    List<PosSaleTax> pos_taxs=new ArrayList<>();

    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private Sale sales;
    long customerId=0;
    private String tableName="";

    String disCategory;

    double voucherAmount;

    String voucherCode;

    ObjectMapper mapper;

    String receiptNo;

    List<PaymentListDataProvider> list = new ArrayList<PaymentListDataProvider>();



    /**
     * Opens the split-payment popup over the given layout. Each opening starts a new payment list,
     * so entries from an earlier, dismissed popup are dropped.
     */
    private void addTableWindow(View layout) {

        paymentDetailsList.clear();

        try{

            pw = new PopupWindow();

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            View customView = inflater.inflate(R.layout.add_payment_dailog, (ViewGroup) findViewById(R.id.views));
            // The popup is focusable (last argument true), so the amount and reference fields can
            // take keyboard input. Its size comes from the width and height fields, less a small
            // margin.
            pw = new PopupWindow(customView, width - 5, height - 10, true);
            pw.showAtLocation(layout, Gravity.CENTER, 0, 0);


            back_button_2 = (ImageView) customView.findViewById(R.id.back_button_2);


            add = (Button) customView.findViewById(R.id.add);

            pay_modes = (Spinner) customView.findViewById(R.id.pay_modes);

            submit = (Button) customView.findViewById(R.id.submit);

            ref_text = (EditText) customView.findViewById(R.id.ref_text);

            amt_field = (EditText) customView.findViewById(R.id.amt_field);

            mapsView = (TableLayout) customView.findViewById(R.id.mapids);

            total_amount = (TextView) customView.findViewById(R.id.total_amount);

            pending = (TextView) customView.findViewById(R.id.pending);

            // Submit stays off until the pending amount has been paid down to exactly 0 by the add
            // button.
            submit.setEnabled(false);

            back_button_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.err.println("pw.dismiss");
                    pw.dismiss();

                }
            });


            // Both the total and the pending amount start from the rounded amount to pay. The
            // to-pay view must hold plain numeric text, or parsing throws and the outer catch only
            // logs it.
            double amt = Double.parseDouble(toPayValueTxt.getText().toString());
            Double a = roundOff(amt);
            total_amount.setText(a+"");

            amt_field.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                    System.err.println("CharSequence "+charSequence);
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                    System.err.println("onTextChanged "+charSequence);
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // Empty text is skipped, so clearing the field after an add neither toggles
                    // the button nor shows the toast.
                    if(!(editable==null|| editable.toString().length()==0)){

                        System.err.println("pending.getText().toString() "+pending.getText().toString());
                        System.err.println("Double.parseDouble(s.toString() "+Double.parseDouble(editable.toString()));

                        // Add is enabled only while the entered amount is no more than what is
                        // still pending. For example, with 150.0 pending, 200 disables add and 150
                        // enables it.
                        if (Double.parseDouble(pending.getText().toString()) >= Double.parseDouble(editable.toString())) {
                            add.setEnabled(true);
                        } else {
                            add.setEnabled(false);
                            Toast.makeText(context, "amount should be less than or equal pending amount", Toast.LENGTH_SHORT).show();

                        }

                        System.err.println("afterTextChanged "+editable);
                    }

                }
            });

            pending.setText(a + "");

            pay_modes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                    @Override
                                                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                                                               long id) {
                                                        // selectedItem changes only through this listener,
                                                        // including when the spinner is reset to position 0
                                                        // after each add.
                                                        selectedItem = parent.getItemAtPosition(position).toString();
                                                    }

                                                    @Override
                                                    public void onNothingSelected(AdapterView<?> parent) {
                                                    }
                                                }

            );

            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        int d = 0;

                        if (amt_field.getText().toString() != null && amt_field.getText().toString().length() > 0) {
                            // The amount is parsed as a whole number. Text such as 12.5 makes
                            // Integer.valueOf throw; the catch below logs it and nothing is added.
                            d = Integer.valueOf(amt_field.getText().toString());
                        } else {
                            amt_field.setError("Enter Amount");
                            return;
                        }

                        // A zero amount gets the same toast as a missing payment mode.
                        if (selectedItem.equalsIgnoreCase("Select") || d <= 0) {
                            Toast.makeText(context, "Select Payment Mode", Toast.LENGTH_SHORT).show();
                        } else {

                            PaymentDetails details = new PaymentDetails();



                            // Any other mode is recorded as CARD, with the mode name appended to the reference
                            if(selectedItem.equalsIgnoreCase("CASH") || selectedItem.equalsIgnoreCase("CARD") || selectedItem.equalsIgnoreCase("CHEQUE")){
                                details.setPaymentMode(selectedItem);
                                details.setRefNo(ref_text.getText().toString());
                            }else {
                                // loadGroupIds depends on this encoding. A CARD entry whose
                                // reference holds "~" is shown by that reference with the "~"
                                // removed. For example, reference "4455" with mode "WALLET" is
                                // stored as "4455~WALLET" and shown as "4455WALLET", while an
                                // empty reference shows "WALLET".
                                details.setPaymentMode("CARD");
                                details.setRefNo(ref_text.getText().toString()+"~"+selectedItem);
                            }
                            details.setAmount(Double.parseDouble(amt_field.getText().toString()));
                            paymentDetailsList.add(details);

                            double total_value = Double.parseDouble(pending.getText().toString());
                            // For example, 250.0 pending minus 100 leaves 150.0, which becomes the
                            // new pending text. The stored amount parses the same text as d, so
                            // the two agree.
                            double pending_value = total_value - d;


                            amt_field.setText("");
                            pay_modes.setSelection(0);
                            pending.setText("");
                            ref_text.setText("");
                            pending.setText("" + pending_value);
                            // This is an exact floating-point comparison. Submit is enabled only
                            // when the remaining amount is exactly 0.
                            if (pending_value == 0) {
                                add.setEnabled(false);
                                submit.setEnabled(true);

                            }
                            // The table is redrawn after every add so it lists all entries so far.
                            loadGroupIds();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // The pending amount is checked again here, so the transaction is settled
                        // only when nothing is left to pay.
                        if (Double.parseDouble(pending.getText().toString()) == 0) {
                            System.err.println(paymentDetailsList.size()+"  paymentDetailsList.size()");
                            settleTransaction("OTHER","OTHER", "");

                            // The popup closes only if settleTransaction returns without throwing.
                            // On an exception it stays open with the list intact.
                            pw.dismiss();

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }





    /**
     * Rebuilds the payments table from paymentDetailsList. All rows are removed first, so repeated
     * calls never duplicate entries. An empty list leaves the table empty.
     */
    public void loadGroupIds() {

        mapsView.removeAllViews();

        if (paymentDetailsList != null && paymentDetailsList.size() > 0) {
            try {

                for (PaymentDetails details : paymentDetailsList) {


                    // Each payment gets its own inflated row view, with one cell for the mode or
                    // reference and one for the amount.
                    View view = getLayoutInflater().inflate(R.layout.grouprow, null);
                    final TableRow tableRow = new TableRow(context);
                    tableRow.setLongClickable(true);
                    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                    tableRow.setLayoutParams(layoutParams);

                    TextView tvGroupId = (TextView) view.findViewById(R.id.group_id);
                    if(details.getPaymentMode().equalsIgnoreCase("CARD") ){
                        if(details.getRefNo().contains("~")){

                            tvGroupId.setText(""+details.getRefNo().replace("~",""));
                        }else {
                            tvGroupId.setText(""+details.getPaymentMode());
                        }
                    }else {
                        tvGroupId.setText(""+details.getPaymentMode());
                    }

                    tvGroupId.setMinHeight(layoutParams.height);
                    tvGroupId.setTextSize(16);
                    tvGroupId.setTextColor(Color.parseColor("#22313F"));
                    tvGroupId.setGravity(Gravity.CENTER);
                    tvGroupId.setPadding(0, 20, 0, 20);


                    TextView tvCategory = (TextView) view.findViewById(R.id.category);

                    tvCategory.setText(""+details.getAmount());
                    tvCategory.setMinHeight(layoutParams.height);
                    tvCategory.setTextSize(16);
                    tvCategory.setTextColor(Color.parseColor("#22313F"));
                    tvCategory.setGravity(Gravity.CENTER);
                    tvCategory.setPadding(0, 20, 0, 20);



                    TableRow.LayoutParams completeLayoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
                            TableLayout.LayoutParams.WRAP_CONTENT, (float) 1);


                    layoutParams.setMargins(0, 1, 0, 1);


                    tableRow.addView(view, completeLayoutParams);


                    mapsView.addView(tableRow, new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));


                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Builds a PosSales record and fills the shared Sale from the on-screen totals, then hands
     * both to NistDialog. The amount, discount, to-pay, delivery, cash and change views must hold
     * plain numeric text. Parsing errors before the try block are not caught here.
     */
    private void doNitsTransaction() {




        PosSales posSales = new PosSales();




        posSales.setPendingPaymentFlag(false);
        posSales.setTips(0.0);
        posSales.setChangeGiven(0.0);
        posSales.setIsDelivered("N");
        posSales.setIsSelected(false);
        posSales.setIsDeliveryBoyAssaigned("N");
        posSales.setDeliveryBoy("");
        posSales.setIsCanceled(false);
        posSales.setFlag("N");
        posSales.setReceiptNo(receiptNo);



        // The delivery view's value is sent as the tax amount on both PosSales and Sale.
        posSales.setTaxAmount(Double.parseDouble(deliveryValueTxt.getText().toString()));
        // This is replaced at 386, so PosSales carries the displayed discount, not disPct.
        posSales.setDiscount(disPct);
        posSales.setTaxItems(pos_taxs);
        sales.setPosSaleTaxes(pos_taxs);

        posSales.setDeliveryBy("");
        posSales.setNetAmount(Double.parseDouble(toPayValueTxt.getText().toString()));
        posSales.setAmount(Double.parseDouble(amountValueTxt.getText().toString()));
        posSales.setDiscount(Double.parseDouble(discValueTxt.getText().toString()));
        posSales.setComments("");

        // Customer id and name are placeholders here. Both are overwritten below from customerId
        // and the Sale.
        posSales.setCustomer(0L);
        posSales.setCustomerName("");
        posSales.setDateCreated(dateTimeFormat.format(new Date()));
        posSales.setGuests(0);

        posSales.setMembershipNumber("");
        posSales.setMembershipType("");
        posSales.setPaymentMode("");
        posSales.setStatus("OPEN");
        sales.setTaxAmount(Double.parseDouble(deliveryValueTxt.getText().toString()));

        posSales.setVoucherCode(voucherCode);
        posSales.setVoucherAmount(voucherAmount);
        sales.setVoucherCode(voucherCode);
        sales.setVoucherAmount(voucherAmount);
        sales.setPaymentMode("");





        sales.setTerminalCode(DeviceUtil.getInstance().getTerminal());
        posSales.setTerminalCode(DeviceUtil.getInstance().getTerminal());


        posSales.setBusinessDate(getBusinessDate());
        posSales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
        posSales.setToken(DeviceUtil.getInstance().getToken());
        posSales.setBranchCode(DeviceUtil.getInstance().getBranchCode());
        posSales.setProfitCenter(DeviceUtil.getInstance().getProfitCenter());
        posSales.setShiftCode(DeviceUtil.getInstance().getShift());
        sales.setCardNo(posSales.getCardNumber());
        sales.setCardType(posSales.getCardType());
        sales.setDiscCategory(disCategory);
        posSales.setDiscountCategory(disCategory);

        posSales.setDiscountPct(0.0);

        posSales.setChangeGiven(Double.parseDouble(changeValueTxt.getText().toString()));

        posSales.setUserPayAmount(Double.parseDouble(cashValueTxt.getText().toString()));


        posSales.setConversionRate(0.0);
        posSales.setFcyAmount(0.0);
        posSales.setForeignCurrency("");

        sales.setConversionRate(posSales.getConversionRate());
        sales.setFcyAmount(posSales.getFcyAmount());
        sales.setForeignCurrency(posSales.getForeignCurrency());




        posSales.setCustomerCode(sales.getCustomerCode());
        posSales.setAddress(sales.getAddress());
        posSales.setCity(sales.getCity());

        posSales.setCustomerName(sales.getCustomer());

        posSales.setMobile(sales.getMobileNo());

        posSales.setCustomer(customerId);


        sales.setCustomerId(posSales.getCustomer());

        sales.setInvoiced(posSales.isInvoiced() ? "Y" : "N");

        List<PosItems> posItems =new ArrayList<>();


        for (SaleItems saleItem : sales.getSaleItems()) {
            PosItems  p =new PosItems();
            // The gross amount is unit price times quantity, e.g. 40.0 × 3 = 120.0. The net amount
            // is taken from the sale item, so any item discount shows only in net.
            p.setAmount(saleItem.getUnitPrice()*saleItem.getQty());
            p.setDiscountAmount(saleItem.getDiscount());
            p.setDiscountPct(0.0);
            p.setMenuItemCode(saleItem.getItemCode());
            p.setUom(saleItem.getUom());
            p.setMenuItemSeq(1);
            p.setModifier(false);
            p.setNetAmount(saleItem.getAmount());
            p.setOptionalItem(true);
            p.setSeq(1);
            p.setShowBill(false);
            p.setTaxAmount(0.0);
            p.setUnitPrice(saleItem.getUnitPrice());
            p.setQuantity(saleItem.getQty());
            p.setPricingType(saleItem.getPricingType());
            // Tax items are copied into a new list only when the map has entries. Otherwise the
            // PosItems keeps whatever it had on creation.
            if (saleItem.getTaxItemsMap() != null && saleItem.getTaxItemsMap().size()>0)
                p.setTaxItems(new ArrayList<>(saleItem.getTaxItemsMap().values()));
            posItems.add(p);


            if (saleItem.getSubItems()!=null){

                for (SaleSubItems S: saleItem.getSubItems()){


                    PosItems  p1 =new PosItems();
                    // Sub-items use unit price times quantity for both gross and net, so their
                    // discount is not taken off net.
                    p1.setAmount(S.getUnitPrice()*S.getQty());
                    p1.setDiscountAmount(S.getDiscount());
                    p1.setDiscountPct(0.0);
                    p1.setMenuItemCode(S.getItemCode());
                    p1.setMenuItemSeq(1);
                    p1.setModifier(false);
                    p1.setNetAmount(S.getUnitPrice()*S.getQty());
                    p1.setOptionalItem(true);
                    p1.setSeq(1);
                    p1.setShowBill(false);
                    p1.setTaxAmount(0.0);
                    p1.setUnitPrice(S.getUnitPrice());
                    p1.setQuantity(S.getQty());
                    if (S.getTaxItemsMap() != null && S.getTaxItemsMap().size()>0)
                        p1.setTaxItems(new ArrayList<>(S.getTaxItemsMap().values()));
                    posItems.add(p1);

                }


            }

        }




        posSales.setLineItems(posItems);
        System.out.println("Line Item Setted");

        try {
            // The old park code is read before setParkCode overwrites it with the receipt number.
            // Afterwards it is used only for logging.
            String parkCode = sales.getParkCode();



            sales.setReceiptNo(receiptNo);

            sales.setParkCode(receiptNo);

            // This runs after the copy at 438, so the Sale's foreign currency ends up as the
            // receipt number, not the empty string.
            sales.setForeignCurrency(sales.getParkCode());

            sales.setBusinessDate(getBusinessDate());
            sales.setCashierCode(DeviceUtil.getInstance().getCashierCode());

            sales.setDateCreated(dateTimeFormat.format(new Date()));
            sales.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));


            // Park order and status flag are set twice. The later values (park order false, empty
            // park code, status "N") are what NistDialog receives.
            sales.setParkOrder(true);
            sales.setCancelled(false);
            sales.setDiscount(posSales.getDiscount());
            sales.setNetAmount(posSales.getNetAmount());
            System.out.println(posSales.getNetAmount()+" >>>>>>>>>");

            sales.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
            sales.setDiscount(Double.parseDouble(discValueTxt.getText().toString()));

            sales.setChange(Double.parseDouble(changeValueTxt.getText().toString()));
            sales.setUserPayAmount(Double.parseDouble(cashValueTxt.getText().toString()));
            sales.setStatusFlag("PENDING");

            sales.setStatusFlag("N");
            posSales.setFlag("N");
            posSales.setProfitCenter(sales.getProfitCenter());
            System.out.println("Sales inserted....."+ posSales.getProfitCenter() +"   "+ sales.getProfitCenter());


            // The payload is serialized before the city is replaced with the table name, so this
            // JSON still holds the customer's city.
            String  payload= mapper.writeValueAsString(posSales);
            System.out.println("payload   "+ payload);


            System.err.println("Insert 2  "+tableName);


            // The city is replaced with the table name on both records after serialization.
            posSales.setCity(tableName);


            System.err.println("parkCode  paym  "+parkCode);



            sales.setParkOrder(false);
            sales.setParkCode("");


            System.err.println("Insert 2  "+sales.getDiningTables());



            sales.setCity(tableName);


            try {
                // The dialog is created once and reused on later calls.
                if (nistDialog == null) {
                    nistDialog = new NistDialog(context);
                }
                nistDialog.showNistDialog(this, posSales,sales);
            } catch (Exception e) {
                e.printStackTrace();
            }



        }catch (Exception e){
            e.printStackTrace();
        }



    }





}
