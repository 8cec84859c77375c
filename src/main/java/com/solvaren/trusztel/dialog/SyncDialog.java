/*
 * Shows an untitled dialog that cannot be cancelled and keeps the screen on while
 * AsyncCloudSyncService runs a cloud sync, giving it this dialog's text view and the dialog
 * itself.
 */
package com.solvaren.trusztel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.solvaren.trusztel.R;
import com.solvaren.trusztel.service.AsyncCloudSyncService;

public class SyncDialog extends Dialog {
	Context context;
	TextView textView;

	public SyncDialog(final Context context) {
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sync_dialog);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		textView = (TextView) findViewById(R.id.sync_textView1);
		setCancelable(false);
	}

	public void showDialog() {
		// The sync task is started with an empty argument array, and only then is the dialog
		// shown.
		new AsyncCloudSyncService(textView, this, context)
				.execute(new String[] {});
		show();
	}

}
