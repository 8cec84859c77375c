/*
 * Loads the expense categories into a spinner and wires the back and submit buttons. On submit the
 * form is checked, and an expense is built from the views on the UI thread. A worker thread sends
 * the expense to the server and then stores it through the DAO. The result returns to the UI
 * thread, which closes the progress dialog and either finishes or shows an error.
 */
package com.solvaren.trusztel;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.solvaren.trusztel.dialog.PosToast;
import com.solvaren.trusztel.dialog.TransparentProgressDialog;
import com.solvaren.trusztel.domain.ExpenseCategory;
import com.solvaren.trusztel.domain.ProcessExpense;
import com.solvaren.trusztel.service.InventoryServiceImpl;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.AndroidExceptionHandler;
import com.solvaren.trusztel.utils.CheckConnectivity;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Form for a new expense of the business date, opened from the expenses list. The expense is sent
 * to the server and stored locally once the server answers OK; the list shows it on return.
 */
public class ProcessExpensesActivity extends AppCompatActivity {

    private Spinner categorySpinner;
    private Spinner paymentModeSpinner;
    private EditText paidToTF;
    private EditText amountTF;
    private CheckBox pettyCash;
    private TransparentProgressDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This handler is the default for every thread in the process, not only this screen,
        // including the worker started in saveExpense.
        Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(this));
        setContentView(R.layout.process_expenses);
        pd = new TransparentProgressDialog(this, R.drawable.spinner);
        categorySpinner = (Spinner) findViewById(R.id.new_expense_category);
        paymentModeSpinner = (Spinner) findViewById(R.id.new_expense_payment_mode);
        paidToTF = (EditText) findViewById(R.id.new_expense_paid_to);
        amountTF = (EditText) findViewById(R.id.new_expense_amount);
        pettyCash = (CheckBox) findViewById(R.id.new_expense_petty_cash);

        ((ImageView) findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // If the category query fails, the spinner stays empty. Nothing can then be selected, so
        // saveExpense stops at its first check.
        List<String> categories = new ArrayList<String>();
        try {
            for (ExpenseCategory category : LoadContext.getExpenseCategoryDao().findAllExpenseCategories()) {
                categories.add(category.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveExpense();
            }
        });
    }

    private void saveExpense() {
        // An empty spinner or no selection is reported, and nothing more is done.
        if (categorySpinner.getSelectedItem() == null) {
            PosToast.getObject().showErrorToast("Select Expense Category");
            return;
        }
        double amount;
        // Blank or unreadable input counts as 0, so "", "abc", "0" and "-5" are all rejected by
        // the check below, while "12.5" passes as 12.5.
        try {
            amount = Double.parseDouble(amountTF.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            amountTF.setError("enter amount");
            return;
        }
        // Connectivity is checked before anything is built or sent, so an offline tap costs
        // nothing but a warning.
        if (!CheckConnectivity.isConnectingToInternet()) {
            PosToast.getObject().showWarningToast("No Internet Connection!!");
            return;
        }
        // Every field is read from the views here on the UI thread. The worker thread only uses
        // the finished object.
        final ProcessExpense expense = new ProcessExpense();
        expense.setBusinessDate(DeviceUtil.getInstance().getBusinessDate());
        expense.setExpenseCategory(categorySpinner.getSelectedItem().toString());
        expense.setAmount(amount);
        // The amount entered fills both the amount and the paid total.
        expense.setPaidTotal(amount);
        expense.setPaymentMode(paymentModeSpinner.getSelectedItem().toString());
        expense.setPaidTo(paidToTF.getText().toString().trim());
        expense.setPettyCash(pettyCash.isChecked());
        expense.setCreatedBy(DeviceUtil.getInstance().getCashierCode());
        // The progress dialog is shown before the thread starts and is dismissed only in the UI
        // callback below.
        pd.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // stored becomes true only when the reply is "OK", in any letter case, and the
                // local insert then returns without throwing. Any other reply or any exception
                // leaves it false.
                boolean stored = false;
                try {
                    if ("OK".equalsIgnoreCase(new InventoryServiceImpl().processExpenses(expense, DeviceUtil.getInstance().getTenant()))) {
                        LoadContext.getpProcessExpenseDao().insert(expense);
                        stored = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The result is copied into a final local so the UI-thread Runnable can read it.
                final boolean saved = stored;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only success closes the form. On failure the entries stay in place for
                        // another submit.
                        pd.dismiss();
                        if (saved) {
                            PosToast.getObject().showSuccessToast("Expense saved");
                            finish();
                        } else {
                            PosToast.getObject().showErrorToast("Expense not saved");
                        }
                    }
                });
            }
        }).start();
    }
}
