/*
 * Collects a sub-category name, a priority and a parent category, then creates the sub-category on
 * the server. Once the server accepts it, the code stores a matching record in the local database
 * and flags the parent category as having sub-categories. The submit button validates the form and
 * starts uploadSubCategory, whose background step checks for a same-named sub-category under the
 * chosen parent and records the outcome in the shared status field. onPostExecute reads that field
 * to pick the success, already-exists or failure dialog, and each of those dialogs can finish the
 * activity.
 */
package com.solvaren.trusztel;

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
import com.solvaren.trusztel.domain.MenuSubcategory;
import com.solvaren.trusztel.service.InventoryServiceImpl;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.service.MenuCategoryDao;
import com.solvaren.trusztel.service.MenuSubCategoryDao;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.util.TextUtils;

public class CreateSubCategoryActivity extends BaseActivity {
    private AutoCompleteTextView category_name;
    private AutoCompleteTextView priority;
    private AppCompatSpinner category_spinner;
    private Button submit;
    /**
     * Outcome of the last upload, written by the background step and read in onPostExecute: "true"
     * means the server accepted, "exist" means a duplicate name, and anything else (including the
     * initial empty string) leads to the failure dialog.
     */
    private String  status="";

    @Override
    public void onCreate(Bundle savedInstanceStae) {
        super.onCreate(savedInstanceStae);
        setContentView(R.layout.create_sub_category);

        category_name = (AutoCompleteTextView) findViewById(R.id.category_name);
        priority = (AutoCompleteTextView) findViewById(R.id.priority);
        category_spinner = (AppCompatSpinner) findViewById(R.id.category_spinner);
        submit = (Button) findViewById(R.id.submit);
        ImageView back_button = (ImageView) findViewById(R.id.back_button);

        // back button
        back_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        try {
            List<String> list = new ArrayList<String>();
            // The spinner lists parent category names in the order the DAO returns them; if
            // loading throws, the catch below is reached before the adapter is set, so the spinner
            // has no entries.
            for (MenuCategory categoryitem :  LoadContext.getMenuCategoryDao().findAllCategories()) {
                list.add(categoryitem.getName());
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            category_spinner.setAdapter(dataAdapter);

            // A caller can pass a "category" extra to preselect that parent and lock the spinner,
            // so the sub-category can only go under it; an empty or absent extra leaves the
            // spinner free.
            if(getIntent().getExtras() != null) {
                String category = getIntent().getExtras().getString("category", "");
                System.err.println("Selected  "+category);
                if(!category.equalsIgnoreCase("")) {
                    int spinnerPosition = dataAdapter.getPosition(category);
                    category_spinner.setSelection(spinnerPosition);
                    category_spinner.setEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The name must be neither empty nor whitespace-only; otherwise the field shows an
                // error and nothing is sent.
                if (!TextUtils.isEmpty(category_name.getText()) && !TextUtils.isBlank(category_name.getText())) {

                    // default priority to 0 when empty
                    if (!TextUtils.isEmpty(priority.getText()) && !TextUtils.isBlank(priority.getText())) {
                        new uploadSubCategory().execute();
                    } else {
                        // Writing "0" into the field means both the server call and the
                        // Long.parseLong in the background step read a number instead of an empty
                        // string.
                        priority.setText("0");
                        new uploadSubCategory().execute();
                    }
                } else {
                    category_name.setError("enter category name");
                }


            }
        });

    }

    /**
     * Shown after a successful create; its only button closes the dialog and finishes the
     * activity, returning to the caller.
     */
    public void showSuccessDialog(final String category) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Create Sub Category");
        alertDialogBuilder.setMessage(category+" created successfully");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.cancel();
                finish();
            }
        });


        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            // Losing window focus broadcasts ACTION_CLOSE_SYSTEM_DIALOGS, which asks the system to
            // close its own overlays such as the notification shade.
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }



    /**
     * Shown for any status other than "true" or "exist". The "try again" handler is empty, so the
     * dialog simply closes and the filled-in form stays for another submit, while "Close" finishes
     * the activity.
     */
    public void showFailDialog(final String category) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Create Sub Category");
        alertDialogBuilder.setMessage(category+ " not created");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("try again", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {


            }
        });
        alertDialogBuilder.setNeutralButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.cancel();
                finish();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void showExistDialog(final String category) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Create Sub Category");
        alertDialogBuilder.setMessage(category+ " is already added");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Try Another", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                // Restarting with the same intent clears the form but keeps any "category" extra,
                // so a preselected parent stays locked.
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        });
        alertDialogBuilder.setNeutralButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.cancel();
                finish();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Runs the duplicate check and the server create off the UI thread; it returns null and
     * reports through the status field instead.
     */
    public class uploadSubCategory extends AsyncTask<String,String,String>{


        @Override
        protected String doInBackground(String... params) {


            try {
                showProgressDialog();
                InventoryServiceImpl  inventoryServiceImpl = new InventoryServiceImpl();

                System.err.println(category_spinner.getSelectedItem().toString()+"   ***************************  "+
                        isExist(category_name.getText().toString().trim()));

                // if category not exist
                if(!isExist(category_name.getText().toString().trim())) {
                    if (inventoryServiceImpl.createMenuSubCategory(DeviceUtil.getInstance().getTenant(), category_name.getText().toString().trim(),
                            category_spinner.getSelectedItem().toString(), priority.getText().toString().trim())) {

                        // status is set as soon as the server accepts, before the local insert, so
                        // the dialog choice follows the server result; a server refusal leaves
                        // status unchanged.
                        status = "true";
                        // insert subcategory to local DB
                        insertSubCategory(category_name.getText().toString().trim(),
                                Long.parseLong(priority.getText().toString().trim()));

                    }
                }else{
                    status = "exist";
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            showProgressDialog();
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            hideProgressDialog();

            // The trimmed name is passed to each dialog, so the message shows the same text that
            // was sent.
            if(status.equalsIgnoreCase("true")){
                showSuccessDialog(category_name.getText().toString().trim());
            }else if(status.equalsIgnoreCase("exist")){
                showExistDialog(category_name.getText().toString().trim());
            }else {
                showFailDialog(category_name.getText().toString().trim());
            }
        }
    }

    /**
     * get current date n time
     */
    public String dateformat() {
        SimpleDateFormat df;
        String date;
        // Produces a local timestamp with a time-zone offset, used for both the created and
        // last-updated fields of the new record.
        df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        date = df.format(Calendar.getInstance().getTime());
        System.err.println(date + " **8 ");
        return date;
    }

    // check category is exist
    public boolean isExist(String categoryName){
        // Starts false and ORs in a case-insensitive match for each sub-category, so "Juice"
        // matches an existing "juice"; an empty list or any exception during lookup yields false.
        boolean isExist = false;

        try{
            for (MenuSubcategory sub : LoadContext.getMenuSubCategoryDao().getAllSubCategoriesByCategory(category_spinner.getSelectedItem().toString())) {
                isExist = isExist || sub.getName().equalsIgnoreCase(categoryName);
            }
        }catch(Exception e){
            e.printStackTrace();
        }



        return isExist;
    }

    /**
     * Builds the local record as active, not hidden and not tax-inclusive, with an empty alternate
     * name and image, under the parent selected in the spinner.
     */
    public void insertSubCategory(String name,long priority){


        try{
            MenuSubCategoryDao menuSubCategoryDao = LoadContext.getMenuSubCategoryDao();
            System.err.println("%%%%% insertSubCategory "+category_spinner.getSelectedItem().toString()+"  "+name+"  "+priority);
            System.err.println("%%%%% setSeq "+(LoadContext.getMenuSubCategoryDao().
                    getAllSubCategoriesByCategory(category_name.getText().toString().trim()).size()+1));
            MenuSubcategory menuSubcategory =  new MenuSubcategory();
            menuSubcategory.setActive(true);
            menuSubcategory.setDateCreated(dateformat());
            menuSubcategory.setName(name);
            menuSubcategory.setPriority(priority);
            menuSubcategory.setHide(false);
            menuSubcategory.setCategory(category_spinner.getSelectedItem().toString());
            // seq is one past the current count under the selected parent, taken before the
            // insert: with three existing sub-categories, the new one gets 4.
            menuSubcategory.setSeq(LoadContext.getMenuSubCategoryDao().
                    getAllSubCategoriesByCategory(category_spinner.getSelectedItem().toString()).size()+1);
            menuSubcategory.setTaxInclusive(false);
            menuSubcategory.setLastUpdated(dateformat());
            menuSubcategory.setAltName("");
            menuSubcategory.setImage("");

            menuSubCategoryDao.insert(menuSubcategory);

            // Marks the parent only after the insert call returns; if the insert throws, the catch
            // skips this step.
            updateMenuCategory(category_spinner.getSelectedItem().toString());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void updateMenuCategory(String category){

        try{
            MenuCategoryDao menuCategoryDao = LoadContext.getMenuCategoryDao();
            // Looks the parent up by name and sets its has-sub-category flag; any lookup or update
            // error is printed and swallowed.
            MenuCategory menuCategory = LoadContext.getMenuCategoryDao().getCategoryByName(category);
            menuCategory.setHasSubCategory(true);
            menuCategoryDao.update(menuCategory);
        }catch(Exception e){
            e.printStackTrace();
        }
    }


}
