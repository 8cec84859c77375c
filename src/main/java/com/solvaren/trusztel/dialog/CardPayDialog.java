/*
 * Collects a card type from a spinner and a card number from a text field, then passes both to the
 * PaymentActivity that opened the dialog. showCardDialog must run first, because it supplies that
 * activity and resets the field to empty and the spinner to its first entry. Cancel clears the
 * number and closes. Checkout closes and hands over the values only when the number is non-empty.
 */
package com.solvaren.trusztel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvaren.trusztel.PaymentActivity;
import com.solvaren.trusztel.R;

public class CardPayDialog extends Dialog {
    TextView cardNoView;

    Spinner cardSpinner;
     Button checkoutbutton;
    Dialog dialog;
    private PaymentActivity paymentActivity;
    Button cardCancelButton;
    public CardPayDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cards);
        // The anonymous listeners use this self reference to dismiss the dialog.
        this.dialog = this;
        cardNoView = findViewById(R.id.cardnumber_text);
        cardSpinner =  findViewById(R.id.spinner_cards);
        checkoutbutton =  findViewById(R.id.card_checkout_button);
        cardCancelButton= findViewById(R.id.card_cancel_button);
        cardCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardNoView.setText("");
                dialog.dismiss();
            }
        });
        checkoutbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty text is accepted; there is no format or length check here.
                if(cardNoView.getText().toString().isEmpty()==false){
                    dialog.dismiss();
                    // The spinner's selected item text and the typed number reach the activity
                    // after the dialog has already been dismissed.
                    paymentActivity.setCardDetails(cardSpinner.getSelectedItem().toString(),cardNoView.getText().toString());
                }else{
                    PosToast.getObject().showWarningToast("Please enter card details");
                }
            }
        });
    }


    public void showCardDialog(PaymentActivity paymentActivity) {
        this.paymentActivity = paymentActivity;
        cardNoView.setText("");
        cardSpinner.setSelection(0);
        show();
    }
}
