package com.solvaren.trusztel;

import android.app.Activity;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.google.common.collect.Multimap;
import com.solvaren.trusztel.domain.PosSaleTax;
import com.solvaren.trusztel.domain.PosTax;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.Tax;
import com.solvaren.trusztel.utils.DateFormater;
import com.solvaren.trusztel.utils.DeviceUtil;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class PaymentActivity extends BaseActivity {
    private TextView toPayValueTxt;
    private Sale sales;
    private RadioGroup payment_group;
    private RadioButton radioButton;
    private double change = 0, tendered = 0;
    private PopupWindow pw;
    public String seatNumber;
    EditText seat, tendered_amount;
    TextView net_amount, change_amount;
    LinearLayout cash_fields;
    int width, height;
    View layout;
    Spinner spinner;
    List<PosSaleTax> pos_taxs = new ArrayList<>();
    String payment_mode = "CARD";

    /**
     * Shows the screen, seat and payment-mode popup. It settles by card, or by cash once enough
     * has been tendered.
     */
    private void initiateSeatWindow(View view) {

        try {
            pw = new PopupWindow();

            // We need to get the instance of the LayoutInflater, use the context of this activity
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Inflate the view from a predefined XML layout
            final View layout = inflater.inflate(R.layout.seat_selection,
                    (ViewGroup) findViewById(R.id.views));

            //screen resolution
            Rect rect = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);


            // create a PopupWindow covering nearly the whole visible frame
            pw = new PopupWindow(layout, (int) (rect.width() * 0.99f), (int) (rect.height() * 0.99f), true);
            // display the popup in the center
            pw.showAtLocation(view, Gravity.CENTER, 0, 0);

            spinner = (Spinner) layout.findViewById(R.id.screens);
            payment_group = (RadioGroup) layout.findViewById(R.id.payment_mode);
            // Opens the screen dropdown as soon as the popup appears.
            spinner.performClick();
            seat = (EditText) layout.findViewById(R.id.seat_number);

            net_amount = (TextView) layout.findViewById(R.id.net_amount);
            cash_fields = (LinearLayout) layout.findViewById(R.id.cash_fields);
            change_amount = (TextView) layout.findViewById(R.id.change_amount);
            tendered_amount = (EditText) layout.findViewById(R.id.tendered_amount);

            // Parsing normalises the shown value, for example "250" becomes "250.0", and netamt is
            // read back from it.
            net_amount.setText("" + Double.parseDouble(toPayValueTxt.getText().toString()));
            // The net amount is captured once when the window opens, so the change and tendered
            // checks below use this value even if the to-pay text changes later.
            final double netamt = Double.parseDouble(net_amount.getText().toString());

            tendered_amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // When the field is cleared, tendered and change keep their last values.
                    if (s.length() != 0) {
                        tendered = Double.parseDouble(s.toString());
                        if (tendered >= netamt) {
                            // For example, a net amount of 250 with 300 tendered gives a change of
                            // 50.0.
                            change = (tendered - netamt);
                            change_amount.setText("" + change);
                        } else {
                            change_amount.setText("");
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            payment_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    int id = payment_group.getCheckedRadioButtonId();

                    radioButton = (RadioButton) layout.findViewById(id);

                    payment_mode = radioButton.getText().toString();
                    System.err.println("***** &&& 12 " + payment_mode);
                    // The radio label is matched with a leading space, so only a button whose text
                    // is exactly " CARD" (any case) hides the cash fields; every other label shows
                    // them.
                    if (payment_mode.equalsIgnoreCase(" CARD")) {
                        cash_fields.setVisibility(View.GONE);
                      System.err.println("IM HERE IF");
                    } else {
                        cash_fields.setVisibility(View.VISIBLE);
                        System.err.println("IM HERE else");
                    }
                    System.err.println("***** &&& " + payment_mode);
                }
            });
            Button cancel = (Button) layout.findViewById(R.id.cancel_button);
            Button ok = (Button) layout.findViewById(R.id.ok_button);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (seat.getText().toString() != null && seat.getText().toString().length() != 0) {
                        // "SELECT SCREEN" is the placeholder entry, so a real screen must be
                        // chosen before a seat is accepted.
                        if (!spinner.getSelectedItem().toString().equalsIgnoreCase("SELECT SCREEN")) {
                            // The seat is stored as "<screen> : <seat>".
                            seatNumber = spinner.getSelectedItem().toString() + " : " + seat.getText().toString();
                            setSeatNumber(spinner.getSelectedItem().toString() + " : " + seat.getText().toString());
                            sales.setForeignCurrency(getSeatNumber());
                            sales.setChange(change);

                            // Both spellings are accepted: "CARD" is the initial payment_mode when
                            // no radio button was touched, and " CARD" is the radio label.
                            if (payment_mode.equalsIgnoreCase("CARD") || payment_mode.equalsIgnoreCase(" CARD")) {
                                settleTransaction("CARD", "" + "CARD", "");
                            } else {
                                // Cash needs tendered to be at least the net amount. The early
                                // return skips dismiss so the amount can be corrected in the open
                                // window.
                                if (tendered >= netamt) {
                                    settleTransaction("CASH", "" + "CASH", "");
                                } else {
                                    Toast.makeText(getApplicationContext(), "Tendered Amount is Lessthan Bill Value", Toast.LENGTH_SHORT).show();
                                    return;

                                }
                            }
                            pw.dismiss();
                        } else {
                            Toast.makeText(getApplicationContext(), "Select Screen", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Enter Seat id", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pw.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the reference-number popup. It either starts a Paytm payment or appends the reference
     * to the sale comments and settles as card.
     */
    private void initiateRefWindow(View view,String profile_center) {

        try {
            pw = new PopupWindow();

            // We need to get the instance of the LayoutInflater, use the context of this activity
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Inflate the view from a predefined XML layout
            View layout = inflater.inflate(R.layout.ref_window,
                    (ViewGroup) findViewById(R.id.views));
            //screen resolution
            Rect rect = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);

            // create a PopupWindow covering nearly the whole visible frame
            pw = new PopupWindow(layout, (int) (rect.width() * 0.99f), (int) (rect.height() * 0.99f), true);

            // display the popup in the center
            pw.showAtLocation(view, Gravity.CENTER, 0, 0);

            seat = (EditText) layout.findViewById(R.id.seat_number);


            // Only digits are accepted as the reference when Paytm payment is enabled.
            if(DeviceUtil.getInstance().isAllowPaytmPayment())
            seat.setInputType(InputType.TYPE_CLASS_NUMBER);

            TextView cancel = (TextView) layout.findViewById(R.id.cancel_button);
            Button ok = (Button) layout.findViewById(R.id.ok_button);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (seat.getText().toString() != null && seat.getText().toString().length() != 0)
                    {
                        seatNumber = seat.getText().toString();

                        if(DeviceUtil.getInstance().isAllowPaytmPayment())
                        {
                            seat.setInputType(InputType.TYPE_CLASS_NUMBER);
                            // The net amount is taken from the displayed to-pay value, rounded,
                            // only when the sale has none yet.
                            if (sales.getNetAmount() == 0)
                                sales.setNetAmount(roundOff(Double.parseDouble(toPayValueTxt.getText().toString())));
                            PaytmPaymentCall call=new PaytmPaymentCall(seat.getText().toString());
                            call.execute();
                            pw.dismiss();
                        }
                        else
                        {
                            String comments = sales.getComments();
                            // The reference is appended to the existing comments after a "$"
                            // separator.
                            setRefNumber(comments + "$" + getSeatNumber());
                            sales.setComments(comments + "$" + getRefNumber());

                            // Here the popup is dismissed before settling, the reverse of the
                            // order in the seat window.
                            pw.dismiss();
                            // The settlement label is the profit center in upper case, or "CARD"
                            // when the sale has none.
                            settleTransaction("CARD", "" + (sales.getProfitCenter()==null?"CARD":sales.getProfitCenter().toUpperCase()), "");
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Enter Seat id", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pw.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns today's date, or yesterday's when the current hour is before the configured critical
     * hour. For example, with a critical hour of 4, a sale at 02:30 on the 10th belongs to the
     * 9th.
     */
    private String getBusinessDate() {
        int businessDate = DeviceUtil.getInstance().getCriticalHour();

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(new Date());
        // before the critical hour the sale still belongs to the previous day
        if (calendar.get(Calendar.HOUR_OF_DAY) < businessDate) {
            calendar.set(Calendar.HOUR, 0);
            // Calendar.add carries across month and year, so the 1st of March becomes the last day
            // of February.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        return DateFormater.dateFormat_US.format(calendar.getTime());

    }


    /**
     * Returns the taxes of the first tax key whose profit center matches, ignoring case. Returns
     * null when there is no tax data or no match.
     */
    private Collection<PosTax> getTaxCategory( String profit_code) {


        Multimap<Tax, PosTax> tax_data = DeviceUtil.getInstance().getPosTax();

        if (tax_data != null) {
            for (Tax mainProfit : tax_data.keySet()) {
                if (mainProfit.getProfit_center().equalsIgnoreCase(profit_code)) {
                    return tax_data.get(mainProfit);
                }
            }
        }
        return null;
    }
    /**
     * Sums every tax rate applied to the same base amount, with no compounding. For example, rates
     * of 9 and 9 on 100 give 18. Each call replaces pos_taxs with that call's breakdown. An
     * unknown profit center gives 0 and an empty list.
     */
    private double taxCalculator(String profit_code,double amount)
    {
        pos_taxs.clear();
       Collection<PosTax> tax=getTaxCategory( profit_code);

        double tax_amount=0;
       if(tax != null && tax.size()>0)
       {
       for (PosTax pos:tax)
       {
           PosSaleTax posSaleTax=new PosSaleTax();

           // The tax value is a percentage, so 9 on 100 gives 9.0.
           double calc=(pos.getTax_value()/100.0)*amount;
           posSaleTax.setTaxAmount(calc);
           posSaleTax.setTaxId(pos.getTax_id());
           System.out.println("TAX ID"+pos.getTax_id());
           tax_amount+=calc;


           pos_taxs.add(posSaleTax);
       }
       }



       return tax_amount;

    }
}
