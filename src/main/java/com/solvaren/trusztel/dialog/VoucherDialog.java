/*
 * Shows a title-less dialog that takes a voucher code and quantity and looks the code up through
 * the voucher DAO. On a match, it passes the code and total cost to the payment activity and
 * closes. showDialog must be the call that opens it, because it stores the activity that
 * validation later calls and resets the fields, with the quantity set to 1.
 */
package com.solvaren.trusztel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solvaren.trusztel.PaymentActivity;
import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.Voucher;
import com.solvaren.trusztel.service.LoadContext;

public class VoucherDialog extends Dialog {

	String voucherCode;
	TextView vocQty;
	TextView vocNo;
	double voucherAmount = 0.0;
	private Dialog dialog;
	private TextView vocStatus;
	/**
	 * Set only in showDialog; if validation runs without it, the call on it throws inside
	 * voucherValidate's try, and the user sees the failure status.
	 */
	private PaymentActivity paymentActivity;

	public VoucherDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_voucher_dialog);

		dialog = this;

		vocStatus = (TextView) findViewById(R.id.TextView_voucherstatus);
		vocQty = (TextView) findViewById(R.id.voucher_qty_text);
		vocNo = (TextView) findViewById(R.id.voucher_number_text);
		Button checkoutButton = (Button) findViewById(R.id.voucher_checkout_button);
		Button cancel = (Button) findViewById(R.id.voucher_cancel_button);

		checkoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (vocNo.getText().toString().isEmpty() || vocQty.getText().toString().isEmpty()) {
					PosToast.getObject().showWarningToast("Please fill all fields");
				} else {

					int qty;
					try {
						qty = Integer.parseInt(vocQty.getText().toString());
					} catch (NumberFormatException e) {
						PosToast.getObject().showWarningToast("Please enter a valid quantity");
						// A non-numeric quantity ends the click here with a warning and leaves the
						// dialog open.
						return;
					}

					// The dialog stays open when the code is unknown or the lookup fails, so the
					// status text stays visible.
					if (voucherValidate(vocNo.getText().toString(), qty)) {
						dialog.dismiss();
					}

				}
			}

		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	public void showDialog(PaymentActivity paymentActivity) {

		this.paymentActivity = paymentActivity;
		vocStatus.setText("");
		vocQty.setText("1");
		vocNo.setText("");
		show();
	}

	private boolean voucherValidate(String vocNo, int vocQuantity) {

		try {

			Voucher voucher = LoadContext.getVoucherDao().findVoucherByCode(vocNo);

			if (voucher != null) {

				vocStatus.setText("Voucher Valid..");

				double totalVoucherAmount = 0.0;

				// Adds the cost once per unit: a cost of 250.0 with quantity 3 gives 750.0. A zero
				// or negative quantity gives 0.0 and still counts as valid.
				for (int i = 0; i < vocQuantity; i++) {
					totalVoucherAmount = totalVoucherAmount + voucher.getVoucherCost();
				}

				paymentActivity.setVoucherDetails(vocNo, totalVoucherAmount);

				return true;

			} else {
				vocStatus.setText("Invalid Card !!");
			}

		} catch (Exception e) {
			e.printStackTrace();
			vocStatus.setText("Voucher could not be applied");
		}

		return false;
	}
}
