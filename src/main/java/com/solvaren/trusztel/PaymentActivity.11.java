package com.solvaren.trusztel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.solvaren.trusztel.dialog.NistDialog;
import com.solvaren.trusztel.domain.DiscountCategory;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.DeviceUtil;

import de.greenrobot.event.EventBus;

import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checkout screen for one sale. It offers payment modes in popup windows, shows a UPI QR code,
 * applies a discount category, and returns result 3 with MESSAGE "SUCCESS" when the sale is
 * finished.
 */
public class PaymentActivity extends BaseActivity {

    private TextView deliveryValueTxt, discValueTxt;
    private TextView amountValueTxt, toPayValueTxt;
    private TextView tenderedValueTxt;
    private TextView changeValueTxt;
    private TextView cashValueTxt, cardValueTxt;
     private NistDialog nistDialog;
    private Context context;
    /**
     * Shared by every popup this class opens. Each open replaces it, so a dismiss() inside a
     * listener closes whichever popup was opened last.
     */
    private PopupWindow pw;
    private Sale sales;
    String receiptNo;
    Handler handler;
    /**
     * Filled by setDiscountPCT from the chosen DiscountCategory, as the percentage and its name.
     */
    double disPct;
    String disCategory;



    /**
     * Pays the whole sale by card. Cash and change are zeroed, and the card value is copied from
     * amountValueTxt rather than toPayValueTxt.
     */
    public void setCardDetails(String ref, String cardMode) {
        cashValueTxt.setText("0.00");
        changeValueTxt.setText("0.00");
        cardValueTxt.setText(amountValueTxt.getText());
        settleTransaction("CARD", ref, cardMode);
    }



