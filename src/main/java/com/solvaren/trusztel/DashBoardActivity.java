/*
 * Hosts the dashboard tabs: DashBoardTabAdapter supplies the pages to a ViewPager, and the
 * TabLayout is bound to that pager so tabs and swipes stay in step. Like the other screens, it
 * installs a crash handler, keeps the screen on and closes system dialogs when it loses focus.
 */
package com.solvaren.trusztel;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.solvaren.trusztel.adapter.DashBoardTabAdapter;
import com.solvaren.trusztel.utils.AndroidExceptionHandler;

public class DashBoardActivity extends FragmentActivity{


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new
				AndroidExceptionHandler(this));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_dashboard);

		DashBoardTabAdapter adapter = new DashBoardTabAdapter(
				getSupportFragmentManager(),this);

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(adapter);

		TabLayout tabLayout = (TabLayout)findViewById(R.id.sliding_tabs);
		// setupWithViewPager builds the tabs from the pager's adapter, so it runs after
		// setAdapter.
		tabLayout.setupWithViewPager(viewPager);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(!hasFocus) {
			Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			sendBroadcast(closeDialog);
		}
	}
}
