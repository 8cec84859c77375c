/*
 * Asks for a tenant name, opens that tenant's local SQLite database and then routes to device
 * registration or to login. The field is pre-filled from the pos_tenant shared preference when one
 * is stored. On submit, a non-empty name opens "<name>.sqlite" through LoadContext and closes the
 * dialog. isNewDevice, which queries branches only after that database is opened, then picks
 * DeviceRegistrationDialog when there are none and LoginScreen otherwise.
 */
package com.solvaren.trusztel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.solvaren.trusztel.LoginScreen;
import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.Branch;
import com.solvaren.trusztel.service.LoadContext;

import java.util.List;

public class TenantSelectionDialog extends Dialog {
	private Dialog dialog;
	private Context context;
	private Activity activity;
	private String[] tennatArray;
	EditText tenantSpinner;
	DisplayMetrics metrics = new DisplayMetrics();
	int height, width;
	ImageView img;

	public TenantSelectionDialog(final Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tenant_dialog);
		dialog = this;
		this.context = context;
		// The context must be an Activity, or this cast throws. The activity provides the display
		// metrics and is passed to DeviceRegistrationDialog.
		activity = ((Activity) context);
		Button submitBtn = (Button) findViewById(R.id.tenant_button);
		tenantSpinner = (EditText) findViewById(R.id.spinner_tenant);

		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		width = metrics.widthPixels;
		dialog.setCancelable(false);

		// The dialog is sized to the full display in pixels and given a transparent background, so
		// only the layout's own views are drawn. It cannot be cancelled, so the submit button is
		// the only way out.
		dialog.getWindow().setLayout(width, height);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		if (sharedPreferences.getString("pos_tenant", "").isEmpty()) {
			System.err.println("TENANT  " + sharedPreferences.getString("pos_tenant", ""));

		} else {
			tenantSpinner.setText(sharedPreferences.getString("pos_tenant", ""));
		}
		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null or empty name does nothing, and the dialog stays open.
				if (tenantSpinner.getText() == null || tenantSpinner.getText().toString().isEmpty()) {
				} else {
					openDatabaseByTenant(tenantSpinner.getText().toString());
					dialog.dismiss();
					// Without any branch the device still has to be registered
					if (isNewDevice()) {
						new DeviceRegistrationDialog(activity)
						.showDialog(tenantSpinner.getText().toString());
					} else {
						Intent goToLogin = new Intent(getContext(),
								LoginScreen.class);
						getContext().startActivity(goToLogin);
					}
				}
			}
		});
	}

	/**
	 * Returns true only for a null or empty branch list. Any exception while loading branches is
	 * printed and treated as an existing device, which leads to the login screen.
	 */
	private boolean isNewDevice() {
		try {
			List<Branch> branchList = LoadContext.getBranchService()
					.findAllBranchs();
			if (branchList == null || branchList.size() == 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void openDatabaseByTenant(String tenantName) {
		System.out.println("Opening Database");
		// The tenant name becomes the database file name, so "shop1" opens "shop1.sqlite".
		LoadContext.init(context, tenantName+".sqlite");
		System.out.println("Database opened....");
	}
}
