/*
 * Shows a title-less launcher dialog with two buttons. One opens the tenant's SQLite database,
 * named from the "pos_tenant" preference, and then goes either to device registration, when no
 * branch rows are found, or to the login screen. The other starts ExitActivity in a cleared task
 * and then opens system settings. While the dialog is up, losing window focus broadcasts a request
 * to close system dialogs.
 */
package com.solvaren.trusztel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.solvaren.trusztel.ExitActivity;
import com.solvaren.trusztel.HomeActivity;
import com.solvaren.trusztel.LoginScreen;
import com.solvaren.trusztel.R;
import com.solvaren.trusztel.StartupActivity;
import com.solvaren.trusztel.domain.Branch;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.CheckConnectivity;

import java.util.List;

public class LaunchDialog extends Dialog {
	private StartupActivity startupActivity;
	private HomeActivity homeActivity;
	SharedPreferences sp;

	Context ctx;
	Dialog dialog;
	Button okay, run;

	public LaunchDialog(final Context context) {
		super(context);
		// The owner activity is set only for an Activity context; the button handlers start
		// activities through the context itself, so they do not depend on it.
		if (context instanceof Activity) {
			setOwnerActivity((Activity) context);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.launcher_dailog);
		dialog = this;
		ctx = context;
		okay = (Button) findViewById(R.id.ok_button);
		run = (Button) findViewById(R.id.run);
		sp = PreferenceManager.getDefaultSharedPreferences(context);

		run.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				LaunchDialog.this.dismiss();

				System.err.println(sp.getString("pos_tenant", "") + "       sp tenant");
				// The database must be opened here, before isNewDevice, because that check queries
				// branches through the LoadContext services that this call initialises.
				openDatabaseByTenant(sp.getString("pos_tenant", ""));

				dialog.dismiss();

				// A missing or empty branch list marks the device as new, so registration for the
				// stored tenant is shown instead of the login screen.
				if (isNewDevice())
					new DeviceRegistrationDialog(context).showDialog(sp.getString("pos_tenant", ""));
				else {
					Intent intent = new Intent(context, LoginScreen.class);
					context.startActivity(intent);
				}

			}
		});

		okay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				LaunchDialog.this.dismiss();
				Intent i = new Intent(context, ExitActivity.class);
				// NEW_TASK together with CLEAR_TASK replaces the current task with ExitActivity;
				// the settings screen is then started on top of it.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(i);

				context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));

			}
		});

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only focus loss triggers the broadcast, for example when a system panel is drawn over
		// the dialog.
		if (!hasFocus) {
			// Close every kind of system dialog
			Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			ctx.sendBroadcast(closeDialog);
		}
	}

	/**
	 * It will display the dialog box
	 * 
	 * @param activity
	 */
	public void showLaunch(StartupActivity activity, Context context) {
		startupActivity = activity;
		this.show();

	}

	private void openDatabaseByTenant(String tenantName) {
		System.out.println("Opening Database");
		LoadContext.init(CheckConnectivity.context, tenantName + ".sqlite");
		System.out.println("Database opened....");
	}

	/**
	 * Returns true only when the branch query succeeds with a null or empty list; a query that
	 * throws is logged and counts as an existing device (false).
	 */
	private boolean isNewDevice() {
		boolean status = Boolean.FALSE;
		try {
			List<Branch> branch = LoadContext.getBranchService().findAllBranchs();
			if (branch == null || branch.size() == 0) {
				status = Boolean.TRUE;
				return status;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return status;
	}
}
