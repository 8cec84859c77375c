/*
 * Asks whether a sale should be settled on store credit. The booking button dismisses the dialog
 * and calls the payment activity's settleTransaction with "CREDIT", "CREDIT" and an empty string,
 * while the cancel button only dismisses. showDialog must run first, since it stores the
 * PaymentActivity that the booking button calls.
 */
package com.solvaren.trusztel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.solvaren.trusztel.PaymentActivity;
import com.solvaren.trusztel.R;

public class StoreCreditDialog extends Dialog{

    private Dialog dialog;
    private PaymentActivity paymentActivity;

    public StoreCreditDialog(Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_credit_dialog);
        dialog = this;
        final Button bookingButton = (Button)findViewById(R.id.credit_book_button);

        bookingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before settling, so it closes even if settleTransaction
                // throws or opens other UI.
                dismiss();
                paymentActivity.settleTransaction("CREDIT", "CREDIT", "");
            }
        });
        final Button cancelBooking = (Button)findViewById(R.id.credit_cancel_booking_button);
        cancelBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
    }


    public void showDialog(PaymentActivity ma)
    {
        this.paymentActivity = ma;
        this.show();
    }

}
