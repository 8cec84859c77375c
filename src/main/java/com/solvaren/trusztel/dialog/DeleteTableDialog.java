package com.solvaren.trusztel.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvaren.trusztel.CreateDiningTables;
import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.DiningTable;
import com.solvaren.trusztel.service.LoadContext;

/**
 * Confirms and deletes one dining table. A parked table is refused instead of deleted.
 */
public class DeleteTableDialog extends Dialog {

	Context contxt;
	TextView table_name;
	Button order;
	ImageView close;
	private CreateDiningTables createDiningTables = null;
	DiningTable table;

	public DeleteTableDialog(Context context) {
		super(context);
		contxt = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.delete_dialog_table);
		table_name = (TextView) findViewById(R.id.table_name);
		order = (Button) findViewById(R.id.add_order);
		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();

			}
		});
		setCancelable(false);

		order.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// "Y" marks a parked table. Deletion is refused, and Okay reloads that table's
				// floor.
				if (table.getIsSelected().equalsIgnoreCase("Y")) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(contxt);
					dialog.setTitle("Sorry ");
					dialog.setMessage(
							"can't delete parked table \n release the parked table and proceed")
							.setNegativeButton("Okay",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
											createDiningTables.loadTables(table
													.getDiningFloor());
										}
									});
					AlertDialog alert = dialog.create();
					alert.show();
				} else if (table.getIsReserved().equalsIgnoreCase("N")
						&& table.getIsReserved().equalsIgnoreCase("N")) {

					// Reached only when the reservation flag is "N" ignoring case. Otherwise no
					// prompt is shown, but the dialog still closes.
					AlertDialog.Builder dialog = new AlertDialog.Builder(contxt);
					dialog.setTitle("Deleting " + table.getTableName());
					dialog.setMessage("click yes to proceed")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											try {
												// The floor is reloaded only after a successful
												// delete. A failure skips the reload and the toast.
												LoadContext
														.getDiningTableDao()
														.delete(table);
												createDiningTables
														.loadTables(table
																.getDiningFloor());
												Toast.makeText(contxt,
														"Table Deleted",
														Toast.LENGTH_SHORT)
														.show();
											} catch (Exception e) {
												e.printStackTrace();
											}
											dialog.cancel();
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
											createDiningTables
													.loadTables(table
															.getDiningFloor());
										}
									});
					AlertDialog alert = dialog.create();
					alert.show();

				}
				// Runs on every branch. The alerts are built on contxt, so they outlive this
				// dialog.
				dismiss();

			}
		});

	}

	/**
	 * Must run before the order button is pressed, since its listener reads table and
	 * createDiningTables. contxt must be an Activity for the cast below.
	 */
	public void showDeleteDialog(CreateDiningTables createDiningTables2,
			DiningTable tables) {
		this.createDiningTables = null;
		this.table = null;
		this.createDiningTables = createDiningTables2;
		this.table = tables;
		table_name.setText(tables.getTableName());
		if (tables.getIsSelected().equalsIgnoreCase("Y")) {
		}
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) contxt).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		int height = metrics.heightPixels;
		int width = metrics.widthPixels;
		setCancelable(false);
		this.getWindow().setLayout(width, height);
		this.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		show();

	}

}
