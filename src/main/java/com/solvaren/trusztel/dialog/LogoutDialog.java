/*
 * Confirms logout by asking for the current cashier's password in a full-screen dialog with a
 * transparent background. The typed password is compared with the stored login for the cashier
 * code held by DeviceUtil. On a match the dialog closes. In trial mode a prompt then offers to
 * request a licence or to log in later. Otherwise the login screen opens directly with the extra
 * "login" set to "false", and the owner activity finishes.
 */
package com.solvaren.trusztel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvaren.trusztel.Constants;
import com.solvaren.trusztel.LoginScreen;
import com.solvaren.trusztel.R;
import com.solvaren.trusztel.RequestActivity;
import com.solvaren.trusztel.domain.Login;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.DeviceUtil;

public class LogoutDialog extends Dialog {
	Dialog dialog;
	Context ctx;
	EditText pwdtext;
	Button logoutbutton;
	ImageView CancelButton;
	DisplayMetrics metrics = new DisplayMetrics();
	int height;
	int width;

	public LogoutDialog(final Context context) {
		super(context);
		// The owner activity set here is the one that getOwnerActivity().finish() closes after
		// logout.
		if (context instanceof Activity) {
			setOwnerActivity((Activity) context);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_logout);
		dialog = this;
		ctx = context;

		pwdtext = (EditText) findViewById(R.id.pwd_text);
		pwdtext.setHint("Enter " + DeviceUtil.getInstance().getCashierCode() + " Password");
		logoutbutton = (Button) findViewById(R.id.logout_button);
		CancelButton = (ImageView) findViewById(R.id.cancel_button);

		CancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pwdtext.setText("");
				dialog.dismiss();
			}
		});

		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The context is cast to Activity to read the display metrics, so a non-Activity context
		// fails there; the measured size then stretches the dialog window over the whole screen.
		height = metrics.heightPixels;
		width = metrics.widthPixels;
		dialog.setCancelable(false);
		dialog.getWindow().setLayout(width, height);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		logoutbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field, or a null context, stops here with an inline error and a toast.
				if (pwdtext.getText().toString().isEmpty() || ctx == null) {
					pwdtext.setError("This Field Can't be Empty");
					Toast.makeText(ctx, "Enter Password", Toast.LENGTH_SHORT).show();
					return;
				}
				try {
					Login login = LoadContext.getLoginDao().getLoginByUser(DeviceUtil.getInstance().getCashierCode());

					// A missing login row, a missing stored password or a different password all
					// count as a mismatch and are reported as a wrong password.
					if (login != null && login.getPassword() != null
							&& login.getPassword().equals(pwdtext.getText().toString())) {

						dialog.dismiss();
						// In trial mode the owner activity stays open until "Later" is chosen;
						// "Request Licence" only starts RequestActivity on top of it.
						if (Constants.isTrailVersion(context)) {
							View checkBoxView = getLayoutInflater()
									.inflate(R.layout.layout_custom_dialog_new, null);

							AlertDialog.Builder logoutDialog = new AlertDialog.Builder(context);
							logoutDialog.setView(checkBoxView);
							logoutDialog.setCancelable(false);
							logoutDialog.setNegativeButton("Later", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									Intent intent = new Intent(ctx, LoginScreen.class);
									intent.putExtra("login", "false");
									ctx.startActivity(intent);
									getOwnerActivity().finish();
								}
							});

							logoutDialog.setPositiveButton("Request Licence", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Intent intent = new Intent(context, RequestActivity.class);
									context.startActivity(intent);
								}
							});
							AlertDialog logoutDialogBox = logoutDialog.create();
							logoutDialogBox.show();
						} else {
							Intent intent = new Intent(ctx, LoginScreen.class);
							intent.putExtra("login", "false");
							ctx.startActivity(intent);
							getOwnerActivity().finish();
						}

					} else {
						Toast.makeText(ctx, "Wrong Password", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Lookup failures are logged and shown as a toast, and the dialog stays open
					// for another try.
					e.printStackTrace();
					Toast.makeText(ctx, "Logout failed, please try again", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	/**
	 * The field is cleared before each show so an earlier password does not remain in the box.
	 */
	public void showLogoutDialog(final Context context) {
		pwdtext.setText("");
		this.show();
	}


}
