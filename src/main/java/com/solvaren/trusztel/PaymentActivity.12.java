package com.solvaren.trusztel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.raltevan.sdk.vo.response.ICCTransactionResponse;
import com.solvaren.trusztel.domain.PaymentListDataProvider;
import com.solvaren.trusztel.domain.PosSales;
import com.solvaren.trusztel.domain.PrinterMapping;
import com.solvaren.trusztel.domain.Sale;
import com.solvaren.trusztel.domain.SaleItems;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.CheckConnectivity;
import com.solvaren.trusztel.utils.DeviceUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PaymentActivity extends BaseActivity {

    private Sale sales;

    public PosSales final_PosSales = null;
    public Sale final_Sale = null;

    public boolean is_print_receipt = true;

    Spinner printers;
    String selectedItem = "";

    List<SaleItems> printedSaleItems = new ArrayList<SaleItems>();
    List<SaleItems> tempSaleItems = new ArrayList<>();

    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private TextView toPayValueTxt;
    private Button bDiscount, parkButton, bDone;
    Button add;
    View layout;
    LinearLayout linearLayout;
    String receiptNo;
    private PopupWindow pw;
    private Context context;
    int height;
    int width;
    int counter = 1;
    ShowcaseView showcaseView = null;
    List<PaymentListDataProvider> list = new ArrayList<PaymentListDataProvider>();

    private void sendMessage(String title, String smsBody) {  }

    // Returns the items of the given list whose item codes are in tempSaleItems but no longer in printedSaleItems
    public List<SaleItems> getDeletedSaleItems(List<SaleItems> previous, List<SaleItems> current) {
        List<String> q1 = new ArrayList<String>();
        List<String> q2 = new ArrayList<String>();
        List<SaleItems> returnAry = new ArrayList<SaleItems>();
        for (SaleItems items : printedSaleItems) {
            q1.add(items.getItemCode());
        }

        for (SaleItems items : tempSaleItems) {
            q2.add(items.getItemCode());
        }

        // For each code in tempSaleItems that is absent from the printed codes, every item in
        // current with that code (case ignored) is added. A code repeated in tempSaleItems adds
        // its matches once per repeat, so the result can hold duplicates.
        for (String str1 : q2) {
            if (q1.contains(str1)) {
                System.err.println("is present");
            } else {
                System.err.println("is deleted" + str1);
                for (SaleItems items : current) {
                    if (items.getItemCode().equalsIgnoreCase(str1)) {
                        returnAry.add(items);
                    }
                }
            }
        }

        System.err.println(returnAry.size());
        return returnAry;
    }

    private void printer_status_dialog(View v) {
        try {
            pw = new PopupWindow();
            LayoutInflater inflater = (LayoutInflater)
                    this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vPopupWindow = inflater.inflate(R.layout.check_printer_status, (ViewGroup) findViewById(R.id.views));
            final TextView status_text = (TextView) findViewById(R.id.status_text);
            // Replaces the empty window created above. Passing true makes it focusable so the
            // spinner and buttons get input. It is shown before the spinner is filled, so a
            // failure while loading printers still leaves it open with an empty list.
            pw = new PopupWindow(vPopupWindow, width, height, true);
            pw.showAtLocation(v, Gravity.CENTER, 0, 0);
            printers = (Spinner) vPopupWindow.findViewById(R.id.floor_spinner);

            try {
                List<String> list = new ArrayList<>();

                // Spinner order: the main printer IP first, then the KOT printer IP, then each
                // mapping's printer code.
                list.add(DeviceUtil.getInstance().getPrinterIp());
                list.add(DeviceUtil.getInstance().getKotPrinterIp());

                List<PrinterMapping> stationsList = LoadContext.getMappingService().findAllMappings();
                for (PrinterMapping floor : stationsList) {
                    list.add(floor.getPrinterCode());
                }


                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                printers.setAdapter(dataAdapter);

            } catch (Exception e) {
                e.printStackTrace();
            }

            final Button deleteButton = (Button) vPopupWindow.findViewById(R.id.delete_button);

            ImageView cancel_button = (ImageView) vPopupWindow.findViewById(R.id.cancel_button);
            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    pw.dismiss();
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The "Select Floor" entry counts as no choice and only raises a toast.
                    if (!printers.getSelectedItem().toString().equalsIgnoreCase("Select Floor")) {
                        String selectedPrinter = (String) printers.getSelectedItem();
                        try {
                            // Port 9100 is probed. Throwable is caught too, so any failure leaves
                            // the status text as it was.
                            boolean isPrinter_on = checkPrinterStatus(selectedPrinter, 9100);
                            if (isPrinter_on) {
                                status_text.setText("Connected");

                            } else {
                                status_text.setText(" Not Connected");

                            }
                            System.err.println(selectedPrinter + "  selectedPrinter");
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Select Floor", Toast.LENGTH_SHORT).show();
                    }
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showWalkThrough() {

        counter = 1;
        final RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.CENTER_IN_PARENT);
        lps.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The highlighted button is shown opaque but disabled, so a tap during the tour cannot
        // trigger its real action.
        setAlpha(0.1f, parkButton, bDone);
        setAlpha(1.0f, bDiscount);
        bDiscount.setEnabled(false);

        lps.setMargins(20, 20, 20, 20);

        (showcaseView = new ShowcaseView.Builder(this)
                .withMaterialShowcase()
                .setStyle(R.style.CustomShowcaseTheme2)
                .setTarget(new ViewTarget(bDiscount))
                .setContentTitle("Click On Disc Button to add Discounts")
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        // No case 2 exists, so the click after the Save step only advances the
                        // counter; the Settle step appears on the third click. Clicks after step 4
                        // change nothing.
                        switch (counter) {

                            case 1:
                                showcaseView.setStyle(R.style.CustomShowcaseTheme2);
                                showcaseView.setShowcase(new ViewTarget(parkButton), true);
                                showcaseView.setContentTitle("Click on Save button to save order and settle later");
                                showcaseView.setContentText("");
                                showcaseView.setHideOnTouchOutside(false);
                                showcaseView.setButtonText("Got It");
                                setAlpha(0.1f, bDiscount, bDone);
                                setAlpha(1.0f, parkButton);
                                showcaseView.setButtonPosition(lps);
                                parkButton.setEnabled(false);
                                break;

                            case 3:
                                showcaseView.setStyle(R.style.CustomShowcaseTheme2);
                                showcaseView.setShowcase(new ViewTarget(bDone), true);
                                showcaseView.setContentTitle("Click on Settle button to select the payment mode to settle the order");
                                showcaseView.setContentText("Receipt will be generated with respect to selected payment mode on next dialog");
                                setAlpha(0.1f, bDiscount, parkButton);
                                setAlpha(1.0f, bDone);
                                showcaseView.setHideOnTouchOutside(false);
                                showcaseView.setButtonText("Close");
                                showcaseView.setButtonPosition(lps);
                                bDone.setEnabled(false);
                                break;

                            // The last step hides the tour and restores full opacity and the
                            // enabled state of all three buttons and the layout.
                            case 4:
                                showcaseView.setStyle(R.style.CustomShowcaseTheme2);
                                showcaseView.setTarget(Target.NONE);
                                showcaseView.hide();
                                showcaseView.setHideOnTouchOutside(false);
                                showcaseView.setButtonText("Got It");
                                setAlpha(1.0f, bDiscount, parkButton, bDone);
                                showcaseView.setButtonPosition(lps);
                                setAlpha(1.0f, linearLayout);
                                bDiscount.setEnabled(true);
                                parkButton.setEnabled(true);
                                bDone.setEnabled(true);

                                Constants.isFirstTime(context);
                                break;

                        }
                        counter = counter + 1;
                    }

                })

                .build()).setButtonPosition(lps);
        showcaseView.setButtonText(getString(R.string.next));
    }

    private void setAlpha(float alpha, View... views) {
        // View.setAlpha exists only from Honeycomb (API 11); on older devices views keep full
        // opacity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            for (View view : views) {
                view.setAlpha(alpha);
            }
        }
    }

    /**
     * Only "Try again" and "Settle sale" (case ignored) act; any other label just closes. The
     * dialog cannot be cancelled, so the button is the only way out.
     */
    public void showCustomDialog(String title, String message, final String button, final Sale paytmSale) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PaymentActivity.this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(button, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (button.equalsIgnoreCase("Try again")) {
                    Toast.makeText(context, "please try payment again", Toast.LENGTH_LONG).show();
                } else if (button.equalsIgnoreCase("Settle sale")) {
                    // Settles as CARD via PAYTM with the given sale's comments, so paytmSale must
                    // be non-null for this label.
                    settleTransaction("CARD", "PAYTM", paytmSale.getComments());

                }
                dialog.dismiss();
                dialog.cancel();
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }


    public void insertandPrint(String RRN, String number, String car, String reference_num, String receipt_number) {
        try {
            PosSales posSales = getFinal_PosSales();
            Sale s1 = getFinal_Sale();
            // Nothing is saved or printed unless both pending records exist and both receipt
            // numbers equal receipt_number, ignoring case. receipt_number must be non-null or the
            // call throws into the catch below.
            if (posSales != null && s1 != null && receipt_number.equalsIgnoreCase(s1.getReceiptNo())
                    && receipt_number.equalsIgnoreCase(posSales.getReceiptNo())) {
                // The reference is stored as car@reference@RRN, e.g. "VISA", "123", "456" gives
                // "VISA@123@456".
                posSales.setMembershipNumber(car + "@" + reference_num + "@" + RRN);
                posSales.setCardNumber(number);

                s1.setVoucherCode(car + "@" + reference_num + "@" + RRN);
                s1.setCardNo(number);

                System.err.println("  LoadContext.getPosSalesDao().insert(sale);");
                LoadContext.getPosSalesDao().insert(posSales);
                System.err.println("  LoadContext.getSaleDao().insert(sale);");
                LoadContext.getSaleDao().insert(sales);
                // When settling without print is enabled, no receipt or KOT is printed, but the
                // records are still saved.
                if (!DeviceUtil.getInstance().isSettlewithoutprint()) {
                    if (is_print_receipt)
                        print(sales, false, false);

                    // With settle-with-KOT on, a KOT is always printed; otherwise dine-in sales
                    // need the checks below, and all other profit centers always print one.
                    if (DeviceUtil.getInstance().isSettlewithkot()) {
                        System.err.println(sales.getProfitCenter() + "  KOT   IM HERE @@@@@@@@@@@@@");
                        printKot(sales, sales.isParkOrder(), false);
                    } else {
                        if (sales.getProfitCenter().equalsIgnoreCase("DINEIN") || sales.getProfitCenter().equalsIgnoreCase("DINE IN")) {
                            // Because && binds tighter than ||, "DINEIN" prints a KOT only when
                            // the card number is non-null and non-empty, while "DINE IN" always
                            // prints one.
                            if (sales.getCardNo() != null && !sales.getCardNo().isEmpty() && sales.getProfitCenter().equalsIgnoreCase("DINEIN") || sales.getProfitCenter().equalsIgnoreCase("DINE IN"))
                                printKot(sales, sales.isParkOrder(), false);
                        } else {
                            System.err.println(sales.getProfitCenter() + "  KOT   IM HERE @@@@@@@@@@@@@");
                            printKot(sales, sales.isParkOrder(), false);
                        }
                    }

                    // With seat selection on, another KOT is printed after any above. The seat
                    // number travels in the foreign currency field, so one settle can print two
                    // KOTs.
                    if (DeviceUtil.getInstance().isSeatselection()) {
                        System.err.println(sales.getProfitCenter() + "  KOT CINEROYAL  IM HERE @@@@@@@@@@@@@  " + getSeatNumber());
                        sales.setForeignCurrency(getSeatNumber());
                        printKot(sales, sales.isParkOrder(), false);
                    }
                }
                Toast.makeText(context, sales.getCardType() == null ? "Payment Done By CARD" : "Payment Done By " + sales.getCardType().toUpperCase(), Toast.LENGTH_SHORT).show();
                System.err.println("Normal Sale");
                // The activity closes only after a successful save. Any exception above is logged
                // and leaves the screen open.
                finishActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.err.println(resultCode + "" + "  onActivityResult");
        System.err.println(requestCode + "  requestCode");
        System.err.println(resultCode + "  resultCode");

        try {


        // Request 15 returns the scanned code under "ITEMCODE", which becomes the card number of a
        // new card sale.
        if (requestCode == 15) {
            if (data != null) {
                String uniqueId = data.getStringExtra("ITEMCODE");
                System.err.println("onActivityResult " + uniqueId);
                createCardSale(uniqueId);
            } else {
                System.err.println("^&^&^& NULL DATA");
            }
        }
        // Request 33 is handled only when the result code is 22; other result codes for it are
        // only logged.
        if (resultCode == 22 && requestCode == 33) {
            ICCTransactionResponse iccTransactionResponse = (ICCTransactionResponse) data.getSerializableExtra("vo");

            System.err.println("iccTransactionResponse is null " + (iccTransactionResponse == null));
            if (iccTransactionResponse != null) {
                System.err.println("iccTransactionResponse getTransactionStatus " + iccTransactionResponse.getTransactionStatus());
                System.err.println("iccTransactionResponse getReferenceNumber " + iccTransactionResponse.getReferenceNumber());
                System.err.println("iccTransactionResponse getResponseCode " + iccTransactionResponse.getResponseCode());
                System.err.println("iccTransactionResponse getAmount " + iccTransactionResponse.getAmount());
                System.err.println("iccTransactionResponse getAmountAuthorized " + iccTransactionResponse.getAmountAuthorized());
                System.err.println("iccTransactionResponse getCardBrand " + iccTransactionResponse.getCardBrand());
                System.err.println("iccTransactionResponse getRrn " + iccTransactionResponse.getRrn());
                System.err.println("iccTransactionResponse getResponseMessage " + iccTransactionResponse.getResponseMessage());
                System.err.println("iccTransactionResponse getDateTime " + iccTransactionResponse.getDateTime());

                // Both the transaction status and the response message must read APPROVED (case
                // ignored); anything else shows both values to the user.
                if (iccTransactionResponse.getTransactionStatus().equalsIgnoreCase("APPROVED") && iccTransactionResponse.getResponseMessage().equalsIgnoreCase("APPROVED")) {
                    if (iccTransactionResponse.getRrn() == null || iccTransactionResponse.getReferenceNumber() == null) {
                        Toast.makeText(context, "Response : rrn/referenceNumber is null", Toast.LENGTH_LONG).show();
                    } else {
                        PosSales posSales = getFinal_PosSales();
                        if (posSales != null) {
                            // Only an exact equality between the terminal amount and the sale's
                            // net amount goes on to save; any difference, even a rounding one,
                            // shows the mismatch toast.
                            if (iccTransactionResponse.getAmount() == posSales.getNetAmount()) {
                                // The card number passed in carries an "RRN : " prefix and car is
                                // empty. With reference "123" and RRN "456", the stored membership
                                // number and voucher code are "@123@456".
                                insertandPrint(iccTransactionResponse.getRrn(), "RRN : " + iccTransactionResponse.getRrn(), "", iccTransactionResponse.getReferenceNumber(), posSales.getReceiptNo());
                            } else {
                                Toast.makeText(context, "Response : Sale amount not matched", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, "Response : Sale not found", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(context, iccTransactionResponse.getTransactionStatus() + "/" + iccTransactionResponse.getResponseMessage(), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, "Transaction failed", Toast.LENGTH_LONG).show();
            }
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createCardSale(String uniqueId) {
        // Without connectivity no sale is built and only a toast is shown.
        if (CheckConnectivity.isConnectingToInternet(context)) {
            Sale sale = new Sale();
            sale.setReceiptNo(receiptNo);
            sale.setBusinessDate(getBusinessDate());
            sale.setCashierCode(DeviceUtil.getInstance().getCashierCode());
            sale.setCardNo(uniqueId);
            sale.setCustomer(sales.getCustomer());
            sale.setCustomerCode(sales.getCustomerCode());
            // Throws NumberFormatException if the pay amount text is not a plain number. The only
            // caller here runs inside a try, so the sale is then not created.
            double doubleValue = Double.parseDouble(toPayValueTxt.getText().toString());
            sale.setNetAmount(roundOff(doubleValue));
            sale.setDateCreated(dateTimeFormat.format(new Date()));
            sale.setTerminalCode(DeviceUtil.getInstance().getTerminal());
            sale.setTenant(DeviceUtil.getInstance().getTenant());
            sale.setBranch_code(DeviceUtil.getInstance().getBranchCode());

            new DebitCardTransaction(uniqueId, sale, "Card").execute();
        } else {
            Toast.makeText(context, "Internet not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Built on the stored context rather than this activity. The dialog cannot be cancelled, so
     * only "Okay" closes it.
     */
    public void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setCancelable(false).setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
