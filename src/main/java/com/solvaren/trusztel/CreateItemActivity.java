/*
 * Lets the user create a new inventory item. It fills the category, subcategory and
 * unit-of-measure spinners from local DAOs, checks the form, sends the product to an inventory
 * service in a background task and, on success, saves a matching menu item locally. Intent extras
 * can fix the category in advance; in that case setData cuts the spinners down to that one entry
 * and the category listener stops refilling subcategories. The submit button checks that all six
 * fields are non-blank and that the code is not already stored locally, then runs uploadItem. Its
 * doInBackground writes the shared status field, and onPostExecute reads that field to choose
 * which dialog to show.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.solvaren.trusztel.domain.CreateProduct;
import com.solvaren.trusztel.domain.MenuCategory;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.MenuSubcategory;
import com.solvaren.trusztel.domain.MyUom;
import com.solvaren.trusztel.service.InventoryServiceImpl;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.service.MenuItemDao;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.util.TextUtils;

public class CreateItemActivity extends BaseActivity {

    private Context context;
    private EditText item_name;
    private EditText item_code;
    private EditText cost_price;
    private EditText sale_price;
    private EditText max_sale_price;
    private EditText min_sale_price;
    private AppCompatSpinner category_spinner;
    private AppCompatSpinner uom_spinner, sub_category_spinner;
    /**
     * Category adapter, built in provide_spinners_data; setData clears and refills it, so that
     * method must have run first.
     */
    ArrayAdapter<String> dataAdapter;
    /**
     * Subcategory adapter, built in onCreate from the first selected category; the category
     * listener and setData clear and refill it in place.
     */
    ArrayAdapter<String> subdataAdapter;
    private Button submit;
    /**
     * Taken from the "itemCode" extra and placed in the code field, so a scanned code arrives
     * already filled in.
     */
    String scannedItemCode;
    /**
     * Reused buffer that the category listener clears and refills on each selection before copying
     * it into subdataAdapter.
     */
    List<String> menuSubCategoryList = new ArrayList<>();
    /**
     * Empty means no category was passed in, so the user chooses freely; a non-empty value makes
     * onCreate call setData with the three extras.
     */
    String category_name = "";
    String parent_category = "";
    boolean IS_PARENT = false;
    /**
     * Outcome of the last upload: "true" on an OK reply, "exist" when the name is already stored
     * locally, "Duplicate" when the service reports one, and empty otherwise.
     */
    private String status = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_item_activity);
        context = this;
        item_name = (EditText) findViewById(R.id.item_name);
        item_code = (EditText) findViewById(R.id.item_code);
        cost_price = (EditText) findViewById(R.id.cost_price);
        sale_price = (EditText) findViewById(R.id.sale_price);
        max_sale_price = (EditText) findViewById(R.id.max_sale_price);
        min_sale_price = (EditText) findViewById(R.id.min_sale_price);
        category_spinner = (AppCompatSpinner) findViewById(R.id.category_spinner);
        sub_category_spinner = (AppCompatSpinner) findViewById(R.id.sub_category_spinner);
        uom_spinner = (AppCompatSpinner) findViewById(R.id.uom_spinner);
        // getStringExtra returns null when the extra is missing, and setText(null) leaves the
        // field empty.
        scannedItemCode = getIntent().getStringExtra("itemCode");
        item_code.setText(scannedItemCode);
        // getExtras is null when the intent carries no extras; the field defaults then stay in
        // place and the form opens with free choice.
        if (getIntent().getExtras() != null) {
            category_name = getIntent().getExtras().getString("category", "");
            parent_category = getIntent().getExtras().getString("parent_category", "");
            IS_PARENT = getIntent().getExtras().getBoolean("isParent", false);
        }
        submit = (Button) findViewById(R.id.submit);
        ImageView back_btn = (ImageView) findViewById(R.id.back_button);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run before the block below, which reads the category spinner's selection, and
        // before setData, which uses dataAdapter.
        provide_spinners_data();

        try {

            List<String> subMenuCategoryList = new ArrayList<String>();
            subMenuCategoryList.clear();

            sub_category_spinner.setSelection(0);

            // Loads subcategories for the category at position 0. If no categories exist,
            // getSelectedItem returns null, toString throws, the catch below handles it, and
            // subdataAdapter is never created.
            List<MenuSubcategory> allCategoryList = LoadContext.getMenuSubCategoryDao()
                    .getAllSubCategoriesByCategory(category_spinner.getSelectedItem().toString());

            for(MenuSubcategory model : allCategoryList)
            {
                subMenuCategoryList.add(model.getName());
            }

            // An ArrayAdapter built from a List uses that list as its backing store, so later
            // clear and addAll calls change subMenuCategoryList itself.
            subdataAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, subMenuCategoryList);
            subdataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sub_category_spinner.setAdapter(subdataAdapter);

        }catch (Exception ex) { ex.printStackTrace(); }


        System.err.println(IS_PARENT+"   Selected category_name    "+category_name);
        // Android calls onItemSelected once for the initial selection after layout, so this
        // listener also runs when the screen first opens, not only when the user picks a category.
        category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                try {

                    // Subcategories follow the selected category only when no category was passed in
                    if(category_name.equalsIgnoreCase(""))
                    {
                        menuSubCategoryList.clear();

                        List<MenuSubcategory> allCategoryList = LoadContext.getMenuSubCategoryDao()
                                .getAllSubCategoriesByCategory(category_spinner.getSelectedItem().toString());

                        for(MenuSubcategory model : allCategoryList)
                        {
                            menuSubCategoryList.add(model.getName());
                        }

                        // Replaces the adapter's contents with the new category's subcategories;
                        // for a category with none, the subcategory spinner ends up empty.
                        subdataAdapter.clear();
                        subdataAdapter.addAll(menuSubCategoryList);
                        sub_category_spinner.setAdapter(subdataAdapter);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });






        System.err.println(IS_PARENT + "----  " + category_name + "  ---- " + parent_category);
        // Runs after the listener is attached. Because category_name is non-empty here, the
        // listener leaves the narrowed subcategory list alone.
        if (!category_name.equalsIgnoreCase("")) {
            setData(IS_PARENT, category_name, parent_category);
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Fields are checked in order: name, code, cost, sale, max, min. Only the first
                // missing one gets an error. isBlank also rejects whitespace-only input; for
                // example, a name of "Tea" with a code of "   " shows "enter item code" and goes
                // no further. The local code lookup runs only once all six fields are filled.
                if (!TextUtils.isEmpty(item_name.getText()) && !TextUtils.isBlank(item_name.getText())) {
                    if (!TextUtils.isEmpty(item_code.getText()) && !TextUtils.isBlank(item_code.getText())) {
                        if (!TextUtils.isEmpty(cost_price.getText()) && !TextUtils.isBlank(cost_price.getText())) {
                            if (!TextUtils.isEmpty(sale_price.getText()) && !TextUtils.isBlank(sale_price.getText())) {
                                if (!TextUtils.isEmpty(max_sale_price.getText()) && !TextUtils.isBlank(max_sale_price.getText())) {
                                    if (!TextUtils.isEmpty(min_sale_price.getText()) && !TextUtils.isBlank(min_sale_price.getText())) {
                                        if (isvalidCode(item_code.getText().toString())) {
                                            new uploadItem().execute();
                                        } else {
                                            item_code.setError("Already exist");
                                        }
                                    } else {
                                        min_sale_price.setError("enter min sale price");
                                    }
                                } else {
                                    max_sale_price.setError("enter max sale price");
                                }
                            } else {
                                sale_price.setError("enter sale price");
                            }
                        } else {
                            cost_price.setError("enter cost price");
                        }
                    } else {
                        item_code.setError("enter item code");
                    }
                } else {
                    item_name.setError("enter item name");
                }


            }
        });

    }

    /**
     * When n is true, the category spinner holds only category. Otherwise category is treated as a
     * subcategory and the third argument as its parent. For example, setData(false, "Green",
     * "Tea") leaves the category spinner as ["Tea"] and the subcategory spinner as ["Green"].
     */
    public void setData(boolean n, String category, String sub) {
        try {
            if (n) {
                dataAdapter.clear();
                dataAdapter.add(category);
                dataAdapter.notifyDataSetChanged();
                // With a single entry left, setSpinText selects position 0.
                setSpinText(category_spinner, category);
            } else {
                subdataAdapter.clear();
                dataAdapter.clear();
                dataAdapter.add(sub);
                System.err.println(subdataAdapter.getCount());
                subdataAdapter.add(category);
                System.err.println(subdataAdapter.getCount());
                subdataAdapter.notifyDataSetChanged();
                setSpinText(category_spinner, sub);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On losing focus, the activity broadcasts ACTION_CLOSE_SYSTEM_DIALOGS, which asks the
        // system to close dialogs such as the notification shade.
        if(!hasFocus) {
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }



    /**
     * Matches by substring and keeps looping, so the last matching entry wins. For example, with
     * entries ["Tea", "Green Tea"] and text "Tea", both match and index 1 is selected. If nothing
     * matches, the selection does not change.
     */
    public void setSpinText(Spinner spin, String text) {
        for (int i = 0; i < spin.getAdapter().getCount(); i++) {
            if (spin.getAdapter().getItem(i).toString().contains(text)) {

                spin.setSelection(i);
            }
        }
    }

    /**
     * Returns true when the DAO finds no item with this code. If the lookup throws, col stays
     * null, so the result is also true.
     */
    public boolean isvalidCode(String code) {
        MenuItem col = null;

        try {
            col = LoadContext.getMenuItemDao().isMenuItemCodeExists(code);
            System.err.println(col+"   %^&*()(*&^%");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return col == null ? true : false;
    }

    /**
     * Category names keep the DAO's order. The unit-conversion DAO call below only prints a count.
     * Any exception stops the rest, so a category failure also leaves the unit spinner without an
     * adapter.
     */
    public void provide_spinners_data() {
        try {

        List<String> arrayList_category = new ArrayList<String>();
        arrayList_category.clear();
        List<MenuCategory> categories = LoadContext.getMenuCategoryDao().findAllCategories();
        for (MenuCategory men : categories) {
            arrayList_category.add(men.getName());
        }

        dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, arrayList_category);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        category_spinner.setAdapter(dataAdapter);

        List<String> uom = new ArrayList<String>();
        uom.clear();
        System.err.println(LoadContext.getUnitConversionRuleDao().findAllUom().size() + " LoadContext.getUnitConversionRuleDao().findAllUom()");
        List<MyUom> uoms = LoadContext.getMyUomDao().findAllUom();

        for (MyUom men : uoms) {
            // Removes repeated unit names and keeps the first appearance, so [kg, g, kg] becomes
            // [kg, g].
            if (!uom.contains(men.getUom())) {
                uom.add(men.getUom());
            }
        }

        ArrayAdapter teesAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, uom);
        teesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        uom_spinner.setAdapter(teesAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Runs the same six non-blank checks as the submit handler, in the same order, without the
     * code lookup. It returns true only when all six pass and sets an error on the first field
     * that fails.
     */
    public boolean isFieldsAdded() {
        try {
            if (!TextUtils.isEmpty(item_name.getText()) && !TextUtils.isBlank(item_name.getText())) {
                if (!TextUtils.isEmpty(item_code.getText()) && !TextUtils.isBlank(item_code.getText())) {
                    if (!TextUtils.isEmpty(cost_price.getText()) && !TextUtils.isBlank(cost_price.getText())) {
                        if (!TextUtils.isEmpty(sale_price.getText()) && !TextUtils.isBlank(sale_price.getText())) {
                            if (!TextUtils.isEmpty(max_sale_price.getText()) && !TextUtils.isBlank(max_sale_price.getText())) {
                                if (!TextUtils.isEmpty(min_sale_price.getText()) && !TextUtils.isBlank(min_sale_price.getText())) {
                                    return true;
                                } else {
                                    min_sale_price.setError("enter min sale price");
                                }
                            } else {
                                max_sale_price.setError("enter max sale price");
                            }
                        } else {
                            sale_price.setError("enter sale price");
                        }
                    } else {
                        cost_price.setError("enter cost price");
                    }
                } else {
                    item_code.setError("enter item code");
                }
            } else {
                item_name.setError("enter item name");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Builds the product from the current form, with unused descriptive fields set to empty
     * strings. Returns null if any step throws, for example when getCategoryByName returns null or
     * a spinner has no selection.
     */
    public CreateProduct createProduct() {
        CreateProduct createProduct = new CreateProduct();
        try {
            createProduct.setActive(true);
            createProduct.setAltName("");
            createProduct.setBarCode("");
            createProduct.setBatchNumber("");
            createProduct.setBrand("");

            System.err.println("####  " + category_spinner.getSelectedItem().toString());
            MenuCategory categoryByName = LoadContext.getMenuCategoryDao().getCategoryByName(category_spinner.getSelectedItem().toString());

            // For a category with subcategories, the product takes the selected subcategory's name
            // and the id of the matching subcategory. Names are compared case-insensitively and
            // the last match wins. Otherwise it takes the category's own name and id.
            if(categoryByName.isHasSubCategory())
            {
                createProduct.setCategory(sub_category_spinner.getSelectedItem().toString());

                List<MenuSubcategory> allCategoryList = LoadContext.getMenuSubCategoryDao()
                        .getAllSubCategoriesByCategory(category_spinner.getSelectedItem().toString());

                if(allCategoryList!=null && allCategoryList.size()>0)
                {
                    for(MenuSubcategory sub : allCategoryList)
                    {
                        if(sub.getName().equalsIgnoreCase(sub_category_spinner.getSelectedItem().toString())) {
                            createProduct.setCategoryId(sub.getId());
                        }

                    }
                }

            }else {
                createProduct.setCategory(category_spinner.getSelectedItem().toString());
                createProduct.setCategoryId(categoryByName.getId());
            }
            // parseDouble throws NumberFormatException on non-numeric text. The catch below then
            // returns null instead of a partly filled product.
            createProduct.setCostPrice(Double.parseDouble(cost_price.getText().toString()));
            createProduct.setColorDesc("");
            createProduct.setDescription("");
            createProduct.setItemCode(item_code.getText().toString());
            createProduct.setMaxSalePrice(Double.parseDouble(max_sale_price.getText().toString()));
            createProduct.setMinSalePrice(Double.parseDouble(min_sale_price.getText().toString()));
            createProduct.setModel("");
            createProduct.setName(item_name.getText().toString());
            createProduct.setModel("");
            createProduct.setPattern("");
            createProduct.setQuality("");
            createProduct.setSalePrice(Double.parseDouble(sale_price.getText().toString()));
            createProduct.setSize("");
            // The id is the local menu item count plus one; with 12 stored items the new product
            // gets id 13. insertItem later uses this id as both the item id and the menu id.
            createProduct.setId(LoadContext.getMenuItemDao().getAllMenus().size() + 1);
            createProduct.setStyle("");
            // getSelectedItem returns null on an empty unit spinner; the call then throws and the
            // catch makes the method return null.
            createProduct.setUom(uom_spinner.getSelectedItem().toString());
            System.err.println(createProduct.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return createProduct;
    }

    /**
     * The Okay button sets result code 20 with an empty intent before finishing, so the calling
     * screen can tell an item was created.
     */
    public void showSuccessDialog(String itemName) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Create Item");
        alertDialogBuilder.setMessage(itemName + "\tcreated successfully");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.cancel();
                Intent intent=new Intent();
                setResult(20,intent);
                finish();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void showFailDialog(String itemName) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Create Item");
        alertDialogBuilder.setMessage(itemName + "\tnot created");
        alertDialogBuilder.setCancelable(false);
        // The empty handler still closes the dialog, because AlertDialog buttons dismiss it by
        // default. The user is left on the filled form to submit again.
        alertDialogBuilder.setPositiveButton("try again", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
            }
        });
        alertDialogBuilder.setNeutralButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.cancel();
                finish();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    /**
     * Shows msg as the text, with buttons to stay on the form or close the screen.
     */
    public void showExistDialog(String itemName,String msg) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Create Item");
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Try Another", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.cancel();
            }
        });
        alertDialogBuilder.setNeutralButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.cancel();
                finish();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Formats the current time in the device's default time zone, with a 'T' between date and time
     * and a zone suffix, and prints it before returning it.
     */
    public String dateformat() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
        System.err.println(currentDateandTime + " **8 ");
        return currentDateandTime;
    }

    /**
     * Looks up the item by name; any exception is printed and counted as not existing.
     */
    public boolean isExist(String item_name) {
        try {
            return LoadContext.getMenuItemDao().isMenuItemExists(item_name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * onPreExecute shows progress, doInBackground asks the service and sets status, and
     * onPostExecute hides progress and picks a dialog from status.
     */
    public class uploadItem extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // Resets the status so a second submit does not reuse the previous outcome.
            status = "";
            try {
                showProgressDialog();
                InventoryServiceImpl service = new InventoryServiceImpl();

                // A name already stored locally sets "exist" and skips both the field checks and
                // the service call.
                if(!isExist(item_name.getText().toString()))
                {
                    if (isFieldsAdded()) {



                        CreateProduct product = createProduct();
                        // A null product, for example from non-numeric price text, becomes an
                        // empty reply. Status then stays empty and the fail dialog appears. The
                        // tenant from DeviceUtil goes with the request.
                        String responceString = product == null ? "" : service.createProduct(product, DeviceUtil.getInstance().getTenant());
                        // The reply is compared case-insensitively with "OK". A reply that is
                        // neither OK nor contains "Duplicate" leaves status empty.
                        if(responceString.equalsIgnoreCase("OK")){
                            status = "true";
                        }else {
                            if(responceString.contains("Duplicate")){
                                status = "Duplicate";
                            }
                        }
                    }
                }else{status = "exist";}

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The return value is not used; the outcome travels through the status field.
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
            // Case-insensitive checks map "true" to success, "exist" and "Duplicate" to the exists
            // dialog with different messages, and anything else, including empty, to the fail
            // dialog.
            if (status.equalsIgnoreCase("true")) {
                // Builds the product again from the current field values and saves it locally
                // before showing the success message.
                insertItem(createProduct());
                showSuccessDialog(item_name.getText().toString().trim());

            }else if (status.equalsIgnoreCase("exist")) {
                showExistDialog(item_name.getText().toString().trim(),"Is Already Added");
            }else if (status.equalsIgnoreCase("Duplicate")) {
                showExistDialog(item_name.getText().toString().trim(),"Duplicate itemcode");
            }
            else {
                showFailDialog(item_name.getText().toString().trim());
            }
        }
    }

    /**
     * Copies the product into a local menu item. The sale price is used as both unit price and
     * price, quantity is fixed at 1.0, and the item name also serves as the primary name. An
     * insert failure is only printed; the success dialog still appears.
     */
    public void insertItem(CreateProduct createProduct) {
        try {
            MenuItemDao itemDao = LoadContext.getMenuItemDao();
            MenuItem menuItem = new MenuItem();
            menuItem.setActive(true);
            menuItem.setAllowCustomization(false);
            menuItem.setAllowExtras(false);
            menuItem.setAllowReplacement(false);
            menuItem.setAltName("");
            menuItem.setBrand("");
            menuItem.setCategory(createProduct.getCategory());
            menuItem.setCostPrice(createProduct.getCostPrice());
            menuItem.setHide(false);
            menuItem.setId(createProduct.getId());
            menuItem.setMaxPrice(createProduct.getMaxSalePrice());
            menuItem.setMenuId(createProduct.getId());
            menuItem.setMinPrice(createProduct.getMinSalePrice());
            menuItem.setName(createProduct.getName());
            menuItem.setUom(createProduct.getUom());
            menuItem.setUnitPrice(createProduct.getSalePrice());
            menuItem.setQuantity(1.0);
            menuItem.setPrice(createProduct.getSalePrice());
            menuItem.setPrimaryItemCode(createProduct.getItemCode());
            menuItem.setPrimaryItemName(createProduct.getName());
            itemDao.insert(menuItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
