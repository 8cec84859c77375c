/*
 * Shows a list of expenses. Each row is built from one expense's fields, and the list given to the
 * constructor is read directly on every count and bind.
 */
package com.solvaren.trusztel.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.ProcessExpense;

import java.util.List;

/**
 * Binds one expense per row: category, payee, payment mode and paid total.
 */
public class ExpensesAdapter extends RecyclerView.Adapter<ExpensesAdapter.MyViewHolder> {

    /**
     * Kept by reference, so changes made to the caller's list appear after the adapter is
     * notified.
     */
    private List<ProcessExpense> expenseList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView category, paidTo, paymentMode, amount;

        public MyViewHolder(View view) {
            super(view);
            category = (TextView) view.findViewById(R.id.expense_category);
            paidTo = (TextView) view.findViewById(R.id.expense_paid_to);
            paymentMode = (TextView) view.findViewById(R.id.expense_payment_mode);
            amount = (TextView) view.findViewById(R.id.expense_amount);
        }
    }

    public ExpensesAdapter(List<ProcessExpense> expenseList) {
        this.expenseList = expenseList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.expenses_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ProcessExpense expense = expenseList.get(position);
        holder.category.setText(expense.getExpenseCategory());
        holder.paidTo.setText(expense.getPaidTo());
        // Expenses paid from petty cash have " (petty cash)" appended to the payment mode. Others
        // show the mode alone.
        holder.paymentMode.setText(expense.isPettyCash() ? expense.getPaymentMode() + " (petty cash)" : expense.getPaymentMode());
        // The paid total is shown with two decimals, in the default locale's format.
        holder.amount.setText(String.format("%.2f", expense.getPaidTotal()));
    }

    @Override
    public int getItemCount() {
        return expenseList.size();
    }
}
