/*
 * Prompts for a name for one table area on a DiningView and hands that name back. showDialog sets
 * the target view and CircleArea and clears the field. Both buttons then run setTableName, which
 * writes the text into the area's tableName, passes it to DiningView.setTableName and dismisses
 * the dialog.
 */
package com.solvaren.trusztel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.solvaren.trusztel.DiningView;
import com.solvaren.trusztel.R;

public class TableNameDialog extends Dialog {

	private Button saveBtn, closeBtn;
	private EditText nameTF;
	private DiningView diningView;
	DiningView.CircleArea circle;

	public TableNameDialog(final Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_table_name_dialog);
		nameTF = (EditText) findViewById(R.id.tbl_name_text);
		saveBtn = (Button) findViewById(R.id.tbl_save_button);
		closeBtn = (Button) findViewById(R.id.tbl_close_button);

		// Closing stores an empty table name
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nameTF.setText("");
				setTableName();
			}
		});

		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setTableName();
			}
		});

		// The dialog cannot be cancelled, so it closes only through a button, and each button
		// stores some name.
		setCancelable(false);

	}

	/**
	 * Needs showDialog to have run first, because circle and diningView are assigned only there.
	 */
	private void setTableName() {
		String name = nameTF.getText().toString();
		circle.tableName = name;
		diningView.setTableName(name, circle);
		dismiss();
			}

	public void showDialog(DiningView diningView, DiningView.CircleArea circle) {
		this.diningView = diningView;
		this.circle = circle;
		nameTF.setText("");
		show();
	}
}
