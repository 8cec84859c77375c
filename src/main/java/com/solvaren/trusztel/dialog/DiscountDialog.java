/*
 * Lets the cashier pick a discount category for a PaymentActivity. The constructor loads every
 * category from the DAO into the spinner once, and showDialog binds the payment screen, resets the
 * selection and sizes the window to the whole display. Checkout hands the chosen category to the
 * activity's setDiscountPCT and closes, while the cancel icon closes without changes.
 */
package com.solvaren.trusztel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.solvaren.trusztel.PaymentActivity;
import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.DiscountCategory;
import com.solvaren.trusztel.service.LoadContext;

public class DiscountDialog extends Dialog {

    /**
     * Must be an Activity, because showDialog casts it to read the display size.
     */
    Context context;

    /**
     * Set only by showDialog, and checkout calls into it, so the dialog has to be opened through
     * that method.
     */
    private PaymentActivity paymentActivity;
    private Spinner discSpinner;

    public DiscountDialog(Context context) {
        super(context);

        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_discount_dialog);
        discSpinner = (Spinner) findViewById(R.id.spinner_discounts);

        try {

            ArrayAdapter<DiscountCategory> adapter = new ArrayAdapter<DiscountCategory>(context, android.R.layout.simple_spinner_item, LoadContext.getDiscountCategoryDao().findAllDiscountCategories());
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            discSpinner.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Button checkout = (Button) findViewById(R.id.disc_checkout_button);
        ImageView cancel = (ImageView) findViewById(R.id.disc_cancel_button);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSelectedItem returns null when the spinner has no items.
                if (discSpinner.getSelectedItem() != null) {
                    DiscountCategory category = (DiscountCategory) discSpinner.getSelectedItem();
                    paymentActivity.setDiscountPCT(category);
                    dismiss();
                } else {
                    PosToast.getObject().showWarningToast("Please select discount category");
                }
            }
        });

    }

    public void showDialog(PaymentActivity activity) {
        this.paymentActivity = activity;

        // The guard keeps setSelection(0) off a missing or empty adapter, so each opening starts
        // at the first category.
        if (discSpinner.getAdapter() != null && discSpinner.getAdapter().getCount() > 0) {
            discSpinner.setSelection(0);
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        // With cancelling disabled, back and outside touches do not close the dialog; only the
        // cancel icon or checkout does.
        setCancelable(false);
        // Sizing the window to the display's full pixel width and height, with a transparent
        // background, lets the layout cover the screen.
        getWindow().setLayout(width,height);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        show();
    }
}
