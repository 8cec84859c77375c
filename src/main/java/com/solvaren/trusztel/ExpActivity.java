/*
 * Shows the map from DataProvider.getInfo as an expandable list whose groups are the map's keys,
 * and lets a button inside a row delete that row's group. onCreate hands Movies_category and
 * Movies_list to ExpListAdapter, and Delete changes both collections before asking the adapter to
 * redraw.
 */
package com.solvaren.trusztel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.solvaren.trusztel.adapter.ExpListAdapter;

import java.util.LinkedList;
import java.util.Set;
import java.util.TreeMap;

public class ExpActivity extends Activity {

    Context context;
    ExpandableListView Exp_list;
    TreeMap<String, LinkedList<String>> Movies_category;
    /**
     * Keys of Movies_category in reverse key order, built in onCreate.
     */
    LinkedList<String> Movies_list;
    ExpListAdapter adapter;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On losing focus, asks the system to close open system dialogs such as the notification
        // shade.
        if (!hasFocus) {

            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }

    // Deleting certain item
    public void OnClickButton(View v) {
        // Maps the clicked view to its flat list position, then to a packed expandable position,
        // and takes the group index from that.
        int groupPosition = ExpandableListView.getPackedPositionGroup(Exp_list.getExpandableListPosition(Exp_list.getPositionForView(v)));
        System.out.println("postion selected is : " + groupPosition);
        Delete(groupPosition);
    }

    // deleting certain item
    public void Delete(int groupPosition) {
        // The guard only checks that some group exists; it does not compare groupPosition with the
        // count.
        if (adapter.getGroupCount() > 0) {
            Object n = adapter.getGroup(groupPosition);
            // The object the adapter returns for the group is removed from the map as a key and
            // from the list as an element, which keeps both adapter inputs in step.
            Movies_category.remove(n);
            Movies_list.remove(n);
            // Makes the list redraw from the changed collections.
            adapter.notifyDataSetChanged();
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Runs the screen fullscreen and keeps it on.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exp_list);
        context = this;
        ImageView back_button = (ImageView) findViewById(R.id.back_button);

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpActivity.this.finish();
            }
        });

        Exp_list = (ExpandableListView) findViewById(R.id.exp_list);
        Movies_category = DataProvider.getInfo();
        Movies_list = new LinkedList<String>();
        Set<String> keySet = Movies_category.keySet();
        for (String key : keySet) {
            // Inserting at index 0 reverses the TreeMap's ascending key order: keys A, B, C give
            // the list C, B, A.
            Movies_list.add(0, key);
        }
        adapter = new ExpListAdapter(this, Movies_category, Movies_list);
        Exp_list.setAdapter(adapter);
    }

}