    @Override
    public void onStop() {
        super.onStop();
        System.out.println("Stopping Payment Instance");
    }

    

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("Destroying Payment Instance");
        // Stops this instance from receiving Sale events after it is destroyed.
        EventBus.getDefault().unregister(this, Sale.class);
    }

    

    /**
     * Recomputes discount, tax, amount to pay and change from the values on screen. The amount,
     * delivery and tendered fields must hold plain decimal numbers, or parseDouble throws.
     */
    public void setDiscountPCT(DiscountCategory discountPCT) {
        disPct = discountPCT.getDiscountPct();
        disCategory = discountPCT.getName();
        double amount = Double.parseDouble(amountValueTxt.getText().toString());
        double delivery = Double.parseDouble(deliveryValueTxt.getText().toString());
        double tendered = Double.parseDouble(tenderedValueTxt.getText().toString());
        double tax=0;
        // The discount is a percentage of the gross amount. For example, amount 200 at 10% gives
        // 20.00.
        double dis = ((amount *disPct) / 100);
        discValueTxt.setText(String.format("%.2f", dis));
        System.err.println("&&&&&&&  disc pct-->  " + discountPCT.getDiscountPct());
        System.err.println("&&&&&&&  update total-->  " + (amount - dis));
        if (DeviceUtil.getInstance().isAllowTax()) {
            // Tax is computed on the discounted amount (180 in the example above) and only when
            // the device allows tax. Otherwise it stays 0.
            tax = taxCalculator1(sales.getProfitCenter(), amount - dis, discountPCT.getDiscountPct());
            tax = roundOff(tax);
        }
        toPayValueTxt.setText(String.format("%.2f", (amount - dis + tax)));
        // With a pay amount of 189 and 200 tendered, change is 11. A shortfall shows 0.00, never a
        // negative change.
        double change = tendered - (amount - dis + tax);
        if (change < 0) {
            change = 0.00;
        }
        // The delivery field is overwritten with the tax value.
        deliveryValueTxt.setText(String.format("%.2f", tax));
        changeValueTxt.setText(String.format("%.2f", change));
    }

    Button pay1;
    ImageButton rennetix;
    Button card,cash,otherMode;
    ImageButton paytm,payswiff,upi;
    int width,height;
    ImageView imageView;
    View layout;
    TextView close,upicode,datecreatedE,amountE,orderIdE;
    SharedPreferences sp;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            // Close every kind of system dialog
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }

    
    /**
     * Opens the full payment-mode menu for a normal sale. Any exception is printed and swallowed,
     * so the menu may be left half set up.
     */
    private void initiatePopupWindow(View view) {
        try {
            pw = new PopupWindow();
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final View layout = inflater.inflate(R.layout.select_payment_mode, (ViewGroup) findViewById(R.id.views));
            pw = new PopupWindow(layout, width, height, true);
            pw.showAtLocation(view, Gravity.TOP, 0, 0);
            card = (Button) layout.findViewById(R.id.card_mode);
            cash = (Button) layout.findViewById(R.id.cash_mode);
            paytm = (ImageButton) layout.findViewById(R.id.paytm);
            payswiff = (ImageButton) layout.findViewById(R.id.payswiff);
            upi = (ImageButton) layout.findViewById(R.id.upi);
            otherMode = (Button) layout.findViewById(R.id.other_mode);
            rennetix=(ImageButton)layout.findViewById(R.id.rennetix);

            // Each preference flag hides its button when true, and a missing key shows it.
            // INVISIBLE keeps the button's space in the layout.
            if (!sp.getBoolean("cash",false)){
                cash.setVisibility(View.VISIBLE);
            }else{
                cash.setVisibility(View.INVISIBLE);
            }

            if (!sp.getBoolean("card",false)){
                card.setVisibility(View.VISIBLE);
            }else{
                card.setVisibility(View.INVISIBLE);
            }

            sp.getBoolean("zomato",false);

            if (!sp.getBoolean("other_mode",false)){
                otherMode.setVisibility(View.VISIBLE);
            }else{
                otherMode.setVisibility(View.INVISIBLE);
            }

            if (!sp.getBoolean("upi",false)){
                upi.setVisibility(View.VISIBLE);
            }else{
                upi.setVisibility(View.INVISIBLE);
            }

            sp.getBoolean("paytru",false);

            if (!sp.getBoolean("paytm",false)){
                paytm.setVisibility(View.VISIBLE);
            }else{
                paytm.setVisibility(View.INVISIBLE);
            }

            // PAYSWIFF is offered only on devices whose name contains "Newland". The preferences
            // do not affect it.
            if (DeviceUtil.getInstance().getDeviceName().contains("Newland")){
                payswiff.setVisibility(View.VISIBLE);
            }else{
                payswiff.setVisibility(View.INVISIBLE);

            }


            if(!sp.getBoolean("rennetix",false)){
                rennetix.setVisibility(View.VISIBLE);
            }else{
                rennetix.setVisibility(View.INVISIBLE);
            }

            // Whatever the "rennetix" flag says, this button always ends up invisible.
            rennetix.setVisibility(View.INVISIBLE);
            ImageView cancelView = (ImageView) layout.findViewById(R.id.cancel_button);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    pw.dismiss();
                }
            });

            cash.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    settleTransaction("CASH", "CASH", "");
                    pw.dismiss();
                }
            });

            card.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    settleTransaction("CARD", "CARD", "");
                    pw.dismiss();
                }
            });


            paytm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (DeviceUtil.getInstance().isAllowPaytmPayment()) {
                        pw.dismiss();
                        // pw is dismissed before initiateRefWindow runs, so the window opened next
                        // is not closed by this listener.
                        initiateRefWindow(v, "Ref");
                    } else {
                        settleTransaction("CARD", "PAYTM", "");
                        pw.dismiss();
                    }
                }
            });

            payswiff.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    settleTransaction("CARD", "PAYSWIFF", "");
                    pw.dismiss();
                }
            });
            upi.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pw.dismiss();
                    // The order matters here. initiateQRCodeWindow reassigns pw, so calling
                    // dismiss afterwards would close the QR window instead of this menu.
                    initiateQRCodeWindow(v, receiptNo, Double.parseDouble(toPayValueTxt.getText().toString()), 0.00);
                }
            });
            otherMode.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pw.dismiss();
                    addTableWindow(v);
                    Toast.makeText(context, "Coming soon", Toast.LENGTH_SHORT).show();
                }
            });

            rennetix.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createTruPaysale("rennetix");
                    pw.dismiss();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Shows a UPI QR code for dueAmnt minus rewards, tagged with receiptNo as the transaction
     * reference. If rewards is 0, "pay1" settles directly; otherwise the payment goes through
     * NistDialog.
     */
    public void initiateQRCodeWindow(final View view, String receiptNo, final double dueAmnt, final double rewards) {
        try {
            pw = new PopupWindow();
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final View layout = inflater.inflate(R.layout.activity_upiqrcode_generator_, (ViewGroup) findViewById(R.id.views));

            try {
                pw = new PopupWindow(layout, width, height, true);
                // The popup is shown one second later on the main thread. The view fields below
                // are filled in right away, before it appears.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pw.showAtLocation(view, Gravity.CENTER, 0, 0);
                    }
                }, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            imageView = (ImageView) layout.findViewById(R.id.imageView);
            close = (TextView) layout.findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    pw.dismiss();
                }
            });
            pay1 = (Button) layout.findViewById(R.id.pay1);
            pay1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // nistDialog is created lazily, here only, so the rewards path works even when
                    // no NistDialog exists yet.
                    if (rewards == 0) {
                        settleTransaction("CARD", "ERP UPI", "");
                    } else {
                        if (nistDialog == null) {
                            nistDialog = new NistDialog(context);
                        }
                        nistDialog.doTransaction("CARD", "ERP UPI", "");
                    }
                    pw.dismiss();
                }
            });
            upicode = (TextView) layout.findViewById(R.id.upicode);
            datecreatedE = (TextView) layout.findViewById(R.id.datecreatedE);
            amountE = (TextView) layout.findViewById(R.id.amountE);
            orderIdE = (TextView) layout.findViewById(R.id.orderIdE);
            upicode.setText(DeviceUtil.getInstance().getVap_address());
            datecreatedE.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString());
            amountE.setText("" + (dueAmnt - rewards));
            orderIdE.setText(receiptNo);
            // This is a UPI payment link: pa is the payee VPA, pn the payee name, tr the receipt
            // number, am the amount and cu the currency. For example, due 189.0 with no rewards
            // gives am=189.0.
            String url = "upi://pay?pa=" + DeviceUtil.getInstance().getVap_address() + "&pn=" + DeviceUtil.getInstance().getVpa_name() +
                    " &mc=1&tr=" + receiptNo + "&tn=pd&am=" + (dueAmnt - rewards) + "&cu=INR";
            System.err.println(url + "  text2QR");
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
            try {
                // The link is encoded as a 200 x 200 QR bitmap. A WriterException leaves the image
                // empty, but the text details are still shown.
                BitMatrix bitMatrix = multiFormatWriter.encode(url, BarcodeFormat.QR_CODE, 200, 200);
                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
                imageView.setImageBitmap(bitmap);

            } catch (WriterException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Payment-mode menu for sales that carry rewards. Every mode except UPI goes through
     * nistDialog without a null check, so nistDialog must already exist before a button is tapped.
     */
    public void initiateWindow(final View view, final double rewards) {
        try {
            pw = new PopupWindow();
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final View layout = inflater.inflate(R.layout.select_payment_mode, (ViewGroup) findViewById(R.id.views));
            pw = new PopupWindow(layout, width, height, true);
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pw.showAtLocation(view, Gravity.CENTER, 0, 0);
                }
            }, 1000);

            card = (Button) layout.findViewById(R.id.card_mode);
            card = (Button) layout.findViewById(R.id.card_mode);
            cash = (Button) layout.findViewById(R.id.cash_mode);
            paytm = (ImageButton) layout.findViewById(R.id.paytm);
            upi = (ImageButton) layout.findViewById(R.id.upi);
            otherMode = (Button) layout.findViewById(R.id.other_mode);
            if (!sp.getBoolean("cash",false)){
                cash.setVisibility(View.VISIBLE);
            }else{
                cash.setVisibility(View.INVISIBLE);
            }

            if (!sp.getBoolean("card",false)){
                card.setVisibility(View.VISIBLE);
            }else{
                card.setVisibility(View.INVISIBLE);
            }


            if (!sp.getBoolean("upi",false)){
                upi.setVisibility(View.VISIBLE);
            }else{
                upi.setVisibility(View.INVISIBLE);
            }

            if (!sp.getBoolean("other_mode",false)){
                otherMode.setVisibility(View.VISIBLE);
            }else{
                otherMode.setVisibility(View.INVISIBLE);
            }
            if (!sp.getBoolean("paytm",false)){
                paytm.setVisibility(View.VISIBLE);
            }else{
                paytm.setVisibility(View.INVISIBLE);
            }

            ImageView cancelView = (ImageView) layout.findViewById(R.id.cancel_button);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    pw.dismiss();
                }
            });
            // The cancel button is hidden, so the user has to pick a mode to leave this menu.
            cancelView.setVisibility(View.INVISIBLE);
            cash.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    nistDialog.doTransaction("CASH", "CASH", "");
                    pw.dismiss();
                }
            });

            card.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    nistDialog.doTransaction("CARD", "CARD", "");
                    pw.dismiss();
                }
            });
            paytm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    nistDialog.doTransaction("CARD", "PAYTM", "");
                    pw.dismiss();
                }
            });

            otherMode.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pw.dismiss();
                    Toast.makeText(context, "Coming soon", Toast.LENGTH_SHORT).show();
                }
            });
            upi.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pw.dismiss();
                    // rewards is passed through so the QR amount becomes the pay amount minus
                    // rewards.
                    initiateQRCodeWindow(v, receiptNo, Double.parseDouble(toPayValueTxt.getText().toString()), rewards);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void nistAppSale() {
       nistDialog.doTransaction("CARD", "NISTAPP", "");
        handler.postDelayed(new Runnable() {
            public void run() {
            }
        }, 1000);
    }

    
    /**
     * Returns true only when the connection succeeds. An unreachable printer throws instead of
     * returning false.
     */
    public boolean checkPrinterStatus(String ip, int port) throws Throwable {
        Socket socket = new Socket(ip, port);
        return socket.isConnected();
    }




    /**
     * Token numbers start at 100 and add the number of sales for the current business date. For
     * example, 7 sales gives 107. If the lookup fails, the count stays 0 and the token is 100.
     */
    public long getCurrentToken() {
        long token = 100;
        long count = 0;
        try {
            count = LoadContext.getSaleDao().findSalesSizeByBusinessDate(getBusinessDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        token = token + count;
        return token;
    }

    /**
     * When the roundoff preference is on, the value is always rounded up to the next whole number,
     * for example 9.2 becomes 10.0. Otherwise it is returned unchanged.
     */
    private double roundOff(double totalfinal) {
        if (DeviceUtil.getInstance().isPrefAllowRoundoff()) {
            System.out.println("amnt:::>>>>" + totalfinal);
            System.out.println("After ceil amnt:::>>>>" + Math.ceil(totalfinal));
            totalfinal = Math.ceil(totalfinal);
        }
        return totalfinal;
    }


    public void finishActivity() {
        playBeep();
        // An SMS is sent only when the SMS service is enabled and isCustomer4all() is true.
        if (DeviceUtil.getInstance().isEnableSendSmsService() && DeviceUtil.isCustomer4all()) {
            sendMessage(sales.getMobileNo(), "Dear customer " + sales.getCustomer() + "\n you order places succefully");
        }
        // On a trial version a dialog that cannot be cancelled asks for a licence. Both of its
        // buttons finish with the same result as the non-trial path: result 3 and MESSAGE
        // "SUCCESS".
        if (Constants.isTrailVersion(context)) {
            final View dialogView = getLayoutInflater().inflate(R.layout.layout_custom_dialog_new, null);
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
             alertDialog.setView(dialogView);
            alertDialog.setCancelable(false);
            alertDialog.setNegativeButton("Later",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("result", 3);
                            returnIntent.putExtra("MESSAGE", "SUCCESS");
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        }
                    });
            alertDialog.setPositiveButton("Request Licence", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Starts RequestActivity and then finishes this screen, so the caller still
                    // receives the success result.
                    Intent intent = new Intent(context, RequestActivity.class);
                    context.startActivity(intent);
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("result", 3);
                    returnIntent.putExtra("MESSAGE", "SUCCESS");
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            });
            alertDialog.create().show();
        } else {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", 3);
            returnIntent.putExtra("MESSAGE", "SUCCESS");
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

    
}
