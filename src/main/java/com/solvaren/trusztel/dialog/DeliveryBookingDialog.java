/*
 * Shows a dialog where the cashier either picks an existing customer from a type-ahead search or
 * types in a new one, then saves that customer through the customer DAO from LoadContext and
 * passes it to the OrdersActivity given to showDialog. The constructor loads all customers into
 * the adapter and wires every listener. Picking a suggestion fills the form and sets the customer
 * field, and that field decides whether the book button updates or inserts. showDialog has to run
 * before booking, because it stores the activity that receives the result and clears the previous
 * selection.
 */
package com.solvaren.trusztel.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.solvaren.trusztel.OrdersActivity;
import com.solvaren.trusztel.R;
import com.solvaren.trusztel.adapter.AutoCompleteCustomerAdapter;
import com.solvaren.trusztel.domain.Customer;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DeliveryBookingDialog extends Dialog  {

    /**
     * Holds the selected or just-inserted customer. When it is non-null the book button updates
     * this record instead of creating one. It is set by a suggestion click and cleared by
     * showDialog.
     */
    Customer customer;

    /**
     * This one list instance is refilled by getCustomerList and passed to the adapter when the
     * dialog is built.
     */
    List<Customer> customerList = new ArrayList<>();

    private SimpleDateFormat bdf = new SimpleDateFormat("yyyy-MM-dd");
    private EditText mobileTf , nameTf , addressTf , cityTf, dobTf, domTf;
    public AutoCompleteTextView autoCompleteTextView ;
    /**
     * Keeps a reference to this dialog so the anonymous listeners can dismiss it.
     */
    private Dialog dialog;
    /**
     * The activity that receives the saved customer. It is null until showDialog assigns it.
     */
    private OrdersActivity ordersActivityMenuBar;
    private ArrayAdapter<Customer> customerArrayAdapter;

    /**
     * Stores the last date picked in either date field and starts at today. Both pickers open on
     * it, so after choosing a birth date the anniversary picker opens on that same day.
     */
    private int mYear, mMonth, mDay;

    public DeliveryBookingDialog(Context context) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_delivery_booking);
        dialog = this;
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The field has no initializer, so this always builds the adapter here, loading every
        // customer once at construction.
        if(customerArrayAdapter==null)
            customerArrayAdapter = new AutoCompleteCustomerAdapter(context, R.layout.activity_autofill_text, android.R.id.text1, getCustomerList());

        mobileTf = (EditText) findViewById(R.id.delivery_mobile_textField);
        nameTf = (EditText) findViewById(R.id.delivery_name_textField);
        addressTf = (EditText) findViewById(R.id.delivery_address_textField);
        cityTf = (EditText) findViewById(R.id.delivery_city_textField);
        dobTf = (EditText) findViewById(R.id.delivery_dob_textField);
        domTf = (EditText) findViewById(R.id.delivery_mrg_textField);

        autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.search_customer);
        autoCompleteTextView.setAdapter(customerArrayAdapter);
        // A threshold of 1 shows suggestions after the first typed character.
        autoCompleteTextView.setThreshold(1);
        Button button = (Button) findViewById(R.id.delivery_book_button);
        Button cancel = (Button) findViewById(R.id.delivery_cancel_booking_button);
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        domTf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                mYear = year;
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;

                                // monthOfYear is zero-based, hence the +1, and both parts are
                                // zero-padded. For example, month index 2 and day 7 give the text
                                // ending in "-03-07", which matches the yyyy-MM-dd pattern checked
                                // later.
                                domTf.setText(year +"-"+ String.format("%02d" , (monthOfYear + 1)) + "-" + String.format("%02d" , (dayOfMonth)));

                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog.updateDate(mYear, mMonth, mDay);
                // The maximum date is the current time, so future days cannot be picked.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

                datePickerDialog.show();
            }
        });

        dobTf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                mYear = year;
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;

                                // Uses the same zero-based month and padding as the anniversary
                                // field, so both fields hold yyyy-MM-dd text.
                                dobTf.setText(year +"-"+ String.format("%02d" , (monthOfYear + 1)) + "-" + String.format("%02d" , (dayOfMonth)));

                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog.updateDate(mYear, mMonth, mDay);
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

                datePickerDialog.show();
            }
        });

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A selected customer goes down the update path. With no selection, a new customer
                // is built from the form.
                if(customer != null)  {
                    // The check ignores case, so an edit that only changes case is not saved; for
                    // example, "pune" typed over "Pune" keeps "Pune". Only city, address and name
                    // are copied back here. Mobile and dates are not.
                    if(!customer.getCity().equalsIgnoreCase(cityTf.getText().toString())) {
                        customer.setCity(cityTf.getText().toString());
                    }

                    if(!customer.getAddress().equalsIgnoreCase(addressTf.getText().toString())) {
                        customer.setAddress(addressTf.getText().toString());
                    }

                    if(!customer.getName().equalsIgnoreCase(nameTf.getText().toString())) {
                        customer.setName(nameTf.getText().toString());
                    }

                    // On any exception this shows a toast and returns, which keeps the dialog open
                    // and does not pass the customer to the activity.
                    try{
                        System.err.println("Customer size  "+ LoadContext.getCustomerDao().getAllCustomers().size());
                        LoadContext.getCustomerDao().update(customer);
                        System.err.println("Customer UPDATED  ");
                        System.err.println("Customer size  "+ LoadContext.getCustomerDao().getAllCustomers().size());

                    } catch (Exception e)  {

                        e.printStackTrace();
                        PosToast.getObject().showWarningToast("Unable to update customer !!");
                        return;

                    }

                    // This runs only after a successful update.
                    ordersActivityMenuBar.setCustomer(customer);
                    dialog.dismiss();

                }  else {

                    // Name and mobile are both required. The mobile text is used as both the phone
                    // number and the customer code.
                    if(!mobileTf.getText().toString().isEmpty() && !nameTf.getText().toString().isEmpty()) {

                        customer = null;
                        customer = new Customer();
                        customer.setAddress(addressTf.getText().toString());
                        customer.setCity(cityTf.getText().toString());
                        customer.setName(nameTf.getText().toString());
                        customer.setPhoneNumber(mobileTf.getText().toString());
                        customer.setCustomerCode(mobileTf.getText().toString());

                        // These format checks only log their result. The date text is stored below
                        // whatever the check returns, including empty text.
                        if(isValidFormat("yyyy-MM-dd" , domTf.getText().toString())) {
                            System.err.println("ERTYUIO 1111  ");
                        } else {
                            System.err.println("$%^&*(1111  ");
                        }

                        if(isValidFormat("yyyy-MM-dd" , dobTf.getText().toString())) {
                            System.err.println("ERTYUIO 2222  ");
                        } else {
                            System.err.println("$%^&*(1111  ");
                        }

                        customer.setDateOfAnniversary(domTf.getText().toString());
                        customer.setDateOfBirth(dobTf.getText().toString());
                        // New records get flag "N". The creator and branch come from the
                        // DeviceUtil singleton.
                        customer.setFlag("N");
                        customer.setCreatedBy(DeviceUtil.getInstance().getCashierCode());
                        customer.setBranchCode(DeviceUtil.getInstance().getBranchCode());
                        try{
                            System.err.println("Customer size  "+ LoadContext.getCustomerDao().getAllCustomers().size());
                            LoadContext.getCustomerDao().insert(customer);
                            System.err.println(new ObjectMapper().writeValueAsString(customer));
                            System.err.println("Customer inserted  "+ LoadContext.getCustomerDao().getAllCustomers().size());
                            // Adding to the adapter makes the new customer searchable without
                            // reloading from the DAO. The activity is told about it and the dialog
                            // closes only if the insert did not throw.
                            customerArrayAdapter.add(customer);
                            ordersActivityMenuBar.setCustomer(customer);
                            dialog.dismiss();
                        } catch (Exception e)  {
                            e.printStackTrace();
                            // After a failure the dialog stays open so the cashier can retry.
                            PosToast.getObject().showWarningToast("Unable to save customer !!");
                        }


                    } else {
                        PosToast.getObject().showWarningToast("Please enter customer name & mobile !!");
                    }

                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches only dismiss, so the customer4all setting does not change what
                // cancel does.
                if(DeviceUtil.getInstance().isCustomer4all()){
                    dialog.dismiss();
                }else {
                    dialog.dismiss();
                }
            }
        });

        // With cancelable off, the back key and touches outside do not close the dialog. Only the
        // book and cancel buttons do.
        setCancelable(false);

        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The position refers to the adapter's current filtered suggestions, so getItem
                // returns the customer the user tapped.
                customer = customerArrayAdapter.getItem(i);
                if (customer != null) {

                    // Hides the soft keyboard so the filled form is visible.
                    imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);

                    mobileTf.setText(customer.getPhoneNumber());
                    nameTf.setText(customer.getName());
                    addressTf.setText(customer.getAddress());
                    cityTf.setText(customer.getCity());
                    dobTf.setText(customer.getDateOfBirth());
                    domTf.setText(customer.getDateOfAnniversary());

                }

            }
        });

    }

    // True when the value parses with the pattern and formats back to the same text.
    public static boolean isValidFormat(String format, String value) {
        // Returns true only when the value parses with the pattern and formats back to exactly the
        // same text. A single-digit month or day parses but formats back zero-padded, so it fails.
        // Trailing text is also rejected, and empty text throws ParseException, which returns
        // false.
        Date date = null;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            date = sdf.parse(value);
            if (!value.equals(sdf.format(date))) {
                date = null;
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return date != null;
    }

    /**
     * Resets the selection, the four text fields and the search box before showing the dialog. The
     * two date fields are not reset here.
     */
    public void showDialog(OrdersActivity ordersActivityMenuBar) {


        customer = null;
        mobileTf.setText("");
        nameTf.setText("");
        addressTf.setText("");
        cityTf.setText("");
        autoCompleteTextView.setText("");

        // Makes the dialog fill the screen width, while its height wraps the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.ordersActivityMenuBar = ordersActivityMenuBar;
        show();
    }


    /**
     * Clears and refills the shared list from the DAO. If the DAO throws, the error is printed and
     * the list is returned empty.
     */
    public List<Customer> getCustomerList() {
        customerList.clear();

        try{
            customerList.addAll(LoadContext.getCustomerDao().getAllCustomers());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return customerList;

    }


}
