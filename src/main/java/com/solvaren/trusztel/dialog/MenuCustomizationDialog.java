/*
 * Lets a user customize one menu item before it is added to an order, in a four-tab dialog: sides
 * and drinks, extras and replacements, modifiers, and notes. A caller builds the dialog, then
 * calls setMenuItem, which resets all selection state and runs setAdapterData to load the item's
 * options by type, fill the grids and wire their click handlers. The handlers record picks in
 * per-type lists and maps that are keyed by each cell's text, and they recolor the cells to show
 * selection. The add button checks the side and drink counts, attaches the picks to a clone of the
 * item, passes it to the orders screen and closes.
 */
package com.solvaren.trusztel.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.solvaren.trusztel.OrdersActivity;
import com.solvaren.trusztel.R;
import com.solvaren.trusztel.adapter.CustomizationAdapter;
import com.solvaren.trusztel.adapter.ModifierAdapter;
import com.solvaren.trusztel.domain.CustomMenuModifier;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.domain.MenuOption;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.DeviceUtil;
import com.solvaren.trusztel.utils.ScreenSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class MenuCustomizationDialog extends Dialog {
	/**
	 * One adapter per grid, rebuilt on every setAdapterData call; the click handlers read the
	 * picked option back from them by grid position.
	 */
	private CustomizationAdapter sidesAdapter;
	private CustomizationAdapter drinksAdapter;
	private CustomizationAdapter extrasAdapter;
	private CustomizationAdapter replAdapter;
	private MenuItem menuItem;
	private OrdersActivity ordersActivity;
	/**
	 * All options loaded for the current item, split by type; these feed the adapters.
	 */
	private List<MenuOption> sidesMenuOptions=new ArrayList<MenuOption>();
	private List<MenuOption> drinksMenuptions=new ArrayList<MenuOption>();
	private List<MenuOption> extraMenuOptions=new ArrayList<MenuOption>();
	private List<MenuOption> replMenuOptions=new ArrayList<MenuOption>();
	/**
	 * The user's current picks per type; for sides and drinks the list order matters, because the
	 * oldest pick sits at index 0 and is replaced first.
	 */
	private List<MenuOption> sidesOptions=new ArrayList<MenuOption>();
	private List<MenuOption> drinksIptions=new ArrayList<MenuOption>();
	private List<MenuOption> extraOptions=new ArrayList<MenuOption>();
	private List<MenuOption> replOptions=new ArrayList<MenuOption>();
	/**
	 * Selected modifiers keyed by their displayed text, so two modifiers with the same label share
	 * one entry.
	 */
	Map<String, CustomMenuModifier> selectedModifier=new HashMap<String,  CustomMenuModifier>();
	/**
	 * Maps each cell's displayed text to its TextView so a later click can turn an earlier pick
	 * white again.
	 */
	private Map<String,TextView> sidesMap=new HashMap<String,TextView>();
	private Map<String,TextView> drinksMap=new HashMap<String,TextView>();
	private Map<String,TextView> extrasMap=new HashMap<String,TextView>();
	private Map<String,TextView> replMap=new HashMap<String,TextView>();
	
	LinkedHashSet<MenuItem> hashMenuItems;
	Context cont;
	private Activity activity;
	TabHost tabHost;
	LinearLayout sidesLayout;
	GridView sidesgridView;
	GridView drinksgridView;
	GridView replgridview;
	GridView extragridView;
	GridView customizationGridView;
	TextView sidesTextView;
	TextView drinksTextView;
	TextView sidesValueLabel;
	TextView drinksValueLabel;
	Button menuOPtionAddButton;
	TextView notesTF;
	
	public MenuCustomizationDialog(Context context) {
		super(context);
		this.cont = context;
		// The context must be an Activity, or this cast throws; the activity is later handed to
		// ModifierAdapter.
		this.activity=(Activity)context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_menu_option_dialog);
		tabHost = (TabHost)findViewById(R.id.tabhost);
		// setup() is required before tabs are added to a TabHost that was found through
		// findViewById.
		tabHost.setup();
		tabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
		tabHost.setCurrentTab(0);
		sidesLayout=(LinearLayout)findViewById(R.id.menuoption_layout);
		setupTab(new TextView(context), "Sides/Drinks", R.id.sides_container);
		setupTab(new TextView(context), "Extras/Repl", R.id.extras_container);
		setupTab(new TextView(context), "Customization", R.id.customize_container);
		setupTab(new TextView(context), "Notes", R.id.notes_container);
		sidesgridView = (GridView)findViewById(R.id.sides_grid);
		drinksgridView = (GridView)findViewById(R.id.drinks_grid);
		replgridview = (GridView)findViewById(R.id.repl_grid);
		extragridView = (GridView)findViewById(R.id.extras_grid);
		customizationGridView = (GridView)findViewById(R.id.customization_grid);
		sidesTextView = (TextView)findViewById(R.id.sides_label);
		drinksTextView = (TextView)findViewById(R.id.drinks_label);
		sidesValueLabel = (TextView)findViewById(R.id.sides_value_label);
		drinksValueLabel = (TextView)findViewById(R.id.drinks_value_label);
		menuOPtionAddButton= (Button)findViewById(R.id.menu_add_button);
		notesTF=(TextView)findViewById(R.id.menu_option_notes_tv);
		 // Converts the first entry of the screen resolution to dp and back to pixels. At
		 // densityDpi 480, 1080 px becomes 1080 / 3 = 360 dp, and then 360 × 3 = 1080 px, less any
		 // truncation from the int casts.
		 int imageWidth = ScreenSize.getScreenResolution(cont)[0];
		 sidesLayout.getLayoutParams().width=toPixels((int)convertPixelsToDp(imageWidth, cont), cont);
	        Button cancelButton = (Button) this.findViewById(R.id.menu_cancel_button);
	        cancelButton.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            		clear();
	            		dismiss();
	            }
	        });
	        // Back presses and outside touches don't close the dialog, so it closes only through
	        // the cancel button, which clears state first, or through the add button.
	        this.setCancelable(false);
	}
	/**
	 * Must be called before the dialog is shown, because setAdapterData reads menuItem. clear runs
	 * first so that options and picks from an earlier item don't build up when the dialog is
	 * reused.
	 */
	public void setMenuItem(MenuItem menuItem, LinkedHashSet<MenuItem> hashMenuItems, OrdersActivity ordersActivity){
		this.hashMenuItems=hashMenuItems;
		this.menuItem=menuItem;
		this.ordersActivity=ordersActivity;
		clear();
		setAdapterData();
	}
	
	/**
	 * Resets every list, map and label, but not the adapters, which setAdapterData replaces.
	 */
	private void clear(){
		sidesMenuOptions.clear();
		drinksMenuptions.clear();
		extraMenuOptions.clear();
		replMenuOptions.clear();
		sidesOptions.clear();
		drinksIptions.clear();
		replOptions.clear();
		extraOptions.clear();
		selectedModifier.clear();
		sidesMap.clear();
		drinksMap.clear();
		replMap.clear();
		extrasMap.clear();
		sidesTextView.setText("");
		sidesValueLabel.setText("");
		drinksTextView.setText("");
		drinksValueLabel.setText("");
		notesTF.setText("");
	}
	
	private static View createTabView(final Context context, final String text) {
	    // Inflated with a null root, so the indicator layout's root parameters aren't applied
	    // until the TabHost attaches it.
	    View view = LayoutInflater.from(context).inflate(R.layout.activity_tabs_bg, null);
	    TextView tv = (TextView) view.findViewById(R.id.tabsText);
	    tv.setText(text);
	    return view;
	}
	
	public static int toPixels( int dip, Context ctx ) {
        return (int)  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, ctx.getResources().getDisplayMetrics() );
}
	/**
	 * Divides by densityDpi / 160, the scale factor relative to a 160 dpi baseline. For example,
	 * 320 px at 320 dpi gives 160 dp.
	 */
	public static float convertPixelsToDp(float px, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    float dp = px / (metrics.densityDpi / 160f);
	    return dp;
	}
	/**
	 * The tag string is both the tab's identifier and the label shown on its indicator.
	 */
	private void setupTab(final View view, final String tag, int resId) {
	    View tabview = createTabView(tabHost.getContext(), tag);
	    TabSpec setContent = tabHost.newTabSpec(tag).setIndicator(tabview).setContent(resId);
	    tabHost.addTab(setContent);
	}
	
	private void setAdapterData(){
		// Any exception anywhere below is only printed, which can leave the grids or listeners
		// partly set up.
		try{
		
		// Opens on the sides/drinks tab when the item needs any side or drink. Otherwise it opens
		// on Customization when that is allowed. If neither applies, the current tab is left as it
		// is.
		if(menuItem.getNoOfDrinks()>0 || menuItem.getNoOfSideItems()>0)
			tabHost.setCurrentTab(0);
		else if(menuItem.isAllowCustomization())
			tabHost.setCurrentTab(2);
		
		
		// Type names are matched case-insensitively, and options of any other type are ignored.
		for(MenuOption menuOption: LoadContext.getMenuOptionDao().findByMenuId(menuItem.getMenuId())){
			if(menuOption.getType().equalsIgnoreCase("SIDES")){
				sidesMenuOptions.add(menuOption);
		}else if(menuOption.getType().equalsIgnoreCase("DRINKS")){
			drinksMenuptions.add(menuOption);
		}else if(menuOption.getType().equalsIgnoreCase("REPL")){
			replMenuOptions.add(menuOption);
		}else if(menuOption.getType().equalsIgnoreCase("EXTRA")){
			extraMenuOptions.add(menuOption);
		}
		}
		sidesTextView.setText("Select Any "+menuItem.getNoOfSideItems()+" Sides");
		drinksTextView.setText("Select Any "+menuItem.getNoOfDrinks()+" Drinks");
		
		
		sidesAdapter = new CustomizationAdapter(cont);
        sidesAdapter.setAdapterData(sidesMenuOptions);
        sidesgridView.setAdapter(sidesAdapter);
        
        
		drinksAdapter = new CustomizationAdapter(cont);
		drinksAdapter.setAdapterData(drinksMenuptions);
        drinksgridView.setAdapter(drinksAdapter);
        
        
        replAdapter = new CustomizationAdapter(cont);
        replAdapter.setAdapterData(replMenuOptions);
        replgridview.setAdapter(replAdapter);
        
        
        extrasAdapter = new CustomizationAdapter(cont);
        extrasAdapter.setAdapterData(extraMenuOptions);
        extragridView.setAdapter(extrasAdapter);
        // The modifier grid shows the same device-wide modifier list for every item; only the
        // picks are per item.
        final ModifierAdapter customizationAdapter = new ModifierAdapter(activity, DeviceUtil.getInstance().getCustomMenuModifiers());
        customizationGridView.setAdapter(customizationAdapter);
        
        customizationGridView.setOnItemClickListener(new OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	// Each tap toggles a modifier. Green means selected and white means
                	// unselected, and the key is the cell's text rather than its position.
                	if(view!=null){
                		 TextView custom_text=((TextView) view.findViewById(R.id.customization_text));
                		 System.out.println(custom_text.getText()+" >> "+position);
                		if(selectedModifier.get(custom_text.getText().toString())!=null){
                			selectedModifier.remove(custom_text.getText().toString());
                			custom_text.setTextColor(Color.WHITE);
                			System.out.println("In if block");
                		}else{
                			System.out.println("In in else block....");
                			selectedModifier.put(custom_text.getText().toString(),(CustomMenuModifier) customizationAdapter.getItem(position));
                			custom_text.setTextColor(Color.GREEN);
                		}
                		
                		System.out.println(selectedModifier.keySet());
                	}
                   
                }
        });

        sidesgridView.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	if(view!=null){
            		 TextView menu_item_text=((TextView) view.findViewById(R.id.menu_item_text));
            		 // Records the tapped cell by its text before the limit check, so the cell can
            		 // be found again when its pick has to be evicted.
            		 sidesMap.put(menu_item_text.getText().toString(), menu_item_text);
            		// Keeps at most getNoOfSideItems picks, evicting the oldest first. With a
            		// limit of 2 and picks A, B, tapping C turns A white, removes it and appends
            		// C, which leaves B, C.
            		if(sidesOptions.size()<menuItem.getNoOfSideItems()){
            			sidesOptions.add(sidesAdapter.getOptionMap().get(position));
            			menu_item_text.setTextColor(Color.YELLOW);
            		}else{
            			if(sidesOptions.size()>0){
            				// replace the oldest selection once the limit is reached
            				if(sidesOptions.get(0).getItemName()!=null && sidesMap.containsKey(sidesOptions.get(0).getItemName())){
            				TextView texst=sidesMap.get(sidesOptions.get(0).getItemName());
            				texst.setTextColor(Color.WHITE);
            				sidesOptions.remove(0);	
            				}
            					
            			sidesOptions.add(sidesAdapter.getOptionMap().get(position));
            			menu_item_text.setTextColor(Color.YELLOW);
            			}
            		}
            		// With a limit of 0, neither branch adds anything and the label reads
            		// "Selected 0 of 0 Sides".
            		sidesValueLabel.setText("Selected "+sidesOptions.size()+" of "+menuItem.getNoOfSideItems()+" Sides");
            	}
               
            }
        });
        
        drinksgridView.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	if(view!=null){
            		 TextView menu_item_text=((TextView) view.findViewById(R.id.menu_item_text));
            		 drinksMap.put(menu_item_text.getText().toString(), menu_item_text);
            		// Drinks follow the same oldest-first replacement rule as sides, bounded by
            		// getNoOfDrinks.
            		if(drinksIptions.size()<menuItem.getNoOfDrinks()){
            			drinksIptions.add(drinksAdapter.getOptionMap().get(position));
            			menu_item_text.setTextColor(Color.YELLOW);
            		}else{
            			if(drinksIptions.size()>0){
            				if(drinksIptions.get(0).getItemName()!=null && drinksMap.containsKey(drinksIptions.get(0).getItemName())){
                				TextView texst=drinksMap.get(drinksIptions.get(0).getItemName());
                				texst.setTextColor(Color.WHITE);
                				drinksIptions.remove(0);	
                				}
            					
            			drinksIptions.add(drinksAdapter.getOptionMap().get(position));
            			menu_item_text.setTextColor(Color.YELLOW);
            			}
            		}
            		drinksValueLabel.setText("Selected "+drinksIptions.size()+" of "+menuItem.getNoOfDrinks()+" Drinks");
            	}
               
            }
        });
        
        replgridview.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	if(view!=null){
            		 TextView menu_item_text=((TextView) view.findViewById(R.id.menu_item_text));
            		 // Replacements have no limit. A cell's text being present in replMap means it
            		 // is selected, so each tap toggles between yellow-and-added and
            		 // white-and-removed.
            		 if(replMap.get(menu_item_text.getText().toString())==null){
            			 replMap.put(menu_item_text.getText().toString(), menu_item_text);
            			 menu_item_text.setTextColor(Color.YELLOW);
            			replOptions.add(replAdapter.getOptionMap().get(position)); 
            		}else {
            			TextView texst=replMap.get(menu_item_text.getText().toString());
        				texst.setTextColor(Color.WHITE);
        				replMap.remove(menu_item_text.getText().toString());
        				// Removal uses List.remove(Object), so it drops the first entry equal to
        				// the option at this grid position.
        				replOptions.remove(replAdapter.getOptionMap().get(position));
        				
            		}
            		
            	}
               
            }
       });
        
        extragridView.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	if(view!=null){
            		 TextView menu_item_text=((TextView) view.findViewById(R.id.menu_item_text));
            		 // Extras toggle exactly like replacements, with presence in extrasMap marking
            		 // a selection.
            		 if(extrasMap.get(menu_item_text.getText().toString())==null){
            			 extrasMap.put(menu_item_text.getText().toString(), menu_item_text);
                		 menu_item_text.setTextColor(Color.YELLOW);
            			extraOptions.add(extrasAdapter.getOptionMap().get(position));
            		}else{
            			TextView texst=extrasMap.get(menu_item_text.getText().toString());
        				texst.setTextColor(Color.WHITE);
        				extrasMap.remove(menu_item_text.getText().toString());
        				extraOptions.remove(extrasAdapter.getOptionMap().get(position));
            		}
            		
            	}
               
            }
    });
        

    menuOPtionAddButton.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {

			// The add button only proceeds when the side and drink counts exactly match the item's
			// required numbers; otherwise the tap does nothing and the dialog stays open. Extras,
			// replacements and modifiers have no count rule.
			if(sidesOptions.size()==menuItem.getNoOfSideItems() && drinksIptions.size()==menuItem.getNoOfDrinks()){
				MenuItem item=null;
				try {
					// The order gets a clone, and any options the clone already holds are cleared
					// before the new list is set.
					item=(MenuItem)menuItem.clone();
					if(item.getMenuOptions()!=null && item.getMenuOptions().size()>0)item.getMenuOptions().clear();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				// The picked MenuOption objects themselves are stamped with the item's primary
				// code and priced at their add-on price. They are combined in the order sides,
				// drinks, extras, replacements.
				List<MenuOption> menuOptions=new ArrayList<MenuOption>();
				for(MenuOption menuOption:sidesOptions){
					menuOption.setMenuItemCode(item.getPrimaryItemCode());
					menuOption.setUnitPrice(menuOption.getAddOnPrice());
					menuOptions.add(menuOption);
				}
				for(MenuOption menuOption:drinksIptions){
					menuOption.setMenuItemCode(item.getPrimaryItemCode());
					menuOption.setUnitPrice(menuOption.getAddOnPrice());
					menuOptions.add(menuOption);
				}
				for(MenuOption menuOption:extraOptions){
					System.out.println("ITEM CODE"+item.getPrimaryItemCode()+"  '  "+menuOption+extraOptions.get(0));
					menuOption.setMenuItemCode(item.getPrimaryItemCode());
					menuOption.setUnitPrice(menuOption.getAddOnPrice());
					menuOptions.add(menuOption);
				}
				for(MenuOption menuOption:replOptions){
					menuOption.setMenuItemCode(item.getPrimaryItemCode());
					menuOption.setUnitPrice(menuOption.getAddOnPrice());
					menuOptions.add(menuOption);
				}
				StringBuilder modifierMap=new StringBuilder(); 
				
				List<CustomMenuModifier> modifiers=new ArrayList<CustomMenuModifier>();
				// Modifier order follows HashMap iteration, not the order in which they were
				// tapped.
				for(String modf_text: selectedModifier.keySet())
					modifiers.add(selectedModifier.get(modf_text));
				// Notes are set only when the field isn't empty, so an empty field leaves whatever
				// notes the clone carried.
				if(!notesTF.getText().toString().isEmpty()){
					item.setNotes(notesTF.getText().toString());
					System.out.println("notes  "+menuItem.getNotes());
				}	
				item.setCustomMenuModifiers(modifiers);
				item.setMenuOptions(menuOptions);
				// Hands the finished item to the orders screen and closes without calling clear;
				// the next setMenuItem call resets the state.
				ordersActivity.setOrder(item);
				dismiss();
			} 
		}
	});
		}catch(Exception e){
			e.printStackTrace();
		}
	
	}
	
}
