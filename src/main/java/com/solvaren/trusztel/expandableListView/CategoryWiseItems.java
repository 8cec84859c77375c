/*
 * Builds a two-level list from the menu DAOs: each category becomes a group and its items become
 * children, with parallel lists kept so a tap can be mapped back to a category name and item code.
 * Tapping a child writes the choice to DeviceUtil and closes the screen.
 */
package com.solvaren.trusztel.expandableListView;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.solvaren.trusztel.R;
import com.solvaren.trusztel.domain.MenuCategory;
import com.solvaren.trusztel.domain.MenuItem;
import com.solvaren.trusztel.service.LoadContext;
import com.solvaren.trusztel.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Categories with their items in an expandable list. Picking an item records it in DeviceUtil
 * (count, selected category and item code), which the order screen adds on resume, and closes.
 */
public class CategoryWiseItems extends Activity {

    /**
     * categories and items grow in the same order as groupData and childData, so a group or child
     * position indexes all four alike.
     */
    private final List<String> categories = new ArrayList<String>();
    private final List<List<MenuItem>> items = new ArrayList<List<MenuItem>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_wise_items);

        List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
        List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
        try {
            for (MenuCategory category : LoadContext.getMenuCategoryDao().findAllCategories()) {
                // Fetched before anything is added, so if the DAO throws, none of the four lists
                // receives this category and they stay aligned.
                List<MenuItem> categoryItems = LoadContext.getMenuItemDao().getMenuItemsByCategory(category.getName());
                Map<String, String> group = new HashMap<String, String>();
                group.put("name", category.getName());
                groupData.add(group);
                List<Map<String, String>> children = new ArrayList<Map<String, String>>();
                for (MenuItem item : categoryItems) {
                    Map<String, String> child = new HashMap<String, String>();
                    child.put("name", item.getPrimaryItemName());
                    children.add(child);
                }
                childData.add(children);
                categories.add(category.getName());
                items.add(categoryItems);
            }
        } catch (Exception e) {
            // A failure stops the loop; the screen shows the categories loaded so far, or an empty
            // list.
            e.printStackTrace();
        }

        ExpandableListView listView = (ExpandableListView) findViewById(R.id.category_items_list);
        // Both levels bind the "name" key to text1 of the stock layouts.
        listView.setAdapter(new SimpleExpandableListAdapter(this,
                groupData, android.R.layout.simple_expandable_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1},
                childData, android.R.layout.simple_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1}));
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                DeviceUtil.setSelectedCategory(categories.get(groupPosition));
                // The item code comes from the stored MenuItem, since the child rows hold only the
                // display name.
                DeviceUtil.setSelectedItem(items.get(groupPosition).get(childPosition).getPrimaryItemCode());
                // One unit per pick.
                DeviceUtil.setCount(1);
                finish();
                // Returning true marks the click as handled.
                return true;
            }
        });
    }
}
