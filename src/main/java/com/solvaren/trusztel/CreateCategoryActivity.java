/*
 * Screen for creating a menu category. It fills a spinner with the names of stored categories and
 * validates the name and priority on submit. It then runs uploadCategory in the background, which
 * rejects names already in the local DAO, asks InventoryServiceImpl to create the category on the
 * server for the device's tenant, and on success inserts it locally. The task reports its outcome
 * only through the shared status field, which onPostExecute maps to a success, already-exists or
 * failure dialog.
 */
package com.solvaren.trusztel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;

import com.solvaren.trusztel.domain.MenuCategory;
import com.solvaren.trusztel.service.InventoryServiceImpl;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.service.MenuCategoryDao;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.util.TextUtils;

public class CreateCategoryActivity extends BaseActivity {
    private Context context;
    private AutoCompleteTextView category_name, priority;
    private Button submit;
    private AppCompatSpinner category_spinner;
    /**
     * Written by doInBackground and read in onPostExecute: "true" means created, "exist" means
     * duplicate, and "" means failure.
     */
    private String status="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_category);
        context = this;
        category_name = (AutoCompleteTextView) findViewById(R.id.category_name);
        priority = (AutoCompleteTextView) findViewById(R.id.priority);
        category_spinner = (AppCompatSpinner) findViewById(R.id.category_spinner);
        submit = (Button) findViewById(R.id.submit);

        ((ImageView) findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateCategoryActivity.this.finish();
            }
        });

        // If the DAO throws, the exception is printed and the spinner is left without an adapter.
        try {
            List<String> list = new ArrayList<>();
            for (MenuCategory menuCategory : LoadContext.getMenuCategoryDao().findAllCategories()) {
                list.add(menuCategory.getName());
            }
            ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
            typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            category_spinner.setAdapter(typeAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The name is accepted only when it is neither empty nor whitespace-only.
                if (!TextUtils.isEmpty(category_name.getText()) && !TextUtils.isBlank(category_name.getText())) {
                    if (!TextUtils.isEmpty(priority.getText()) && !TextUtils.isBlank(priority.getText())) {
                        new uploadCategory().execute();
                    } else {
                        // A missing priority defaults to "0", so the task always sends a value and
                        // has one for Long.parseLong.
                        priority.setText("0");
                        new uploadCategory().execute();
                    }


                } else {
                    category_name.setError("enter category name");
                }
            }
        });

    }
    public void showSuccessDialog(String item) {
        // The dialog is not cancelable, so the user must press Okay, which also closes this
        // screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Create Category");
        builder.setMessage(item+"\tcreated successfully");
        builder.setCancelable(false);
        builder.setPositiveButton("Okay",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        CreateCategoryActivity.this.finish();
                    }
                });
        android.support.v7.app.AlertDialog alert11 = builder.create();
        alert11.show();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On focus loss, this broadcasts ACTION_CLOSE_SYSTEM_DIALOGS, asking the system to close
        // dialogs such as the notification shade.
        if (!hasFocus) {
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }
    public void showFailDialog(String item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Create Category");
        builder.setMessage(item+"\tnot created");
        builder.setCancelable(false);
        // The empty handler just lets the button dismiss the dialog, leaving the form filled so
        // the user can submit again.
        builder.setPositiveButton("try again",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        builder.setNeutralButton("Close",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        CreateCategoryActivity.this.finish();
                    }
                });

        android.support.v7.app.AlertDialog alert11 = builder.create();
        alert11.show();
    }
    public void showExistDialog(String item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Create Category");
        builder.setMessage(item+" is already added");
        builder.setCancelable(false);
        // Try Another only dismisses the dialog, so the user can edit the name; Close also
        // finishes the screen.
        builder.setPositiveButton("Try Another",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.setNeutralButton("Close",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        CreateCategoryActivity.this.finish();
                    }
                });

        android.support.v7.app.AlertDialog alert11 = builder.create();
        alert11.show();
    }

    public String dateformat() {
        // Produces the current local time with its zone offset, in year-month-day 'T'
        // hour:minute:second form.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        Calendar calendar = Calendar.getInstance();
        String dateFormat = formatter.format(calendar.getTime());
        System.err.println(dateFormat + " **8 ");
        return dateFormat;
    }


    public boolean isExist(String name) {
        // Stays false when the DAO throws, so a failed lookup counts as "not existing" and
        // creation goes ahead.
        boolean isTrue=false;
        try{
            MenuCategoryDao menuCategoryDao = LoadContext.getMenuCategoryDao();
            isTrue= menuCategoryDao.isCategoryExists(name);
        }catch (Exception e){
            e.printStackTrace();
        }
        return isTrue;
    }

    public void insertCategory(String name,long priority){
        try{
            MenuCategoryDao menuCategoryDao = LoadContext.getMenuCategoryDao();
            MenuCategory menuCategory = new MenuCategory();
            menuCategory.setActive(true);
            // Created and updated stamps come from separate dateformat calls, so they can differ
            // if a second passes between them.
            menuCategory.setDateCreated(dateformat());
            menuCategory.setName(name);
            menuCategory.setPriority(priority);
            menuCategory.setHasSubCategory(false);
            menuCategory.setHide(false);
            // Sequence is the stored category count plus one: with 4 categories, the new one gets
            // 5.
            menuCategory.setSeq(LoadContext.getMenuCategoryDao().findAllCategories().size() +1);
            menuCategory.setImage(null);
            menuCategory.setTaxInclusive(false);
            menuCategory.setLastUpdated(dateformat());
            menuCategoryDao.insert(menuCategory);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Results go through the status field: "true" after a successful server create, "exist" when
     * the name is found locally, otherwise it is left empty for this run.
     */
    public class uploadCategory extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Reset on every run so a result from an earlier submit is not shown again.
            status="";
            try {
                showProgressDialog();
                InventoryServiceImpl inventoryService = new InventoryServiceImpl();
                System.err.println("***************************  "+isExist(category_name.getText().toString().trim()));
                // The trimmed name is checked locally first; a duplicate sets "exist" and the
                // server is never contacted.
                if(!isExist(category_name.getText().toString().trim())) {
                    // Only a true return from the server sets "true" and triggers the local
                    // insert. A false return or an exception leaves status empty, which shows the
                    // failure dialog.
                    if (inventoryService.createMenuCategory(DeviceUtil.getInstance().getTenant(), category_name.getText().toString().trim(), priority.getText().toString().trim())) {
                        status="true";
                        insertCategory(category_name.getText().toString().trim(),Long.parseLong(priority.getText().toString().trim()));
                    }
                }else{
                    status="exist";
                }
            } catch (Exception e) {
              e.printStackTrace();
            }
            // The result travels through status, not the return value, so onPostExecute ignores
            // its argument.
            return null;
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgressDialog();
            // The checks are case-insensitive, and any value other than "true" or "exist",
            // including "", falls through to the failure dialog.
            if(status.equalsIgnoreCase("true")){
             showSuccessDialog(category_name.getText().toString().trim());
            }else if(status.equalsIgnoreCase("exist")){
                showExistDialog(category_name.getText().toString().trim());
            }else {
                showFailDialog(category_name.getText().toString().trim());
            }
        }
    }
}
